// Stand-in for the Prado ad SDK's rewarded callbacks (an ad service, not rebuilt).
package co.galvodex.ads.fullscreen.rewarded;

import co.galvodex.sdk.PradoError;

public interface PradoRewardedAdCallback {
    void onAdLoaded(PradoRewardedAd ad);

    void onAdFailedToLoad(PradoError error);

    void onAdShown(PradoRewardedAd ad);

    void onAdFailedToShow(PradoRewardedAd ad, PradoError error);

    void onAdImpression(PradoRewardedAd ad);

    void onAdClosed(PradoRewardedAd ad);

    void onRewardReceived(PradoRewardedAd ad);
}
