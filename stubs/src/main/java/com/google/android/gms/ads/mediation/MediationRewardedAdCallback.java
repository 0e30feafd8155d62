// Stand-in for the Google Mobile Ads SDK's mediated rewarded ad's events (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationRewardedAdCallback extends MediationAdCallback {
    void onAdFailedToShow(AdError error);

    void onUserEarnedReward();
}
