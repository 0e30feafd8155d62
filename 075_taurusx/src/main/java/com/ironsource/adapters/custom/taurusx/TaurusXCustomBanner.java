/*
 * Loads TaurusX banner views for ironSource and relays their events to the mediation banner
 * listener. loadAd reads the placement id and releases any earlier banner. It then builds a new
 * TaurusXBannerAds with the channel, unit id and a size picked from the requested width, and
 * starts loading. On success the ad view is handed back centered in a full-size FrameLayout. At
 * most one banner is held in mTaurusXBannerAds, and both destroyAd and each new load release it
 * first.
 */
package com.ironsource.adapters.custom.taurusx;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.taurusx.tax.api.OnTaurusXBannerListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXBannerAds;
import com.taurusx.tax.core.AdSize;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class TaurusXCustomBanner extends BaseBanner<TaurusXCustomAdapter> {

    /**
     * The banner from the latest load; null before any load and after destroyBanner.
     */
    private TaurusXBannerAds mTaurusXBannerAds;

    public TaurusXCustomBanner(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(@NotNull AdData adData, @NotNull Activity activity, @NotNull ISBannerSize adSize, @NotNull final BannerAdListener bannerAdListener) {
        if (adData != null) {
            Map<String, Object> config = adData.getConfiguration();
            Object placementIdValue = config.get("placementId");
            if (placementIdValue == null) {
                // A missing placementId fails the load at once with code 1002, and no SDK object
                // is created.
                bannerAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, "placementId is missing");
                return;
            }
            String placementId = placementIdValue.toString();
            // The previous banner's listener is detached and the banner destroyed before the field
            // is replaced, so its callbacks stop reaching the mediation listener.
            destroyBanner();
            TaurusXBannerAds taurusXBannerAds = new TaurusXBannerAds(activity);
            mTaurusXBannerAds = taurusXBannerAds;
            // setChannel is looked up at runtime; when hasApi finds no such method on this SDK
            // class, the call is skipped.
            if (TaurusXReflectionUtils.hasApi(taurusXBannerAds, "setChannel", String.class)) {
                TaurusXReflectionUtils.invoke(taurusXBannerAds, "setChannel", new Class[]{String.class}, TaurusXConstants.CHANNEL);
            }
            taurusXBannerAds.setAdUnitId(placementId);
            // Only widths are compared. A request as wide as ISBannerSize.BANNER gets 320x50, and
            // every other width gets 300x250.
            if (adSize.getWidth() == ISBannerSize.BANNER.getWidth()) {
                taurusXBannerAds.setAdSize(AdSize.Banner_320_50);
            } else {
                taurusXBannerAds.setAdSize(AdSize.Banner_300_250);
            }
            // With auto refresh off, a new ad appears only through another loadAd.
            taurusXBannerAds.setAutoRefresh(false);
            // report only the first click
            final boolean[] isClicked = new boolean[1];
            // The click flag is created per load, so the first click on each new banner is
            // reported.
            taurusXBannerAds.setListener(new OnTaurusXBannerListener() {
                @Override
                public void onAdLoaded() {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    // MATCH_PARENT in both directions with centered gravity makes the view fill
                    // the container it is placed in and sit centered within it.
                    bannerAdListener.onAdLoadSuccess(taurusXBannerAds.getAdView(), layoutParams);
                }

                @Override
                public void onAdShown() {
                    bannerAdListener.onAdOpened();
                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {
                    if (!isClicked[0]) {
                        bannerAdListener.onAdClicked();
                        isClicked[0] = true;
                    }
                }

                @Override
                public void onAdFailedToLoad(TaurusXAdError taurusXAdError) {
                    // ErrorUtils.getType picks the ironSource error type, and the SDK's code and
                    // message pass through unchanged.
                    bannerAdListener.onAdLoadFailed(ErrorUtils.getType(taurusXAdError), taurusXAdError.getCode(), taurusXAdError.getMessage());
                }
            });
            taurusXBannerAds.loadBanner();
        }
    }

    @Override
    public void destroyAd(@NotNull AdData adData) {
        destroyBanner();
    }

    /**
     * Does nothing when no banner is held. Otherwise it detaches the listener, destroys the SDK
     * object and clears the field, so a second call does nothing.
     */
    private void destroyBanner() {
        if (mTaurusXBannerAds != null) {
            mTaurusXBannerAds.setListener(null);
            mTaurusXBannerAds.destroy();
            mTaurusXBannerAds = null;
        }
    }
}
