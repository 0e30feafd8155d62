/*
 * Handles a plain rewarded init after the parameter checks. The listener is stored for its slot
 * and the slot is recorded in initializedPlacements, then init success or failure is reported at
 * once when known. Otherwise a retry runnable is posted so initSdk starts or joins the pending
 * init. onFailed forwards parameter errors as init failures.
 */
package com.ironsource.adapters.pangle;

import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import org.json.JSONObject;

class RewardedVideoInitTask implements PangleAdapter.InitStep {

    final PangleAdapter adapter;
    final JSONObject config;
    final RewardedVideoSmashListener listener;

    RewardedVideoInitTask(PangleAdapter adapter, JSONObject config, RewardedVideoSmashListener listener) {
        this.adapter = adapter;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void onReady() {
        final String appId = config.optString("appID");
        final String placementId = config.optString("slotID");
        IronLog.ADAPTER_API.verbose("placementId = " + placementId);

        adapter.rewardedVideoListeners.put(placementId, listener);
        // Recording the slot here makes the later network callback send it init success or
        // failure, instead of starting a load as it does for init-and-load slots.
        adapter.initializedPlacements.add(placementId);
        if (PangleAdapter.initState == PangleAdapter.InitState.INIT_STATE_SUCCESS) {
            IronLog.INTERNAL.verbose("onRewardedVideoInitSuccess - placementId = " + placementId);
            listener.onRewardedVideoInitSuccess();
        } else if (PangleAdapter.initState == PangleAdapter.InitState.INIT_STATE_FAILED) {
            IronLog.INTERNAL.verbose("onRewardedVideoInitFailed - placementId = " + placementId);
            listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError("Pangle SDK failed to initiate", "Rewarded Video"));
        } else {
            adapter.postOnUIThread(new RewardedVideoInitRetry(this, appId));
        }
    }

    @Override
    public void onFailed(IronSourceError error) {
        listener.onRewardedVideoInitFailed(error);
    }
}
