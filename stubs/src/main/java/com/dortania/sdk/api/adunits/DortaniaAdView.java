// Stand-in for the Dortania ad SDK's banner view (an ad service, not rebuilt): a plain view of the set
// size that loads once the SDK is initialized and an id is set, then reports itself displayed.
package com.dortania.sdk.api.adunits;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dortania.sdk.api.AdInfo;
import com.dortania.sdk.api.Dortania;
import com.dortania.sdk.api.adunits.utils.DortaniaAdException;
import com.dortania.sdk.api.adunits.utils.DortaniaAdSize;

public class DortaniaAdView extends FrameLayout {
    private DortaniaAdViewListener listener;
    private String placementId;
    private String endpointId;
    private boolean destroyed;

    public DortaniaAdView(Activity activity) {
        super(activity);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setAdSizes(DortaniaAdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density)));
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setEndpointId(String endpointId) {
        this.endpointId = endpointId;
    }

    public void setAdViewListener(DortaniaAdViewListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Dortania.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            String error = Dortania.loadError(placementId, endpointId);
            if (error != null) {
                listener.onAdFailed(this, new DortaniaAdException(error));
                return;
            }
            listener.onAdLoaded(this, new AdInfo(placementId != null ? placementId : endpointId));
            listener.onAdDisplayed(this);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
