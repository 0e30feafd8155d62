// Stand-in for the TaurusX ad SDK's banner (an ad service, not rebuilt): a plain view of the set size
// that loads once the SDK is initialized and a unit id is set, then reports itself shown.
package com.taurusx.tax.api;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taurusx.tax.core.AdSize;

public class TaurusXBannerAds {
    private final FrameLayout adView;
    private OnTaurusXBannerListener listener;
    private String adUnitId;
    private String channel;
    private boolean autoRefresh = true;

    public TaurusXBannerAds(Activity activity) {
        adView = new FrameLayout(activity);
        adView.setBackgroundColor(Color.DKGRAY);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        float density = adView.getResources().getDisplayMetrics().density;
        adView.setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density)));
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setListener(OnTaurusXBannerListener listener) {
        this.listener = listener;
    }

    public void loadBanner() {
        TaurusXAds.post(() -> {
            if (listener == null) {
                return;
            }
            TaurusXAdError error = TaurusXAds.loadError(adUnitId);
            if (error != null) {
                listener.onAdFailedToLoad(error);
                return;
            }
            listener.onAdLoaded();
            listener.onAdShown();
        });
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        listener = null;
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
