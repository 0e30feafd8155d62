/*
 * Loads and shows TaurusX rewarded videos for the mediation layer. loadAd builds a fresh ad
 * object, stores it, and attaches a listener that maps every network callback to the matching
 * mediation callback. These include load, show, click, close, video start and end, and reward.
 * showAd plays the stored ad. A flag set when a load succeeds and cleared when the ad closes
 * answers isAdAvailable. Clicks are forwarded once per loaded ad and also logged as a TaurusX
 * custom event.
 */
package com.ironsource.adapters.custom.taurusx;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.taurusx.tax.api.OnTaurusXRewardListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXRewardedAds;
import com.taurusx.tax.utils.TaurusXHelper;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class TaurusXCustomRewardedVideo extends BaseRewardedVideo<TaurusXCustomAdapter> {
    /**
     * True from a successful load until the ad closes. Load failures and show failures leave it as
     * it was.
     */
    private boolean mIsAdAvailable;
    /**
     * The ad object from the latest loadAd call, used by showAd. It is null before any load with
     * non-null adData.
     */
    private TaurusXRewardedAds mTaurusXRewardedAds;

    public TaurusXCustomRewardedVideo(@NotNull NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(@NotNull AdData adData, @NotNull Activity activity, @NotNull RewardedVideoAdListener listener) {
        if (adData != null) {
            Map<String, Object> config = adData.getConfiguration();
            String placementId = config.get("placementId").toString();
            // Each load replaces the stored object, so an earlier unshown ad can no longer be
            // shown.
            mTaurusXRewardedAds = new TaurusXRewardedAds(activity);
            mTaurusXRewardedAds.setAdUnitId(placementId);
            // A one-element array so the anonymous listener can change the captured value. Its
            // scope is one loaded ad.
            final boolean[] isClicked = {false};
            mTaurusXRewardedAds.setListener(new OnTaurusXRewardListener() {
                @Override
                public void onAdLoaded() {
                    // The flag is set before the listener is told, so an availability check made
                    // from that callback returns true.
                    mIsAdAvailable = true;
                    listener.onAdLoadSuccess();
                }

                @Override
                public void onAdFailedToLoad(TaurusXAdError taurusXAdError) {
                    // The network error is classified by ErrorUtils. For example, code 3 becomes
                    // no fill and anything else becomes internal.
                    listener.onAdLoadFailed(ErrorUtils.getType(taurusXAdError), taurusXAdError.getCode(), taurusXAdError.getMessage());
                }

                @Override
                public void onAdShown() {
                    listener.onAdOpened();
                }

                @Override
                public void onAdShowFailed(TaurusXAdError taurusXAdError) {
                    listener.onAdShowFailed(taurusXAdError.getCode(), taurusXAdError.getMessage());
                }

                @Override
                public void onAdClicked() {
                    // Only the first click per loaded ad produces the custom event and the
                    // onAdClicked callback.
                    if (!isClicked[0]) {
                        TaurusXHelper.reportCustomEvent(activity, "ironsource_ads_rewarded_click", placementId);
                        listener.onAdClicked();
                        isClicked[0] = true;
                    }
                }

                @Override
                public void onAdClosed() {
                    // Cleared on close, so isAdAvailable stays false until the next successful
                    // load.
                    mIsAdAvailable = false;
                    listener.onAdClosed();
                }

                @Override
                public void onVideoStart() {
                    // Video start and completion are reported separately from onAdOpened and
                    // onAdClosed, so the listener sees them as distinct events.
                    listener.onAdStarted();
                }

                @Override
                public void onVideoCompleted() {
                    listener.onAdEnded();
                }

                @Override
                public void onRewarded(TaurusXRewardedAds.RewardItem rewardItem) {
                    // The reward item's contents are not read. The listener is only told that a
                    // reward was earned.
                    listener.onAdRewarded();
                }

                @Override
                public void onRewardFailed() {

                }
            });
            mTaurusXRewardedAds.loadReward();
        }
    }

    @Override
    public void showAd(@NotNull AdData adData, @NotNull RewardedVideoAdListener listener) {
        if (mTaurusXRewardedAds != null) {
            // When no ad has been loaded, nothing happens and no show callback is sent.
            mTaurusXRewardedAds.showReward();
        }
    }

    @Override
    public boolean isAdAvailable(@NotNull AdData adData) {
        // The adData argument plays no part. The result depends only on the load and close
        // callbacks of the current ad.
        return mIsAdAvailable;
    }
}
