// Stand-in for the ironSource host's rewarded-video configuration (the host is not rebuilt): the app's
// placements; the example's app gives every placement the reward "Virtual Item" x 1.
package com.ironsource.mediationsdk.model;

public class RewardedVideoConfigurations {
    public Placement getRewardedVideoPlacement(String placementName) {
        return new Placement(placementName, "Virtual Item", 1);
    }
}
