// Stand-in for the Google Mobile Ads SDK's native ad events (an ad service, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.nativead;

public interface NativeAdEventCallback {
    default void onAdImpression() {
    }

    default void onAdClicked() {
    }

    default void onAdShowedFullScreenContent() {
    }

    default void onAdDismissedFullScreenContent() {
    }
}
