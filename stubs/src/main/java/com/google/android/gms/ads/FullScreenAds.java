// Stand-in for the Google Mobile Ads SDK's full-screen ad machinery (an ad-network SDK, not rebuilt): a
// load for a non-empty unit id delivers on the main looper; showing plays the ad once to the end:
// showed, impression, the reward where there is one, dismissed.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class FullScreenAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int responses;

    private FullScreenAds() {
    }

    public static ResponseInfo responseInfo(String adUnitId) {
        return new ResponseInfo(adUnitId.substring(adUnitId.lastIndexOf('/') + 1) + "-" + (++responses));
    }

    /** Delivers the ad made for the unit id, or the load error for an empty one. */
    public static <T> void load(String adUnitId, java.util.function.Function<ResponseInfo, T> make, AdLoadCallback<T> callback) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id", "com.google.android.gms.ads"));
            } else {
                callback.onAdLoaded(make.apply(responseInfo(adUnitId)));
            }
        });
    }

    /** Plays the ad once; a second show fails. */
    public static void show(boolean[] shown, FullScreenContentCallback callback, Runnable reward) {
        MAIN.post(() -> {
            if (callback == null) {
                return;
            }
            if (shown[0]) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown", "com.google.android.gms.ads"));
                return;
            }
            shown[0] = true;
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            if (reward != null) {
                reward.run();
            }
            callback.onAdDismissedFullScreenContent();
        });
    }
}
