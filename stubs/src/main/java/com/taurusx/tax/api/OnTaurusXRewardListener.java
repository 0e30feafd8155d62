// Stand-in for the TaurusX ad SDK's rewarded callbacks (an ad service, not rebuilt).
package com.taurusx.tax.api;

public interface OnTaurusXRewardListener {
    void onAdLoaded();

    void onAdFailedToLoad(TaurusXAdError error);

    void onAdShown();

    void onAdShowFailed(TaurusXAdError error);

    void onAdClicked();

    void onAdClosed();

    void onVideoStart();

    void onVideoCompleted();

    void onRewarded(TaurusXRewardedAds.RewardItem item);

    void onRewardFailed();
}
