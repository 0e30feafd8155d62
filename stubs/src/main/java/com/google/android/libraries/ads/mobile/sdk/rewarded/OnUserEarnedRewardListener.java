// Stand-in for the Google Mobile Ads next-generation SDK's reward listener (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.rewarded;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
