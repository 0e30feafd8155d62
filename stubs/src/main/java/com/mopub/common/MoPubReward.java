// Stand-in for the MoPub SDK's reward (an ad service, not rebuilt).
package com.mopub.common;

public final class MoPubReward {
    private final String label;
    private final int amount;

    public MoPubReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return amount + " " + label;
    }
}
