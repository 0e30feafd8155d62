/*
 * Loads a rewarded video ad for one slot when run. If the shared TTAdNative exists and a listener
 * is registered for the slot, it builds a screen-sized non-banner AdSlot, with bidding markup when
 * bidding is set, and passes a PangleRewardedLoadListener to loadRewardVideoAd. Otherwise it
 * reports a load failure, or only logs when no listener is registered, e.g. after releaseMemory
 * cleared the map.
 */
package com.ironsource.adapters.pangle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

class RewardedVideoLoadTask implements Runnable {

    final PangleAdapter adapter;
    final String placementId;
    final boolean bidding;
    final String adm;

    RewardedVideoLoadTask(PangleAdapter adapter, String placementId, boolean bidding, String adm) {
        this.adapter = adapter;
        this.placementId = placementId;
        this.bidding = bidding;
        this.adm = adm;
    }

    @Override
    public void run() {
        if (PangleAdapter.adNative != null && adapter.rewardedVideoListeners.containsKey(placementId)) {
            TTAdNative adNative = PangleAdapter.adNative;
            AdSlot adSlot = adapter.buildAdSlot(placementId, bidding, false, adm, null);
            RewardedVideoSmashListener listener = adapter.rewardedVideoListeners.get(placementId);
            TTAdNative.RewardVideoAdListener rewardedLoadListener = new PangleRewardedLoadListener(adapter, listener, placementId);
            adNative.loadRewardVideoAd(adSlot, rewardedLoadListener);
        } else {
            RewardedVideoSmashListener listener = adapter.rewardedVideoListeners.get(placementId);
            if (listener == null) {
                IronLog.INTERNAL.verbose("listener is null");
                return;
            }
            // Reaching here with a listener present means adNative was still null, i.e. SDK init
            // had not succeeded.
            listener.onRewardedVideoLoadFailed(ErrorBuilder.buildLoadFailedError("Rewarded Video", adapter.getProviderName(), "TTAdNative is null"));
        }
    }
}
