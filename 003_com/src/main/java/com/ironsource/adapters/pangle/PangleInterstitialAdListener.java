/*
 * Forwards Pangle full-screen video interaction events for one interstitial placement to the
 * mediation interstitial listener. Show, click and close each map to mediation calls, while video
 * completion and skip are only logged. With a null listener, each forwarding callback only logs
 * and returns.
 */
package com.ironsource.adapters.pangle;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;

public class PangleInterstitialAdListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener{
    private InterstitialSmashListener listener;
    private String placementId;

    PangleInterstitialAdListener(InterstitialSmashListener listener, String placementId) {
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

        // Showing the ad is reported as two events, opened first and then show succeeded, both
        // triggered by the single Pangle callback.
        listener.onInterstitialAdOpened();
        listener.onInterstitialAdShowSucceeded();
    }

    @Override
    public void onAdVideoBarClick() {
        IronLog.ADAPTER_CALLBACK.verbose("placement = "+ placementId);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        listener.onInterstitialAdClicked();
    }

    @Override
    public void onAdClose() {
        IronLog.ADAPTER_CALLBACK.verbose("placement = "+ placementId);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        listener.onInterstitialAdClosed();
    }

    /**
     * Completion produces no mediation event for interstitials; only the log line records it.
     */
    @Override
    public void onVideoComplete() {
        IronLog.ADAPTER_CALLBACK.verbose("placement = "+ placementId);
    }

    @Override
    public void onSkippedVideo() {
        IronLog.ADAPTER_CALLBACK.verbose("placement = "+ placementId);
    }
}
