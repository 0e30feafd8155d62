// Stand-in for the TaurusX ad SDK's interstitial (an ad service, not rebuilt): it loads once the SDK is
// initialized and a unit id is set, and showing it plays through as a user watching to the end: shown,
// closed.
package com.taurusx.tax.api;

import android.content.Context;

public class TaurusXInterstitialAds {
    private OnTaurusXInterstitialListener listener;
    private String adUnitId;
    private String channel;

    public TaurusXInterstitialAds(Context context) {
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(OnTaurusXInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadInterstitial() {
        TaurusXAds.post(() -> {
            TaurusXAdError error = TaurusXAds.loadError(adUnitId);
            if (error != null) {
                listener.onAdFailedToLoad(error);
            } else {
                listener.onAdLoaded();
            }
        });
    }

    public void show() {
        TaurusXAds.post(() -> {
            listener.onAdShown();
            listener.onAdClosed();
        });
    }
}
