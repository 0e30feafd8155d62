// Stand-in for the Prado ad SDK's interstitial callbacks (an ad service, not rebuilt).
package co.galvodex.ads.fullscreen.interstitial;

import co.galvodex.sdk.PradoError;

public interface PradoInterstitialAdCallback {
    void onAdLoaded(PradoInterstitialAd ad);

    void onAdFailedToLoad(PradoError error);

    void onAdShown(PradoInterstitialAd ad);

    void onAdFailedToShow(PradoInterstitialAd ad, PradoError error);

    void onAdImpression(PradoInterstitialAd ad);

    void onAdClosed(PradoInterstitialAd ad);
}
