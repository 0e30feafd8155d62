// Stand-in for the Google Mobile Ads SDK's interstitial ad (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAds;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd {
    private final ResponseInfo responseInfo;
    private final boolean[] shown = {false};
    private FullScreenContentCallback callback;

    private InterstitialAd(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        FullScreenAds.load(adUnitId, InterstitialAd::new, loadCallback);
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    /**
     * The activity is ignored here, while the real SDK shows the interstitial over it.
     */
    public void show(Activity activity) {
        FullScreenAds.show(shown, callback, null);
    }
}
