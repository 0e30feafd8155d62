// Stand-in for the Dortania ad SDK's rewarded callbacks (an ad service, not rebuilt).
package com.dortania.sdk.api.adunits;

import com.dortania.sdk.api.AdInfo;
import com.dortania.sdk.api.adunits.utils.DortaniaAdException;
import com.dortania.sdk.rendering.bidding.data.bid.rewarded.Reward;

public interface DortaniaRewardedAdUnitListener {
    void onAdLoaded(DortaniaRewardedAdUnit adUnit, AdInfo adInfo);

    void onAdFailed(DortaniaRewardedAdUnit adUnit, DortaniaAdException exception);

    void onAdDisplayed(DortaniaRewardedAdUnit adUnit);

    void onAdClicked(DortaniaRewardedAdUnit adUnit);

    void onAdClosed(DortaniaRewardedAdUnit adUnit);

    void onReward(DortaniaRewardedAdUnit adUnit, Reward reward);
}
