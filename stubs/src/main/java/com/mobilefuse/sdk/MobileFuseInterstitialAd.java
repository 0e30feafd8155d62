// Stand-in for the MobileFuse SDK's interstitial (an ad service, not rebuilt): loads the bid's ad once the SDK
// is up; showing renders it, then reports it closed when the user closes it.
package com.mobilefuse.sdk;

import android.content.Context;

public class MobileFuseInterstitialAd {
    private final String placementId;
    private Listener listener;
    private boolean loaded;

    public interface Listener {
        void onAdLoaded();

        void onAdRendered();

        void onAdClicked();

        void onAdClosed();

        void onAdError(AdError error);
    }

    public MobileFuseInterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAdFromBiddingToken(String biddingToken) {
        MobileFuse.post(() -> {
            if (listener == null) {
                return;
            }
            AdError error = MobileFuse.loadError(placementId, biddingToken);
            if (error != null) {
                listener.onAdError(error);
                return;
            }
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean _isLoaded() {
        return loaded;
    }

    public void showAd() {
        if (!loaded) {
            return;
        }
        loaded = false;
        MobileFuse.post(() -> {
            if (listener != null) {
                listener.onAdRendered();
                listener.onAdClosed();
            }
        });
    }
}
