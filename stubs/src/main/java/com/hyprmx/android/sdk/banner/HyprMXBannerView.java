// Stand-in for the HyprMX ad SDK's banner view (an ad service, not rebuilt): a plain view of the set size
// that loads once the SDK is initialized; a tap reports clicked, opened (the landing page), then closed
// when the user comes back.
package com.hyprmx.android.sdk.banner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hyprmx.android.sdk.core.HyprMX;
import com.hyprmx.android.sdk.placement.HyprMXLoadAdListener;

public class HyprMXBannerView extends FrameLayout {
    private String placementName;
    private HyprMXBannerSize adSize;
    private HyprMXBannerListener listener;

    public HyprMXBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(view -> {
            if (listener == null) {
                return;
            }
            listener.onAdClicked(this);
            listener.onAdOpened(this);
            // Nothing is opened on a tap here, so onAdClosed follows on the next main-looper turn,
            // whereas the HyprMX SDK reports it only once the user comes back from the landing
            // page.
            HyprMX.INSTANCE.post(() -> listener.onAdClosed(this));
        });
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setAdSize(HyprMXBannerSize adSize) {
        this.adSize = adSize;
    }

    public void setListener(HyprMXBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(HyprMXLoadAdListener loadListener) {
        load(true, loadListener);
    }

    public void loadAd(String bidResponse, HyprMXLoadAdListener loadListener) {
        load(!TextUtils.isEmpty(bidResponse), loadListener);
    }

    private void load(boolean valid, HyprMXLoadAdListener loadListener) {
        HyprMX.INSTANCE.post(() -> {
            boolean loaded = valid && adSize != null && HyprMX.INSTANCE.isInitialized() && !TextUtils.isEmpty(placementName);
            if (loaded) {
                float density = getResources().getDisplayMetrics().density;
                setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
            }
            loadListener.onAdLoaded(loaded);
        });
    }

    public void destroy() {
        listener = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
