// Stand-in for the Yandex Mobile Ads SDK's reward (an ad service, not rebuilt).
package com.yandex.mobile.ads.rewarded;

public class Reward {
    private final int amount;
    private final String type;

    public Reward(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }
}
