// Stand-in for the Google Mobile Ads next-generation SDK's native load callback (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.nativead;

import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

public interface NativeAdLoaderCallback {
    void onNativeAdLoaded(NativeAd ad);

    void onAdFailedToLoad(LoadAdError error);
}
