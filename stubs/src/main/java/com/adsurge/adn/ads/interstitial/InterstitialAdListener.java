// Stand-in for the AdSurge ad SDK's interstitial callbacks (an ad service, not rebuilt).
package com.adsurge.adn.ads.interstitial;

import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;

public interface InterstitialAdListener {
    void onAdLoaded(AdSurgeAd ad);

    void onAdFailed(AdSurgeAdError error);

    void onAdShowFailed(AdSurgeAd ad, AdSurgeAdError error);

    void onAdImpression(AdSurgeAd ad);

    void onAdClicked(AdSurgeAd ad);

    void onAdDismissed(AdSurgeAd ad);
}
