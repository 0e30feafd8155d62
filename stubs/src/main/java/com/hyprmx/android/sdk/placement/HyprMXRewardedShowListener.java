// Stand-in for the HyprMX ad SDK's rewarded show callbacks (an ad service, not rebuilt).
package com.hyprmx.android.sdk.placement;

public interface HyprMXRewardedShowListener extends HyprMXShowListener {
    void onAdRewarded(Placement placement, String rewardName, int rewardValue);
}
