// Stand-in for the Google Mobile Ads SDK's interstitial ad (an ad service, not rebuilt): see AdServer for
// loading. Showing it plays it once as a user who watches and closes it: showed, impression, dismissed.
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.AdServer;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;

public final class InterstitialAd {
    private final ResponseInfo responseInfo;
    private InterstitialAdEventCallback adEventCallback;
    private boolean shown;

    private InterstitialAd(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public static void load(AdRequest adRequest, AdLoadCallback<InterstitialAd> callback) {
        AdServer.request(adRequest.getAdUnitId(), info -> callback.onAdLoaded(new InterstitialAd(info)), callback::onAdFailedToLoad);
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setAdEventCallback(InterstitialAdEventCallback adEventCallback) {
        this.adEventCallback = adEventCallback;
    }

    public void show(Activity activity) {
        AdServer.post(() -> {
            if (activity == null) {
                adEventCallback.onAdFailedToShowFullScreenContent(new FullScreenContentError(
                        FullScreenContentError.ErrorCode.APP_NOT_FOREGROUND, "The app is not in the foreground."));
                return;
            }
            if (shown) {
                adEventCallback.onAdFailedToShowFullScreenContent(new FullScreenContentError(
                        FullScreenContentError.ErrorCode.AD_REUSED, "The ad has already been shown."));
                return;
            }
            shown = true;
            adEventCallback.onAdShowedFullScreenContent();
            adEventCallback.onAdImpression();
            adEventCallback.onAdDismissedFullScreenContent();
        });
    }
}
