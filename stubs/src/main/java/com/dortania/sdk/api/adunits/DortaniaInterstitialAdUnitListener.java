// Stand-in for the Dortania ad SDK's interstitial callbacks (an ad service, not rebuilt).
package com.dortania.sdk.api.adunits;

import com.dortania.sdk.api.AdInfo;
import com.dortania.sdk.api.adunits.utils.DortaniaAdException;

public interface DortaniaInterstitialAdUnitListener {
    void onAdLoaded(DortaniaInterstitialAdUnit adUnit, AdInfo adInfo);

    void onAdFailed(DortaniaInterstitialAdUnit adUnit, DortaniaAdException exception);

    void onAdDisplayed(DortaniaInterstitialAdUnit adUnit);

    void onAdClicked(DortaniaInterstitialAdUnit adUnit);

    void onAdClosed(DortaniaInterstitialAdUnit adUnit);
}
