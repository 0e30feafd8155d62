// Stand-in for the Pangle SDK's interstitial ad (an ad service, not rebuilt): loads on the main looper
// once the SDK is initialized, for a non-empty slot id; show plays it through: showed, then dismissed.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PangleAd;

public class PAGInterstitialAd extends PangleAd {
    private PAGInterstitialAdInteractionListener interactionListener;

    private PAGInterstitialAd(String slotId) {
        super(slotId);
    }

    public static void loadAd(String slotId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        MAIN.post(() -> {
            int error = loadError(slotId);
            if (error != 0) {
                listener.onError(error, loadErrorMessage(error));
            } else {
                listener.onAdLoaded(new PAGInterstitialAd(slotId));
            }
        });
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void show(Activity activity) {
        MAIN.post(() -> {
            if (interactionListener != null) {
                interactionListener.onAdShowed();
                interactionListener.onAdDismissed();
            }
        });
    }
}
