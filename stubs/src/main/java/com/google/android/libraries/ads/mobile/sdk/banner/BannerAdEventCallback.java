// Stand-in for the Google Mobile Ads next-generation SDK's banner events (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.banner;

import com.google.android.libraries.ads.mobile.sdk.common.AdValue;

public interface BannerAdEventCallback {
    default void onAdImpression() {
    }

    default void onAdPaid(AdValue value) {
    }

    default void onAdClicked() {
    }
}
