/*
 * Loads and shows a full-screen ad from the network SDK under ironSource mediation. loadAd clears
 * availability, creates a new ad unit, applies the placement or endpoint id, attaches the
 * forwarding listener and requests an ad. The isAdAvailable flag gates showAd and answers the
 * availability query. It is set on load and cleared on close or the next load. SDK events are
 * relayed to the listener saved by loadAd.
 */
package com.ironsource.adapters.custom.dortania;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortania.sdk.api.AdInfo;
import com.dortania.sdk.api.adunits.DortaniaInterstitialAdUnit;
import com.dortania.sdk.api.adunits.DortaniaInterstitialAdUnitListener;
import com.dortania.sdk.api.adunits.utils.DortaniaAdException;
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

import org.jetbrains.annotations.NotNull;

@Keep
public class DortaniaCustomInterstitial extends BaseInterstitial<DortaniaCustomAdapter> {

    /**
     * Replaced on each loadAd, so showAd always works on the latest unit.
     */
    private @Nullable DortaniaInterstitialAdUnit adUnit;
    private InterstitialAdListener ironSourceListener;
    /**
     * True only between a successful load and either the ad's close or the next loadAd.
     */
    private boolean isAdAvailable = false;

    public DortaniaCustomInterstitial(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(@NotNull AdData adData, @NotNull Activity activity, @NotNull InterstitialAdListener interstitialAdListener) {
        ironSourceListener = interstitialAdListener;
        // Cleared first, so a pending or failed load never reports the previous ad as available.
        isAdAvailable = false;
        adUnit = new DortaniaInterstitialAdUnit(activity);

        parseIronSourceConfig(adData, adUnit);
        adUnit.setInterstitialAdUnitListener(createListener());
        adUnit.loadAd();
    }

    @Override
    public void showAd(@NotNull AdData adData, @NotNull InterstitialAdListener interstitialAdListener) {
        // Both checks matter. An ad unit exists after any loadAd, but only onAdLoaded makes it
        // showable.
        if (adUnit != null && isAdAvailable) {
            // show() is posted to the main thread, so showAd returns before the ad appears. The
            // outcome arrives later through onAdDisplayed.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                adUnit.show();
            });
        } else {
            // Code 3002 marks a show attempt made without a loaded ad.
            ironSourceListener.onAdShowFailed(3002, "Can't show interstitial ad.");
        }
    }

    @Override
    public boolean isAdAvailable(@NotNull AdData adData) {
        return isAdAvailable;
    }

    private void parseIronSourceConfig(@NonNull AdData adData, @NonNull DortaniaInterstitialAdUnit adUnit) {
        // A non-empty String placement id wins, and the endpoint id is read only otherwise. So
        // placementid "" with endpointid "e1" sets endpoint e1. If neither qualifies, no id is
        // set.
        Object placementId = adData.getConfiguration().get("placementid");
        if (placementId instanceof String &&
                !placementId.toString().isEmpty()) {
            adUnit.setPlacementId((String) placementId);
        } else {
            Object endpointId = adData.getConfiguration().get("endpointid");
            if (endpointId instanceof String &&
                    !endpointId.toString().isEmpty()) {
                adUnit.setEndpointId((String) endpointId);
            }
        }
    }

    @NotNull
    private DortaniaInterstitialAdUnitListener createListener() {
        return new DortaniaInterstitialAdUnitListener() {
            @Override
            public void onAdLoaded(DortaniaInterstitialAdUnit interstitialAdUnit, AdInfo adInfo) {
                isAdAvailable = true;
                ironSourceListener.onAdLoadSuccess();
            }

            @Override
            public void onAdFailed(DortaniaInterstitialAdUnit interstitialAdUnit, DortaniaAdException e) {
                // Every load failure maps to no fill with code 3001. Availability stays false from
                // the reset in loadAd.
                ironSourceListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 3001, e.getMessage());
            }

            @Override
            public void onAdDisplayed(DortaniaInterstitialAdUnit interstitialAdUnit) {
                // A display is reported as opened and then as show success, in that order.
                ironSourceListener.onAdOpened();
                ironSourceListener.onAdShowSuccess();
            }

            @Override
            public void onAdClicked(DortaniaInterstitialAdUnit interstitialAdUnit) {
                ironSourceListener.onAdClicked();
            }

            @Override
            public void onAdClosed(DortaniaInterstitialAdUnit interstitialAdUnit) {
                // Close is forwarded as is, and the shown ad is no longer available.
                isAdAvailable = false;
                ironSourceListener.onAdClosed();
            }
        };
    }
}
