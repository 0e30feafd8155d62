// Stand-in for the Dorlebex ad SDK's banner callbacks (an ad service, not rebuilt).
package net.dorlebex.ads.banner;

import net.dorlebex.sdk.DorlebexError;

public interface DorlebexBannerAdCallback {
    void onAdLoaded();

    void onAdFailedToLoad(DorlebexError error);

    void onAdShown();

    void onAdFailedToShow(DorlebexError error);

    void onAdImpression();

    void onAdClosed();
}
