// Stand-in for the AdSurge ad SDK's interstitial (an ad service, not rebuilt): it loads once the SDK has
// started and a unit id is set, and showing it plays through as a user watching to the end: impression,
// dismissed.
package com.adsurge.adn.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.adsurge.adn.ads.AdConfig;
import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.managers.AdSurgeAdSdk;

public class InterstitialAd {
    private final String adUnitId;
    private InterstitialAdListener listener;
    private AdSurgeAd ad;

    public InterstitialAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdConfig adConfig, InterstitialAdListener listener) {
        this.listener = listener;
        AdSurgeAdSdk.post(() -> {
            AdSurgeAdError error = AdSurgeAdSdk.loadError(adUnitId);
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            ad = new AdSurgeAd(adUnitId);
            listener.onAdLoaded(ad);
        });
    }

    public boolean isValid() {
        return ad != null;
    }

    public void showAd(Activity activity) {
        AdSurgeAd shown = ad;
        ad = null;
        AdSurgeAdSdk.post(() -> {
            listener.onAdImpression(shown);
            listener.onAdDismissed(shown);
        });
    }
}
