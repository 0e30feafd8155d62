/*
 * Loads a banner from the network SDK for ironSource mediation and relays its events. loadAd saves
 * the listener, converts the requested height to pixels and builds the view. It then applies the
 * size and the placement or endpoint id, attaches the forwarding listener and starts the request.
 * A loaded view is handed to ironSource with a full-width layout of the computed height, and
 * destroyAd releases it.
 */
package com.ironsource.adapters.custom.dortania;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortania.sdk.api.AdInfo;
import com.dortania.sdk.api.adunits.DortaniaAdView;
import com.dortania.sdk.api.adunits.DortaniaAdViewListener;
import com.dortania.sdk.api.adunits.utils.DortaniaAdException;
import com.dortania.sdk.api.adunits.utils.DortaniaAdSize;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

/**
 * Wraps an DortaniaAdView and forwards its events to the ironSource banner listener stored in
 * loadAd.
 */
public class DortaniaCustomBanner extends BaseBanner<DortaniaCustomAdapter> {

    /**
     * Set by each loadAd and cleared by destroyAd.
     */
    private @Nullable DortaniaAdView adView;
    private BannerAdListener ironSourceListener;
    /**
     * Pixel height used in the layout passed on load success. Each loadAd overwrites it before the
     * view is created.
     */
    private int bannerHeight = 100;

    public DortaniaCustomBanner(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(@NonNull AdData adData, @NonNull Activity activity, @NonNull ISBannerSize isBannerSize, @NonNull BannerAdListener bannerAdListener) {
        ironSourceListener = bannerAdListener;

        // Scales the ironSource height by screen density, so a height of 50 at density 2.0 gives
        // 100 pixels. The cast drops fractions, so 50 at 1.33 gives 66.
        bannerHeight = (int)(isBannerSize.getHeight() * activity.getResources().getDisplayMetrics().density);
        adView = new DortaniaAdView(activity);
        parseIronSourceConfig(adData, isBannerSize, adView);
        // The listener is attached before loadAd() so that callbacks from this request are
        // forwarded.
        adView.setAdViewListener(createListener());
        adView.loadAd();
    }

    private DortaniaAdViewListener createListener() {
        return new DortaniaAdViewListener() {
            @Override
            public void onAdLoaded(DortaniaAdView adView, AdInfo adInfo) {
                FrameLayout.LayoutParams adLayout = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        bannerHeight);
                ironSourceListener.onAdLoadSuccess(adView, adLayout);
            }

            @Override
            public void onAdFailed(DortaniaAdView adView, DortaniaAdException e) {
                // Every load failure is reported as no fill with code 2001, carrying the SDK
                // exception's message.
                ironSourceListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 2001, e.getMessage());
            }

            @Override
            public void onAdDisplayed(DortaniaAdView adView) {
                ironSourceListener.onAdOpened();
            }

            @Override
            public void onAdClicked(DortaniaAdView adView) {
                // A click is reported both as a click and as a presented screen. onAdClosed later
                // reports the dismissal.
                ironSourceListener.onAdClicked();
                ironSourceListener.onAdScreenPresented();
            }

            @Override
            public void onAdClosed(DortaniaAdView adView) {
                ironSourceListener.onAdScreenDismissed();
            }
        };
    }

    @Override
    public void destroyAd(@NonNull AdData adData) {
        // Nulling the field makes a second destroyAd call do nothing.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    private void parseIronSourceConfig(@NonNull AdData adData, ISBannerSize isBannerSize, @NonNull DortaniaAdView adView) {
        // The size goes to the SDK in ironSource's own units, without the density scaling applied
        // to bannerHeight.
        DortaniaAdSize bannerSize = new DortaniaAdSize(isBannerSize.getWidth(), isBannerSize.getHeight());
        adView.setAdSizes(bannerSize);

        // A non-empty String placement id wins, and the endpoint id is read only otherwise. So
        // placementid "" with endpointid "e1" sets endpoint e1, and if neither qualifies, no id is
        // set.
        Object placementId = adData.getConfiguration().get("placementid");
        if (placementId instanceof String &&
                !placementId.toString().isEmpty()) {
            adView.setPlacementId((String) placementId);
        } else {
            Object endpointId = adData.getConfiguration().get("endpointid");
            if (endpointId instanceof String &&
                    !endpointId.toString().isEmpty()) {
                adView.setEndpointId((String) endpointId);
            }
        }
    }
}
