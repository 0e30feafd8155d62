/*
 * Turns InMobi interstitial callbacks for one placement into InterstitialSmashListener calls. A
 * load ends in ready or load-failed, and a display expands into two listener calls. A display
 * failure becomes a no-ads-to-show error, while click and dismiss pass straight through. Every
 * handler logs the placement id before calling the listener, and none checks the listener for
 * null.
 */
package com.ironsource.adapters.inmobi;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.Map;

/**
 * Forwards InMobi events of one interstitial placement to its interstitial listener. No fill is
 * reported with code 1158, other load failures as generic load errors.
 */
public class InterstitialAdListener extends InterstitialAdEventListener {

    /**
     * Fixed at construction; every callback of this instance goes to this one listener.
     */
    private final InterstitialSmashListener listener;
    private final String placementId;

    InterstitialAdListener(InterstitialSmashListener listener, String placementId) {
        this.listener = listener;
        this.placementId = placementId;
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo adMetaInfo) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + placementId);
        listener.onInterstitialAdReady();
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + placementId + ", status = " + status.getStatusCode());
        // The message is InMobi's text followed by the status code in brackets; for text "m" and
        // status NO_FILL it reads "m( NO_FILL )".
        String message = status.getMessage() + "( " + status.getStatusCode() + " )";
        IronSourceError error = status.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL ?
                new IronSourceError(1158, message) :
                ErrorBuilder.buildLoadFailedError(message);
        listener.onInterstitialAdLoadFailed(error);
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo adMetaInfo) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + placementId);
        // One display event yields opened and then show-succeeded.
        listener.onInterstitialAdOpened();
        listener.onInterstitialAdShowSucceeded();
    }

    @Override
    public void onAdDisplayFailed(InMobiInterstitial ad) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + placementId);
        // A failed display is reported as having no ad to show, and the built error names the ad
        // type as "Interstitial".
        listener.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
    }

    @Override
    public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + placementId);
        listener.onInterstitialAdClicked();
    }

    @Override
    public void onAdDismissed(InMobiInterstitial ad) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + placementId);
        // Dismissal maps straight to closed, with no other call made here.
        listener.onInterstitialAdClosed();
    }
}
