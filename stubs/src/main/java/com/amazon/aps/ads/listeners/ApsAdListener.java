// Stand-in for the APS SDK's ad listener (the SDK is not rebuilt).
package com.amazon.aps.ads.listeners;

import com.amazon.aps.ads.ApsAd;

public interface ApsAdListener {
    void onAdLoaded(ApsAd ad);

    void onAdFailedToLoad(ApsAd ad);

    void onAdOpen(ApsAd ad);

    void onImpressionFired(ApsAd ad);

    void onAdError(ApsAd ad);

    void onAdClicked(ApsAd ad);

    void onVideoCompleted(ApsAd ad);

    void onAdClosed(ApsAd ad);
}
