// Stand-in for the Dorlebex ad SDK's rewarded callbacks (an ad service, not rebuilt).
package net.dorlebex.ads.fullscreen.rewarded;

import net.dorlebex.sdk.DorlebexError;

public interface DorlebexRewardedAdCallback {
    void onAdLoaded(DorlebexRewardedAd ad);

    void onAdFailedToLoad(DorlebexError error);

    void onAdShown(DorlebexRewardedAd ad);

    void onAdFailedToShow(DorlebexRewardedAd ad, DorlebexError error);

    void onAdImpression(DorlebexRewardedAd ad);

    void onAdClosed(DorlebexRewardedAd ad);

    void onRewardReceived(DorlebexRewardedAd ad);
}
