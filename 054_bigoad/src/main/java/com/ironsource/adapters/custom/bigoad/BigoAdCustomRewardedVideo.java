/*
 * Loads and shows Bigo rewarded video ads for ironSource mediation. loadAd checks the slot id,
 * stores the mediation listener and sends a request. The anonymous load listener then either
 * reports the converted error or keeps the ad in mRewardVideoAd and signals success. showAd needs
 * a loaded, unexpired ad. It swaps in the show-time listener, registers this object for
 * interaction events and shows the ad. Each SDK interaction callback is then relayed to
 * mISAdListener. A caller must load and see onAdLoadSuccess before isAdAvailable can be true or
 * showAd can succeed.
 */
package com.ironsource.adapters.custom.bigoad;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class BigoAdCustomRewardedVideo extends BaseRewardedVideo<BigoAdCustomAdapter> implements RewardAdInteractionListener {

    /**
     * Holds the listener from the latest valid loadAd, replaced by the one passed to showAd. It
     * stays null until the first valid load, so the interaction callbacks check it.
     */
    @Nullable
    private RewardedVideoAdListener mISAdListener;
    /**
     * The most recently loaded ad. Nothing here clears it after showing or closing, so it stays
     * available until it expires or a new load replaces it.
     */
    private RewardVideoAd mRewardVideoAd;

    public BigoAdCustomRewardedVideo(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(AdData adData, @NonNull Activity activity, @NonNull RewardedVideoAdListener rewardedVideoAdListener) {

        String slotId = adData.getString("adSlotId");
        // An empty slot id fails at once with internal type and code 1002, reported on the passed
        // listener. mISAdListener keeps its previous value in that case.
        if (TextUtils.isEmpty(slotId)) {
            BigoAdCustomHelper.logWarning("Failed to request Reward Video Ads because of missing slot id.");
            rewardedVideoAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, "Missing required slot id.");
            return;
        }

        mISAdListener = rewardedVideoAdListener;

        RewardVideoAdRequest rewardVideoAdRequest  =
                new RewardVideoAdRequest.Builder()
                        .withSlotId(slotId)
                        .build();

        // Use the AdLoader to load an ad.
        RewardVideoAdLoader rewardVideoAdLoader =
                new RewardVideoAdLoader.Builder()
                        .withAdLoadListener(new AdLoadListener<RewardVideoAd>() {
                            @Override
                            public void onError(@NonNull AdError adError) {
                                // The helper turns the Bigo error into the type, code and message
                                // triple the mediation load-failure call expects.
                                BigoAdCustomHelper.AdapterError adapterError = BigoAdCustomHelper.convertToAdapterError(adError);
                                mISAdListener.onAdLoadFailed(adapterError.errorType, adapterError.errorCode, adapterError.errorMsg);
                            }

                            @Override
                            public void onAdLoaded(@NonNull RewardVideoAd rewardVideoAd) {
                                // Stored before signalling success so isAdAvailable and showAd
                                // called from that callback already see the ad.
                                mRewardVideoAd = rewardVideoAd;
                                mISAdListener.onAdLoadSuccess();
                            }
                        })
                        .build();

        BigoAdCustomHelper.logDebug("Start to request Reward Video Ads.");
        rewardVideoAdLoader.loadAd(rewardVideoAdRequest);
    }

    @Override
    public boolean isAdAvailable(@NonNull AdData adData) {
        return mRewardVideoAd != null && !mRewardVideoAd.isExpired();
    }

    @Override
    public void showAd(@NonNull AdData adData, @NonNull RewardedVideoAdListener rewardedVideoAdListener) {
        // Code 1000 means nothing was loaded and 1001 means the loaded ad expired. Neither case
        // calls show.
        if (mRewardVideoAd == null) {
            rewardedVideoAdListener.onAdShowFailed(1000, "The Reward Video ad is not ready.");
            BigoAdCustomHelper.logWarning("Did you receive a loaded event yet?");
            return;
        } else if (mRewardVideoAd.isExpired()) {
            rewardedVideoAdListener.onAdShowFailed(1001, "The Reward Video ad is expired.");
            BigoAdCustomHelper.logWarning("The Reward Video ad is expired.");
            return;
        }

        mISAdListener = rewardedVideoAdListener;
        // Set the ad interaction listener to be notified when the ad is shown,
        // clicked or closed.
        mRewardVideoAd.setAdInteractionListener(this);
        // Show the rewarded video ad.
        mRewardVideoAd.show();
    }

    @Override
    public void onAdImpression() {
        BigoAdCustomHelper.logDebug("onAdImpression");
        if (mISAdListener != null) {
            // A Bigo impression produces both onAdOpened and onAdShowSuccess, in that order.
            // Bigo's own onAdOpened below only logs, so mediation gets a single open signal.
            mISAdListener.onAdOpened();
            mISAdListener.onAdShowSuccess();
        }
    }

    @Override
    public void onAdClicked() {
        BigoAdCustomHelper.logDebug("onAdClicked");
        if (mISAdListener != null) {
            mISAdListener.onAdClicked();
        }
    }

    @Override
    public void onAdOpened() {
        BigoAdCustomHelper.logDebug("onAdOpened");
    }

    @Override
    public void onAdClosed() {
        BigoAdCustomHelper.logDebug("onAdClosed");
        if (mISAdListener != null) {
            mISAdListener.onAdClosed();
        }
    }

    @Override
    public void onAdError(@NonNull AdError adError) {
        BigoAdCustomHelper.logWarning("onAdError: " + adError.getMessage());
        if(mISAdListener != null) {
            BigoAdCustomHelper.AdapterError adapterError = BigoAdCustomHelper.convertToAdapterError(adError);
            // A show-time error uses the converted code and message only; the error type is
            // dropped because onAdShowFailed takes just those two.
            mISAdListener.onAdShowFailed(adapterError.errorCode, adapterError.errorMsg);
        }
    }

    @Override
    public void onAdRewarded() {
        BigoAdCustomHelper.logDebug("onAdRewarded");
        if (mISAdListener != null) {
            // The reward is relayed unchanged; no amount or currency is passed here.
            mISAdListener.onAdRewarded();
        }
    }
}
