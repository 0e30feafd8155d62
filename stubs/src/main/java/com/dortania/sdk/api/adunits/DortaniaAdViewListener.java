// Stand-in for the Dortania ad SDK's banner callbacks (an ad service, not rebuilt).
package com.dortania.sdk.api.adunits;

import com.dortania.sdk.api.AdInfo;
import com.dortania.sdk.api.adunits.utils.DortaniaAdException;

public interface DortaniaAdViewListener {
    void onAdLoaded(DortaniaAdView adView, AdInfo adInfo);

    void onAdFailed(DortaniaAdView adView, DortaniaAdException exception);

    void onAdDisplayed(DortaniaAdView adView);

    void onAdClicked(DortaniaAdView adView);

    void onAdClosed(DortaniaAdView adView);
}
