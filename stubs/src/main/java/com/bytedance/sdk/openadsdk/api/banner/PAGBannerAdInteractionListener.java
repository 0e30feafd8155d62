// Stand-in for the Pangle SDK's banner interaction callback (an ad service, not rebuilt).
package com.bytedance.sdk.openadsdk.api.banner;

public interface PAGBannerAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
