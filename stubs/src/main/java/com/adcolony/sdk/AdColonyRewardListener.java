// Stand-in for the AdColony SDK's reward listener (the SDK is not rebuilt).
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
