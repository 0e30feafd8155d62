// Stand-in for the BrainX (TD) SDK's banner view (an ad service, not rebuilt): a plain view holding a
// creative of the configured size; it loads once the SDK is initialized, then reports itself showed.
package com.td.out;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.td.core.TDError;
import com.td.core.TDSDK;

public class TDBannerAdView extends FrameLayout {
    private final String placementId;
    private final TDBannerConfig config;
    private TDBannerAdListener listener;
    private boolean destroyed;

    public TDBannerAdView(Activity activity, String placementId, TDBannerConfig config) {
        super(activity);
        this.placementId = placementId;
        this.config = config;
    }

    public void setListener(TDBannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        TDSDK.post(() -> {
            if (destroyed) {
                return;
            }
            TDError error = TDSDK.loadError(placementId);
            if (error != null) {
                listener.onError(error);
                return;
            }
            View creative = new View(getContext());
            creative.setBackgroundColor(Color.DKGRAY);
            addView(creative, new LayoutParams(px(config.size.width), px(config.size.height)));
            listener.onAdLoaded(new TDBanner(placementId));
            listener.onAdShowed();
        });
    }

    private int px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
