// Stand-in for the Airnow ad SDK's rewarded callbacks (an ad service, not rebuilt).
package com.airnow;

import com.airnow.internal.ads.types.rewarded.AirnowReward;

public interface AirnowRewardedAdListener extends AirnowInterstitialAdListener {
    void onReceivedReward(AirnowReward reward);

    void onRewardedAdStarted();
}
