// Stand-in for the Google Mobile Ads next-generation SDK's AppOpenAd events (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.appopen;

import com.google.android.libraries.ads.mobile.sdk.internal.FullScreenEventCallback;

public interface AppOpenAdEventCallback extends FullScreenEventCallback {
}
