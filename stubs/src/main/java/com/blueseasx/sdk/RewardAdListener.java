// Stand-in for the Blueseasx ad SDK's rewarded ad callbacks (an ad service, not rebuilt).
package com.blueseasx.sdk;

public interface RewardAdListener extends AdListener {
    void onAdRewarded();
}
