// Stand-in for the TaurusX ad SDK's banner callbacks (an ad service, not rebuilt).
package com.taurusx.tax.api;

public interface OnTaurusXBannerListener {
    void onAdLoaded();

    void onAdFailedToLoad(TaurusXAdError error);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();
}
