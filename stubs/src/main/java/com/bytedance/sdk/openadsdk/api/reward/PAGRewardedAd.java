// Stand-in for the Pangle SDK's rewarded ad (an ad service, not rebuilt): loads on the main looper once
// the SDK is initialized, for a non-empty slot id; show plays it to the end: showed, reward, dismissed.
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PangleAd;

public class PAGRewardedAd extends PangleAd {
    private PAGRewardedAdInteractionListener interactionListener;

    private PAGRewardedAd(String slotId) {
        super(slotId);
    }

    public static void loadAd(String slotId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        MAIN.post(() -> {
            int error = loadError(slotId);
            if (error != 0) {
                listener.onError(error, loadErrorMessage(error));
            } else {
                listener.onAdLoaded(new PAGRewardedAd(slotId));
            }
        });
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void show(Activity activity) {
        MAIN.post(() -> {
            if (interactionListener != null) {
                interactionListener.onAdShowed();
                interactionListener.onUserEarnedReward(new PAGRewardItem(1, "reward"));
                interactionListener.onAdDismissed();
            }
        });
    }
}
