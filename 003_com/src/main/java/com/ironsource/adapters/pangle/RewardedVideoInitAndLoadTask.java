/*
 * Handles a rewarded init that should load right away. The listener is registered for its slot,
 * then a non-bidding load starts at once if SDK init succeeded, or availability false is reported
 * if it failed. Otherwise a retry runnable is posted so initSdk starts or joins the pending init.
 * Parameter errors surface as availability false, not as an init error.
 */
package com.ironsource.adapters.pangle;

import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;

import org.json.JSONObject;

class RewardedVideoInitAndLoadTask implements PangleAdapter.InitStep {

    final PangleAdapter adapter;
    final JSONObject config;
    final RewardedVideoSmashListener listener;

    RewardedVideoInitAndLoadTask(PangleAdapter adapter, JSONObject config, RewardedVideoSmashListener listener) {
        this.adapter = adapter;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void onReady() {
        final String appId = config.optString("appID");
        final String placementId = config.optString("slotID");
        IronLog.ADAPTER_API.verbose("placementId = " + placementId);
        // The slot is not added to initializedPlacements, which makes onNetworkInitCallbackSuccess
        // load it rather than report init success.
        adapter.rewardedVideoListeners.put(placementId, listener);

        if (PangleAdapter.initState == PangleAdapter.InitState.INIT_STATE_SUCCESS) {
            IronLog.INTERNAL.verbose("loadRewardedVideoInternal - placementId = " + placementId);
            adapter.loadRewardedVideoInternal(placementId, false, null);

        } else if (PangleAdapter.initState == PangleAdapter.InitState.INIT_STATE_FAILED) {
            IronLog.INTERNAL.verbose("onRewardedVideoAvailabilityChanged false - placementId = " + placementId);
            listener.onRewardedVideoAvailabilityChanged(false);

        } else {
            adapter.postOnUIThread(new RewardedVideoInitAndLoadRetry(this, appId));
        }
    }

    @Override
    public void onFailed(IronSourceError error) {
        listener.onRewardedVideoAvailabilityChanged(false);
    }
}
