// Stand-in for the AdColony SDK's reward (the SDK is not rebuilt): the zone it was earned in and whether it was.
package com.adcolony.sdk;

public class AdColonyReward {
    private final String zoneId;
    private final boolean success;

    AdColonyReward(String zoneId, boolean success) {
        this.zoneId = zoneId;
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
