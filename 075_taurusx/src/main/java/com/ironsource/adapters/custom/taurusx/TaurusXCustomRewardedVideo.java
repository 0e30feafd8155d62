/*
 * Loads and shows TaurusX rewarded videos for ironSource and maps SDK callbacks, including video
 * progress and reward, to the mediation listener. loadAd validates the placement id, creates a
 * fresh TaurusXRewardedAds with the channel and unit id, registers a listener and calls
 * loadReward. showAd plays the instance from the latest load. mIsAdAvailable links the callbacks
 * to isAdAvailable: it is false while a load runs, true after onAdLoaded and false again after
 * onAdClosed.
 */
package com.ironsource.adapters.custom.taurusx;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.taurusx.tax.api.OnTaurusXRewardListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXRewardedAds;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class TaurusXCustomRewardedVideo extends BaseRewardedVideo<TaurusXCustomAdapter> {

    /**
     * Set by each successful placement check in loadAd; showAd uses whatever instance it holds.
     */
    private TaurusXRewardedAds mTaurusXRewardedAds;
    /**
     * True from onAdLoaded until onAdClosed or the next loadAd; isAdAvailable reports this value.
     */
    private boolean mIsAdAvailable;

    public TaurusXCustomRewardedVideo(@NotNull NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(@NonNull AdData adData, @NonNull Context context, @NonNull final RewardedVideoAdListener rewardedVideoAdListener) {
        if (adData != null) {
            Map<String, Object> config = adData.getConfiguration();
            Object placementIdValue = config.get("placementId");
            if (placementIdValue == null) {
                // A missing placementId is reported as an internal error with code 1002 before any
                // SDK object exists.
                rewardedVideoAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, "placementId is missing");
                return;
            }
            String placementId = placementIdValue.toString();
            // Reset first so an ad from an earlier load is not reported as available while the new
            // request runs.
            mIsAdAvailable = false;
            mTaurusXRewardedAds = new TaurusXRewardedAds(context);
            if (TaurusXReflectionUtils.hasApi(mTaurusXRewardedAds, "setChannel", String.class)) {
                TaurusXReflectionUtils.invoke(mTaurusXRewardedAds, "setChannel", new Class[]{String.class}, TaurusXConstants.CHANNEL);
            }
            mTaurusXRewardedAds.setAdUnitId(placementId);
            // report only the first click
            final boolean[] isClicked = new boolean[1];
            mTaurusXRewardedAds.setListener(new OnTaurusXRewardListener() {
                @Override
                public void onAdLoaded() {
                    // Raised before onAdLoadSuccess so the mediation layer sees the ad as
                    // available as soon as it hears of the load.
                    mIsAdAvailable = true;
                    rewardedVideoAdListener.onAdLoadSuccess();
                }

                @Override
                public void onAdShown() {
                    rewardedVideoAdListener.onAdOpened();
                }

                @Override
                public void onAdClicked() {
                    if (!isClicked[0]) {
                        rewardedVideoAdListener.onAdClicked();
                        isClicked[0] = true;
                    }
                }

                @Override
                public void onAdClosed() {
                    // Lowered before forwarding the close, so availability is already false inside
                    // onAdClosed.
                    mIsAdAvailable = false;
                    rewardedVideoAdListener.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(TaurusXAdError taurusXAdError) {
                    // The error type comes from ErrorUtils, while the code and message are copied
                    // from the SDK error.
                    rewardedVideoAdListener.onAdLoadFailed(ErrorUtils.getType(taurusXAdError), taurusXAdError.getCode(), taurusXAdError.getMessage());
                }

                @Override
                public void onAdShowFailed(TaurusXAdError taurusXAdError) {
                    rewardedVideoAdListener.onAdShowFailed(taurusXAdError.getCode(), taurusXAdError.getMessage());
                }

                @Override
                public void onVideoStart() {
                    // Video start and completion map to onAdStarted and onAdEnded, separate from
                    // onAdOpened and onAdClosed, which follow the ad's display.
                    rewardedVideoAdListener.onAdStarted();
                }

                @Override
                public void onVideoCompleted() {
                    rewardedVideoAdListener.onAdEnded();
                }

                @Override
                public void onRewarded(TaurusXRewardedAds.RewardItem item) {
                    // The RewardItem is not read; each onRewarded call sends one onAdRewarded with
                    // no details.
                    rewardedVideoAdListener.onAdRewarded();
                }

                @Override
                public void onRewardFailed() {

                }
            });
            mTaurusXRewardedAds.loadReward();
        }
    }

    @Override
    public void showAd(@NonNull AdData adData, @NonNull Activity activity, @NonNull RewardedVideoAdListener rewardedVideoAdListener) {
        // If no load has created an instance, showAd returns silently.
        if (mTaurusXRewardedAds != null) {
            mTaurusXRewardedAds.showReward();
        }
    }

    @Override
    public boolean isAdAvailable(@NotNull AdData adData) {
        return mIsAdAvailable;
    }

    @Override
    public void destroyAd(@NonNull AdData adData) {

    }
}
