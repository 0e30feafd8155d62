/*
 * Relays Pangle rewarded video playback events for one placement to the mediation rewarded video
 * listener. Showing reports opened then started, completion reports ended, and closing and clicks
 * map one to one. A video error reports a show failure followed by availability false. Rewards are
 * granted only when Pangle's verification flag is true, and skips are only logged. The weakly held
 * adapter is used only to name the provider in the show-failure error.
 */
package com.ironsource.adapters.pangle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.lang.ref.WeakReference;

public class PangleRewardedAdListener implements TTRewardVideoAd.RewardAdInteractionListener{
    private WeakReference<PangleAdapter> adapterRef;
    private RewardedVideoSmashListener listener;
    private String placementId;

    PangleRewardedAdListener(PangleAdapter adapter, RewardedVideoSmashListener listener, String placementId) {
        adapterRef = new WeakReference<>(adapter);
        this.listener = listener;
        this.placementId = placementId;
    }

    @Override
    public void onAdShow() {
        IronLog.ADAPTER_CALLBACK.verbose("placement = "+ placementId);

        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        // One Pangle show callback yields two mediation events, in the order opened then started.
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdStarted();

    }

    @Override
    public void onAdVideoBarClick() {
        IronLog.ADAPTER_CALLBACK.verbose("placement = "+ placementId);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        listener.onRewardedVideoAdClicked();
    }

    @Override
    public void onAdClose() {
        IronLog.ADAPTER_CALLBACK.verbose("placement = "+ placementId);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        listener.onRewardedVideoAdClosed();
    }

    @Override
    public void onVideoComplete() {
        IronLog.ADAPTER_CALLBACK.verbose("placement = "+ placementId);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        listener.onRewardedVideoAdEnded();
    }

    @Override
    public void onVideoError() {
        IronLog.ADAPTER_CALLBACK.verbose("placement = "+ placementId);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        if (adapterRef == null || adapterRef.get() == null) {
            IronLog.INTERNAL.verbose("adapter is null");
            return;
        }

        // A playback error both fails the show and marks the placement unavailable, with error
        // text made of the provider name followed by " video error". If the adapter was collected,
        // neither event is sent.
        listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildShowFailedError("Rewarded Video", adapterRef.get().getProviderName() + " video error"));
        listener.onRewardedVideoAvailabilityChanged(false);
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        IronLog.ADAPTER_CALLBACK.verbose("placement = "+ placementId);
        IronLog.ADAPTER_CALLBACK.verbose("rewardVerify = " + rewardVerify);
        IronLog.ADAPTER_CALLBACK.verbose("rewardAmount = " + rewardAmount);
        IronLog.ADAPTER_CALLBACK.verbose("rewardName = " + rewardName);

        // The listener null check sits inside this branch, so a failed verification is logged
        // whatever the listener's state and never grants a reward. For example, rewardVerify false
        // with Pangle's errorCode and errorMsg ends in that single log line and no mediation call.
        if (rewardVerify) {
            if (listener == null) {
                IronLog.INTERNAL.verbose("listener is null");
                return;
            }

            listener.onRewardedVideoAdRewarded();
        } else {
            IronLog.INTERNAL.verbose("onRewardVerify - false with error: " + errorMsg + " errorCode: " + errorCode);
        }
    }

    /**
     * A skip is only logged; no reward, end or close event is reported from here.
     */
    @Override
    public void onSkippedVideo() {
        IronLog.ADAPTER_CALLBACK.verbose("placement = "+ placementId);
    }
}
