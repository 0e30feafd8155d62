// Stand-in for the Smaato SDK's rewarded loader (an ad service, not rebuilt): loads on the main looper
// once the SDK is initialized, for a non-empty ad space id.
package com.smaato.sdk.rewarded;

import android.text.TextUtils;

import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.core.ad.AdRequestParams;

public final class RewardedInterstitial {
    private static int loads;

    private RewardedInterstitial() {
    }

    public static void loadAd(String adSpaceId, EventListener listener) {
        loadAd(adSpaceId, listener, null);
    }

    public static void loadAd(String adSpaceId, EventListener listener, AdRequestParams params) {
        SmaatoSdk.MAIN.post(() -> {
            if (!SmaatoSdk.isInitialized() || TextUtils.isEmpty(adSpaceId)) {
                listener.onAdFailedToLoad(new RewardedRequestError(RewardedError.INVALID_REQUEST, adSpaceId));
            } else {
                listener.onAdLoaded(new RewardedInterstitialAd("crid-r" + (++loads), listener));
            }
        });
    }
}
