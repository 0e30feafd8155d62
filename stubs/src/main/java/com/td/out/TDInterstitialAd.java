// Stand-in for the BrainX (TD) SDK's interstitial (an ad service, not rebuilt): it loads once the SDK is
// initialized, and showing it plays through as a user watching to the end: showed, dismissed.
package com.td.out;

import com.td.core.TDError;
import com.td.core.TDSDK;

public class TDInterstitialAd {
    private final String placementId;
    private TDInterstitialAdListener listener;
    private boolean ready;

    public TDInterstitialAd(String placementId, TDInterstitialConfig config) {
        this.placementId = placementId;
    }

    public void setListener(TDInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        TDSDK.post(() -> {
            TDError error = TDSDK.loadError(placementId);
            if (error != null) {
                listener.onError(error);
                return;
            }
            ready = true;
            listener.onAdLoaded(new TDInterstitial(placementId));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        boolean wasReady = ready;
        ready = false;
        TDSDK.post(() -> {
            if (!wasReady) {
                listener.onAdShowedFail(TDError.AD_IS_INVALID);
                return;
            }
            listener.onAdShowed();
            listener.onAdDismissed();
        });
    }
}
