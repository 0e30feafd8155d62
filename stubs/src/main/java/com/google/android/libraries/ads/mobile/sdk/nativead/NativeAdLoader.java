// Stand-in for the Google Mobile Ads SDK's native ad loader (an ad service, not rebuilt); see AdServer.
package com.google.android.libraries.ads.mobile.sdk.nativead;

import com.google.android.libraries.ads.mobile.sdk.common.AdServer;

public final class NativeAdLoader {
    private NativeAdLoader() {
    }

    public static void load(NativeAdRequest request, NativeAdLoaderCallback callback) {
        AdServer.request(request.getAdUnitId(), info -> callback.onNativeAdLoaded(new NativeAd(request.getAdUnitId(), info)),
                callback::onAdFailedToLoad);
    }
}
