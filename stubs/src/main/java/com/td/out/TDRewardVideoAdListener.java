// Stand-in for the BrainX (TD) SDK's rewarded-video callbacks (an ad service, not rebuilt).
package com.td.out;

import com.td.core.TDError;

public interface TDRewardVideoAdListener {
    void onAdShowed();

    void onAdDismissed();

    void onAdClicked();

    void onAdLoaded(TDRewardVideo ad);

    void onError(TDError error);

    void onAdShowedFail(TDError error);

    void onRewardedSuccess(TDRewardItem rewardItem);

    void onRewardedFail();
}
