// Stand-in for the AdSurge ad SDK's rewarded ad (an ad service, not rebuilt): it loads once the SDK has
// started and a unit id is set, and showing it plays through as a user watching to the end: impression,
// reward, dismissed.
package com.adsurge.adn.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.adsurge.adn.ads.AdConfig;
import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.managers.AdSurgeAdSdk;

public class RewardedAd {
    private final String adUnitId;
    private RewardedAdListener listener;
    private AdSurgeAd ad;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdConfig adConfig, RewardedAdListener listener) {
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
            listener.onUserEarnedReward(shown, new RewardItem(1, "reward"));
            listener.onAdDismissed(shown);
        });
    }
}
