/*
 * Loads one TaurusX banner per loadAd call and hands its view to the mediation listener. The
 * placement id from the configuration picks the ad unit, and the requested size picks one of two
 * TaurusX sizes. Auto refresh is turned off. Load, failure, impression and click events are
 * forwarded to the listener. Clicks are also logged as a custom TaurusX event.
 */
package com.ironsource.adapters.custom.taurusx;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.taurusx.tax.api.OnTaurusXBannerListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXBannerAds;
import com.taurusx.tax.core.AdSize;
import com.taurusx.tax.utils.TaurusXHelper;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class TaurusXCustomBanner extends BaseBanner<TaurusXCustomAdapter> {

    public TaurusXCustomBanner(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    /**
     * Each call creates a new banner object that is not stored in a field, so it is reachable only
     * through the listener closure and the returned view.
     */
    @Override
    public void loadAd(@NotNull AdData adData, @NotNull Activity activity, @NotNull ISBannerSize size, @NotNull BannerAdListener listener) {
        if (adData != null) {
            Map<String, Object> config = adData.getConfiguration();
            String placementId = config.get("placementId").toString();
            final TaurusXBannerAds taurusXBannerAds = new TaurusXBannerAds(activity);
            taurusXBannerAds.setAdUnitId(placementId);
            // Only the width is compared. Any size whose width equals the standard BANNER width
            // gets 320x50. Every other size, such as a rectangle or a custom size, falls through
            // to 300x250.
            if (size.getWidth() == ISBannerSize.BANNER.getWidth()) {
                taurusXBannerAds.setAdSize(AdSize.Banner_320_50);
            } else {
                taurusXBannerAds.setAdSize(AdSize.Banner_300_250);
            }
            // With refresh off, each banner shows a single ad. A new ad needs another loadAd call.
            taurusXBannerAds.setAutoRefresh(false);
            // A one-element array lets the anonymous listener change a captured local. The flag
            // belongs to this load, so only the first click on this banner is counted.
            final boolean[] isClicked = {false};
            taurusXBannerAds.setListener(new OnTaurusXBannerListener() {
                @Override
                public void onAdLoaded() {
                    // The view fills its container and is centered, so a 320x50 ad in a wider slot
                    // stays in the middle.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    listener.onAdLoadSuccess(taurusXBannerAds.getAdView(), layoutParams);
                }

                @Override
                public void onAdFailedToLoad(TaurusXAdError taurusXAdError) {
                    // The error type comes from ErrorUtils, while the raw network code and message
                    // are passed through unchanged.
                    listener.onAdLoadFailed(ErrorUtils.getType(taurusXAdError), taurusXAdError.getCode(), taurusXAdError.getMessage());
                }

                @Override
                public void onAdShown() {
                    listener.onAdOpened();
                }

                @Override
                public void onAdClicked() {
                    // Repeated clicks on the same banner skip both the custom event and the
                    // listener callback.
                    if (!isClicked[0]) {
                        TaurusXHelper.reportCustomEvent(activity, "ironsource_ads_banner_click", placementId);
                        listener.onAdClicked();
                        isClicked[0] = true;
                    }
                }

                @Override
                public void onAdClosed() {

                }
            });
            // The listener is attached before loading starts, so no callback can be missed.
            taurusXBannerAds.loadBanner();
        }
    }

    @Override
    public void destroyAd(@NotNull AdData adData) {

    }
}
