// Stand-in for the Smaato SDK's interstitial loader (an ad service, not rebuilt): loads on the main looper
// once the SDK is initialized, for a non-empty ad space id.
package com.smaato.sdk.interstitial;

import android.text.TextUtils;

import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.core.ad.AdRequestParams;

public final class Interstitial {
    private static int loads;

    private Interstitial() {
    }

    public static void loadAd(String adSpaceId, EventListener listener) {
        loadAd(adSpaceId, listener, null);
    }

    public static void loadAd(String adSpaceId, EventListener listener, AdRequestParams params) {
        SmaatoSdk.MAIN.post(() -> {
            if (!SmaatoSdk.isInitialized() || TextUtils.isEmpty(adSpaceId)) {
                listener.onAdFailedToLoad(new InterstitialRequestError(InterstitialError.INVALID_REQUEST, adSpaceId));
            } else {
                listener.onAdLoaded(new InterstitialAd("crid-i" + (++loads), listener));
            }
        });
    }
}
