// Stand-in for the Pangle SDK's native load callback (an ad service, not rebuilt).
package com.bytedance.sdk.openadsdk.api.nativeAd;

public interface PAGNativeAdLoadListener {
    void onAdLoaded(PAGNativeAd ad);

    void onError(int code, String message);
}
