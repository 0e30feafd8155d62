// Stand-in for the PubMatic OpenWrap SDK's reward (an ad service, not rebuilt).
package com.pubmatic.sdk.openwrap.core;

public class POBReward {
    final String currencyType;
    final int amount;

    public POBReward(String currencyType, int amount) {
        this.currencyType = currencyType;
        this.amount = amount;
    }
}
