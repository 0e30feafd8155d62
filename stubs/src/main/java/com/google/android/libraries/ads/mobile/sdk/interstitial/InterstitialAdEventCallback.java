// Stand-in for the Google Mobile Ads next-generation SDK's InterstitialAd events (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import com.google.android.libraries.ads.mobile.sdk.internal.FullScreenEventCallback;

public interface InterstitialAdEventCallback extends FullScreenEventCallback {
}
