// Stand-in for the Google Mobile Ads next-generation SDK's load callback (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.common;

public interface AdLoadCallback<T> {
    void onAdLoaded(T ad);

    void onAdFailedToLoad(LoadAdError error);
}
