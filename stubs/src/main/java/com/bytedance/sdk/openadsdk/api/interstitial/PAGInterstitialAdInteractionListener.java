// Stand-in for the Pangle SDK's interstitial interaction callback (an ad service, not rebuilt).
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
