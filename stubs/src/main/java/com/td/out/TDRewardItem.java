// Stand-in for the BrainX (TD) SDK's reward (an ad service, not rebuilt): the user and the amount earned.
package com.td.out;

public class TDRewardItem {
    final String userId;
    final int amount;

    TDRewardItem(String userId, int amount) {
        this.userId = userId;
        this.amount = amount;
    }
}
