/*
 * Provides the same bridge for Airnow rewarded ads. loadAd checks SDK setup, builds an
 * AirnowRewarded with this object as its listener and loads it. Airnow callbacks are then passed
 * to the ironSource listeners captured in loadAd and showAd. Unlike the interstitial path, a
 * placement name is required here. Besides click, open, close and show failure, the reward and
 * start callbacks also go to the viewer listener and become onAdRewarded and onAdStarted.
 */
package com.ironsource.adapters.custom.airnow;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airnow.AirnowRewarded;
import com.airnow.AirnowRewardedAdListener;
import com.airnow.internal.ads.types.rewarded.AirnowReward;
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

public class AirnowCustomRewardedVideo extends BaseRewardedVideo<AirnowCustomAdapter> implements AirnowRewardedAdListener {

    private static final String ADAPTER_NAME = AirnowCustomRewardedVideo.class.getSimpleName();

    @Nullable
    private RewardedVideoAdListener mLoaderListener;
    @Nullable
    private RewardedVideoAdListener mViewerListener;

    @Nullable
    private AirnowRewarded mAirnowRewarded;

    public AirnowCustomRewardedVideo(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(@NonNull AdData adData, @NonNull Activity activity, @NonNull RewardedVideoAdListener listener) {
        if (!AirnowUtils.checkAndInitializeSdk(activity, adData)) {
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, AirnowUtils.getParameterError(adData));
            return;
        }

        // Stored before the placement check, so a load that then fails for lack of a placement
        // still replaces the previous load listener. Any earlier mAirnowRewarded is kept in that
        // case.
        mLoaderListener = listener;

        String placementName = adData.getString(AirnowUtils.AIRNOW_PLACEMENT_NAME);
        if (TextUtils.isEmpty(placementName)) {
            // A missing or empty placement fails the load with code 1002 and the hint "placement",
            // and no ad is created.
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, "placement");
        } else {
            mAirnowRewarded = new AirnowRewarded(activity, placementName);
            mAirnowRewarded.setRewardedAdListener(this);
            mAirnowRewarded.setRequestAgent("IronSource");
            mAirnowRewarded.load();
        }
    }

    @Override
    public void showAd(@NonNull AdData adData, @NonNull RewardedVideoAdListener listener) {
        // Same rule as the interstitial: the ad must exist and report loaded, or the caller gets
        // code 1000 and is not stored as viewer.
        if (mAirnowRewarded != null && mAirnowRewarded.isLoaded()) {
            mViewerListener = listener;
            mAirnowRewarded.show();
        } else {
            listener.onAdShowFailed(1000, "No fill");
        }
    }

    @Override
    public boolean isAdAvailable(@NonNull AdData adData) {
        return mAirnowRewarded != null && mAirnowRewarded.isLoaded();
    }

    // region Airnow Rewarded Listener
    @Override
    public void onAdLoadSuccess() {
        if (mLoaderListener != null) {
            mLoaderListener.onAdLoadSuccess();
        }
    }

    @Override
    public void onAdLoadFailure(String s) {
        if (mLoaderListener != null) {
            // The Airnow reason string is discarded, and every load failure is reported as no fill
            // with code 1000.
            mLoaderListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 1000, "No fill");
        }
    }

    @Override
    public void onAdLeaveApplication() {
        
    }

    @Override
    public void onAdClicked() {
        if (mViewerListener != null) {
            mViewerListener.onAdClicked();
        }
    }

    @Override
    public void onAdOpened() {
        if (mViewerListener != null) {
            mViewerListener.onAdOpened();
        }
    }

    @Override
    public void onAdClosed() {
        if (mViewerListener != null) {
            mViewerListener.onAdClosed();
        }
    }

    @Override
    public void onAdCompleted() {
        
    }

    @Override
    public void onAdShowFailure(String message) {
        if (mViewerListener != null) {
            // The Airnow message is not forwarded, and each show failure becomes code 1000 "Show
            // failed".
            mViewerListener.onAdShowFailed(1000, "Show failed");
        }
    }

    @Override
    public void onReceivedReward(AirnowReward reward) {
        // The AirnowReward payload is not read. ironSource gets only the rewarded signal, and only
        // if showAd stored a listener.
        if (mViewerListener != null) {
            mViewerListener.onAdRewarded();
        }
    }

    @Override
    public void onRewardedAdStarted() {
        if (mViewerListener != null) {
            mViewerListener.onAdStarted();
        }
    }
    // endregion
}
