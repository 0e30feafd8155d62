// Stand-in for the Dorlebex ad SDK's interstitial callbacks (an ad service, not rebuilt).
package net.dorlebex.ads.fullscreen.interstial;

import net.dorlebex.sdk.DorlebexError;

public interface DorlebexInterstitialAdCallback {
    void onAdLoaded(DorlebexInterstitialAd ad);

    void onAdFailedToLoad(DorlebexError error);

    void onAdShown(DorlebexInterstitialAd ad);

    void onAdFailedToShow(DorlebexInterstitialAd ad, DorlebexError error);

    void onAdImpression(DorlebexInterstitialAd ad);

    void onAdClosed(DorlebexInterstitialAd ad);
}
