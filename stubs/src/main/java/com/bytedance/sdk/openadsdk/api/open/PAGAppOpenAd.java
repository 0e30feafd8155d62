// Stand-in for the Pangle SDK's app-open ad (an ad service, not rebuilt): loads on the main looper once
// the SDK is initialized, for a non-empty slot id; show plays it through: showed, then dismissed.
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PangleAd;

public class PAGAppOpenAd extends PangleAd {
    private PAGAppOpenAdInteractionListener interactionListener;

    private PAGAppOpenAd(String slotId) {
        super(slotId);
    }

    public static void loadAd(String slotId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        MAIN.post(() -> {
            int error = loadError(slotId);
            if (error != 0) {
                listener.onError(error, loadErrorMessage(error));
            } else {
                listener.onAdLoaded(new PAGAppOpenAd(slotId));
            }
        });
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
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
