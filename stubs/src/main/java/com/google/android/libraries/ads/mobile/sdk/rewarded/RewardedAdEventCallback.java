// Stand-in for the Google Mobile Ads next-generation SDK's RewardedAd events (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.rewarded;

import com.google.android.libraries.ads.mobile.sdk.internal.FullScreenEventCallback;

public interface RewardedAdEventCallback extends FullScreenEventCallback {
}
