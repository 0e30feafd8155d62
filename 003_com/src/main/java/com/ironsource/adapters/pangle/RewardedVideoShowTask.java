/*
 * Shows a stored rewarded ad on the current activity. It first attaches a PangleRewardedAdListener
 * built from the slot's listener, looked up when the task runs, so interaction callbacks during
 * the show reach it.
 */
package com.ironsource.adapters.pangle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;

class RewardedVideoShowTask implements Runnable {

    final PangleAdapter adapter;
    final TTRewardVideoAd ad;
    final String placementId;

    RewardedVideoShowTask(PangleAdapter adapter, TTRewardVideoAd ad, String placementId) {
        this.adapter = adapter;
        this.ad = ad;
        this.placementId = placementId;
    }

    @Override
    public void run() {
        RewardedVideoSmashListener listener = adapter.rewardedVideoListeners.get(placementId);
        ad.setRewardAdInteractionListener(new PangleRewardedAdListener(adapter, listener, placementId));
        ad.showRewardVideoAd(ContextProvider.getInstance().getCurrentActiveActivity());
    }
}
