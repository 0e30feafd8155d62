// Stand-in for the Google Mobile Ads next-generation SDK's full-screen ad events (an ad-network SDK, not rebuilt): the
// events of interstitial, rewarded and app-open ads.
package com.google.android.libraries.ads.mobile.sdk.internal;

import com.google.android.libraries.ads.mobile.sdk.common.AdValue;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;

public interface FullScreenEventCallback {
    default void onAdShowedFullScreenContent() {
    }

    default void onAdFailedToShowFullScreenContent(FullScreenContentError error) {
    }

    default void onAdImpression() {
    }

    default void onAdPaid(AdValue value) {
    }

    default void onAdClicked() {
    }

    default void onAdDismissedFullScreenContent() {
    }
}
