// Stand-in for the Pangle SDK's app-open load callback (an ad service, not rebuilt).
package com.bytedance.sdk.openadsdk.api.open;

public interface PAGAppOpenAdLoadListener {
    void onAdLoaded(PAGAppOpenAd ad);

    void onError(int code, String message);
}
