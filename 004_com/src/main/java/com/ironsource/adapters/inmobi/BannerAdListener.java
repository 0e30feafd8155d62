/*
 * Turns InMobi banner callbacks for one placement into BannerSmashListener calls. Every handler
 * logs the placement id and then makes exactly one listener call. The layout params fixed in the
 * constructor are only passed along with the banner view when a load succeeds. The success,
 * failure, impression and click events map to loaded, load-failed, shown and clicked. The
 * displayed, dismissed and left-application events map to the screen and leave-app reports.
 */
package com.ironsource.adapters.inmobi;

import android.widget.FrameLayout;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.Map;

/**
 * Forwards InMobi events of one banner placement to its banner listener. The layout params worked
 * out at load time go with the banner view on load success; no fill is reported with code 606.
 */
public class BannerAdListener extends BannerAdEventListener {

    private final BannerSmashListener listener;
    private final String placementId;
    /**
     * Set by the caller before the load; this class only stores it and forwards it unchanged,
     * never reading or changing its values.
     */
    private final FrameLayout.LayoutParams layoutParams;

    BannerAdListener(BannerSmashListener listener, String placementId, FrameLayout.LayoutParams layoutParams) {
        this.listener = listener;
        this.placementId = placementId;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onAdLoadSucceeded(InMobiBanner banner, AdMetaInfo adMetaInfo) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + placementId);
        listener.onBannerAdLoaded(banner, layoutParams);
    }

    @Override
    public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
        // One string serves as both the log line and the error text; it carries the placement id
        // and InMobi's own message.
        String message = "InMobi banner, onAdLoadFailed placementID <" + placementId + "> with error: " + status.getMessage();
        IronLog.ADAPTER_CALLBACK.verbose(message);
        // Only InMobi's NO_FILL status gets the dedicated banner no-fill error; every other status
        // code goes through the generic load-failed builder with the same message.
        IronSourceError error = status.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL ?
                new IronSourceError(IronSourceError.ERROR_BN_LOAD_NO_FILL, message) :
                ErrorBuilder.buildLoadFailedError(message);
        listener.onBannerAdLoadFailed(error);
    }

    @Override
    public void onAdImpression(InMobiBanner banner) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + placementId);
        // The banner counts as shown on InMobi's impression event, not on onAdDisplayed, which
        // below maps to the screen-presented report instead.
        listener.onBannerAdShown();
    }

    @Override
    public void onAdClicked(InMobiBanner banner, Map<Object, Object> params) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + placementId);
        listener.onBannerAdClicked();
    }

    @Override
    public void onAdDisplayed(InMobiBanner banner) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + placementId);
        listener.onBannerAdScreenPresented();
    }

    @Override
    public void onAdDismissed(InMobiBanner banner) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + placementId);
        listener.onBannerAdScreenDismissed();
    }

    @Override
    public void onUserLeftApplication(InMobiBanner banner) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + placementId);
        listener.onBannerAdLeftApplication();
    }
}
