// Stand-in for the Pangle SDK's app-open interaction callback (an ad service, not rebuilt).
package com.bytedance.sdk.openadsdk.api.open;

public interface PAGAppOpenAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
