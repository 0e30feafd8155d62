// Stand-in for the Yandex Mobile Ads SDK's interstitial ad (an ad service, not rebuilt): it loads once the SDK is
// initialized for a non-blank ad unit id; showing reports shown and the impression, then closes.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.fullscreen.FullScreenAd;

public class InterstitialAd implements FullScreenAd {
    private String adUnitId;
    private InterstitialAdEventListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.post(() -> {
            if (!MobileAds.isInitialized()) {
                listener.onAdFailedToLoad(new AdRequestError(AdRequestError.CODE_INTERNAL_ERROR, "Mobile Ads SDK is not initialized"));
            } else if (adUnitId == null || adUnitId.trim().isEmpty()) {
                listener.onAdFailedToLoad(new AdRequestError(AdRequestError.CODE_INVALID_REQUEST, "Ad unit id is empty"));
            } else {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        MobileAds.post(() -> {
            loaded = false;
            listener.onAdShown();
            listener.onImpression(new ImpressionData("{\"ad_unit_id\":\"" + adUnitId + "\"}"));
            listener.onAdDismissed();
        });
    }
}
