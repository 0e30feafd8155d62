/*
 * Turns InMobi callbacks for a rewarded placement into RewardedVideoSmashListener calls. Every
 * handler logs the placement id first, then returns early if the listener is null, so a listener
 * built with null drops all events. Availability turns true on load success and false after a load
 * failure or a display failure. In both failure cases the specific failure report comes first. A
 * display yields opened then started, and an unlocked reward yields one rewarded call.
 */
package com.ironsource.adapters.inmobi;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.Map;

/**
 * Forwards InMobi events of one rewarded placement to its rewarded video listener. Load results
 * are reported as availability; a load failure is also reported as such, no fill with code 1058.
 */
public class RewardedVideoAdListener extends InterstitialAdEventListener {

    /**
     * May be null; each handler checks it before any listener call.
     */
    private final RewardedVideoSmashListener listener;
    private final String placementId;

    RewardedVideoAdListener(RewardedVideoSmashListener listener, String placementId) {
        this.listener = listener;
        this.placementId = placementId;
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo adMetaInfo) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + placementId);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        listener.onRewardedVideoAvailabilityChanged(true);
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + placementId + ", status = " + status.getStatusCode());
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        // InMobi's text with the status code in brackets, e.g. "m( NO_FILL )" for text "m"; only
        // NO_FILL gets code 1058, other codes go through the generic load-failed builder.
        String message = status.getMessage() + "( " + status.getStatusCode() + " )";
        IronSourceError error = status.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL ?
                new IronSourceError(1058, message) :
                ErrorBuilder.buildLoadFailedError(message);
        // The failure is reported before availability turns false, so the listener has the reason
        // before it sees the state change.
        listener.onRewardedVideoLoadFailed(error);
        listener.onRewardedVideoAvailabilityChanged(false);
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo adMetaInfo) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + placementId);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        // For every display, opened is reported before started.
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdStarted();
    }

    @Override
    public void onAdDisplayFailed(InMobiInterstitial ad) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + placementId);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        // A failed show sends the error and then drops availability to false, the same as after a
        // failed load.
        listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
        listener.onRewardedVideoAvailabilityChanged(false);
    }

    @Override
    public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + placementId);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        listener.onRewardedVideoAdClicked();
    }

    @Override
    public void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> rewards) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + placementId);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        // The rewards map InMobi passes is not read; only the fact of the reward is reported.
        listener.onRewardedVideoAdRewarded();
    }

    @Override
    public void onAdDismissed(InMobiInterstitial ad) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + placementId);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        listener.onRewardedVideoAdClosed();
    }
}
