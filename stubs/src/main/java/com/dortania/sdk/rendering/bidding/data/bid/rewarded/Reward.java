// Stand-in for the Dortania ad SDK's reward (an ad service, not rebuilt).
package com.dortania.sdk.rendering.bidding.data.bid.rewarded;

public class Reward {
    private final String type;
    private final int count;

    public Reward(String type, int count) {
        this.type = type;
        this.count = count;
    }

    @Override
    public String toString() {
        return count + " " + type;
    }
}
