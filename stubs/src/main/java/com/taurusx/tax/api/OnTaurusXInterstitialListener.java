// Stand-in for the TaurusX ad SDK's interstitial callbacks (an ad service, not rebuilt).
package com.taurusx.tax.api;

public interface OnTaurusXInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(TaurusXAdError error);

    void onAdShown();

    void onAdShowFailed(TaurusXAdError error);

    void onAdClicked();

    void onAdClosed();
}
