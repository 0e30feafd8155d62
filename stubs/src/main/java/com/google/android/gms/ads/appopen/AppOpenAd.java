// Stand-in for the Google Mobile Ads SDK's app-open ad (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAds;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;

public class AppOpenAd {
    private final ResponseInfo responseInfo;
    private final boolean[] shown = {false};
    private FullScreenContentCallback callback;

    private AppOpenAd(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }

    /**
     * Context and request are ignored here; the real SDK sends the request's targeting with the
     * load.
     */
    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback loadCallback) {
        FullScreenAds.load(adUnitId, AppOpenAd::new, loadCallback);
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

    public void show(Activity activity) {
        FullScreenAds.show(shown, callback, null);
    }
}
