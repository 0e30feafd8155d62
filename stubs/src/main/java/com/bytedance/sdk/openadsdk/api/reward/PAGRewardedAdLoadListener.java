// Stand-in for the Pangle SDK's rewarded load callback (an ad service, not rebuilt).
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdLoadListener {
    void onAdLoaded(PAGRewardedAd ad);

    void onError(int code, String message);
}
