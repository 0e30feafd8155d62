/*
 * Loads and shows a rewarded ad from the network SDK under ironSource mediation. loadAd clears
 * availability, creates a new ad unit, applies the placement or endpoint id, attaches the
 * forwarding listener and requests an ad. The isAdAvailable flag is set on load and cleared on
 * close or the next load. It gates showAd and answers the availability query. SDK events,
 * including the reward, are relayed to the listener saved by loadAd.
 */
package com.ironsource.adapters.custom.dortania;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortania.sdk.api.AdInfo;
import com.dortania.sdk.api.adunits.DortaniaRewardedAdUnit;
import com.dortania.sdk.api.adunits.DortaniaRewardedAdUnitListener;
import com.dortania.sdk.api.adunits.utils.DortaniaAdException;
import com.dortania.sdk.rendering.bidding.data.bid.rewarded.Reward;
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

import org.jetbrains.annotations.NotNull;

@Keep
public class DortaniaCustomRewardedVideo extends BaseRewardedVideo<DortaniaCustomAdapter> {

    /**
     * Replaced on each loadAd, so showAd always works on the latest unit.
     */
    private @Nullable DortaniaRewardedAdUnit adUnit;
    private RewardedVideoAdListener ironSourceListener;
    /**
     * True only between a successful load and either the ad's close or the next loadAd.
     */
    private boolean isAdAvailable = false;

    public DortaniaCustomRewardedVideo(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(@NotNull AdData adData, @NotNull Activity activity, @NotNull RewardedVideoAdListener rewardedVideoAdListener) {
        ironSourceListener = rewardedVideoAdListener;
        // Cleared first, so a pending or failed load never reports the previous ad as available.
        isAdAvailable = false;
        adUnit = new DortaniaRewardedAdUnit(activity);

        parseIronSourceConfig(adData, adUnit);
        adUnit.setRewardedAdUnitListener(createListener());
        adUnit.loadAd();
    }

    @Override
    public void showAd(@NotNull AdData adData, @NotNull RewardedVideoAdListener rewardedVideoAdListener) {
        // Both checks matter. An ad unit exists after any loadAd, but only onAdLoaded makes it
        // showable.
        if (adUnit != null && isAdAvailable) {
            // show() is posted to the main thread, so showAd returns before the ad appears.
            // Display, reward and close arrive later through the listener.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                adUnit.show();
            });
        } else {
            // Code 4001 marks a show attempt made without a loaded ad.
            ironSourceListener.onAdShowFailed(4001, "Can't show rewarded ad.");
        }
    }

    @Override
    public boolean isAdAvailable(@NotNull AdData adData) {
        return isAdAvailable;
    }

    private void parseIronSourceConfig(@NonNull AdData adData, @NonNull DortaniaRewardedAdUnit adUnit) {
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
    private DortaniaRewardedAdUnitListener createListener() {
        return new DortaniaRewardedAdUnitListener() {
            @Override
            public void onAdLoaded(DortaniaRewardedAdUnit rewardedAdUnit, AdInfo adInfo) {
                isAdAvailable = true;
                ironSourceListener.onAdLoadSuccess();
            }

            @Override
            public void onAdFailed(DortaniaRewardedAdUnit rewardedAdUnit, DortaniaAdException e) {
                // Every load failure maps to no fill with code 3001, the same code the
                // interstitial uses.
                ironSourceListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 3001, e.getMessage());
            }

            @Override
            public void onAdDisplayed(DortaniaRewardedAdUnit rewardedAdUnit) {
                // A display is reported as opened and then as show success, in that order.
                ironSourceListener.onAdOpened();
                ironSourceListener.onAdShowSuccess();
            }

            @Override
            public void onAdClicked(DortaniaRewardedAdUnit rewardedAdUnit) {
                ironSourceListener.onAdClicked();
            }

            @Override
            public void onAdClosed(DortaniaRewardedAdUnit rewardedAdUnit) {
                // Availability ends on close, so a second showAd needs a fresh loadAd.
                isAdAvailable = false;
                ironSourceListener.onAdClosed();
            }

            @Override
            public void onReward(DortaniaRewardedAdUnit rewardedAdUnit, @Nullable Reward reward) {
                // The reward object is ignored, and a null reward still triggers onAdRewarded.
                ironSourceListener.onAdRewarded();
            }
        };
    }
}
