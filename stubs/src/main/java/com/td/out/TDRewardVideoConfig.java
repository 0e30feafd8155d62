// Stand-in for the BrainX (TD) SDK's rewarded-video request options (an ad service, not rebuilt): the
// user the reward goes to.
package com.td.out;

public class TDRewardVideoConfig {
    final String userId;

    public TDRewardVideoConfig(String userId) {
        this.userId = userId;
    }
}
