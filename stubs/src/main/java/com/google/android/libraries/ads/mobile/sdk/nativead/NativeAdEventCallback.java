// Stand-in for the Google Mobile Ads next-generation SDK's native ad events (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.nativead;

import com.google.android.libraries.ads.mobile.sdk.common.AdValue;

public interface NativeAdEventCallback {
    default void onAdImpression() {
    }

    default void onAdPaid(AdValue value) {
    }

    default void onAdClicked() {
    }

    default void onAdShowedFullScreenContent() {
    }

    default void onAdDismissedFullScreenContent() {
    }
}
