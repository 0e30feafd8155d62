// Stand-in for the Airnow ad SDK's reward (an ad service, not rebuilt).
package com.airnow.internal.ads.types.rewarded;

public class AirnowReward {
    private final String placementName;

    public AirnowReward(String placementName) {
        this.placementName = placementName;
    }

    @Override
    public String toString() {
        return "AirnowReward{" + placementName + "}";
    }
}
