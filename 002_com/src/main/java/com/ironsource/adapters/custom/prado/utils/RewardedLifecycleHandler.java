/*
 * Receives the Prado rewarded-ad callbacks for one load and forwards them to a mediation rewarded
 * listener, including the reward event. show swaps in the listener given to showAd, so events that
 * follow a show go there instead of to the load-time listener. The loaded ad is stored so that
 * isAdLoaded and show can reach it.
 */
package com.ironsource.adapters.custom.prado.utils;

import android.util.Log;

import androidx.annotation.NonNull;

import co.galvodex.ads.fullscreen.rewarded.PradoRewardedAd;
import co.galvodex.ads.fullscreen.rewarded.PradoRewardedAdCallback;
import co.galvodex.sdk.PradoError;

import com.ironsource.adapters.custom.prado.PradoCustomRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;

public class RewardedLifecycleHandler implements PradoRewardedAdCallback {
    protected final String TAG = PradoCustomRewardedVideo.TAG;
    /**
     * Starts as the load listener and is replaced in show by the show listener.
     */
    protected RewardedVideoAdListener mIronSourceListener;
    /**
     * Set only by onAdLoaded and null until then.
     */
    PradoRewardedAd ad;

    public RewardedLifecycleHandler(RewardedVideoAdListener rewardedVideoAdListener) {
        mIronSourceListener = rewardedVideoAdListener;
    }

    @Override
    public void onAdLoaded(PradoRewardedAd pradoRewardedAd) {
        Log.d(TAG, "onAdLoaded");
        this.ad = pradoRewardedAd;
        if (mIronSourceListener != null) {
            mIronSourceListener.onAdLoadSuccess();
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull PradoError pradoError) {
        Log.d(TAG, "onAdFailedToLoad");
        // A code of 10404 maps to the no-fill error type and any other code to internal; the code
        // and message are forwarded unchanged.
        mIronSourceListener.onAdLoadFailed(pradoError.getCode() == 10404 ? AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL : AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, pradoError.getCode(), pradoError.getMessage());
    }

    @Override
    public void onAdShown(PradoRewardedAd pradoRewardedAd) {
        Log.d(TAG, "onAdShown");
        if (mIronSourceListener != null) {
            mIronSourceListener.onAdOpened();
            mIronSourceListener.onAdShowSuccess();
        }
    }

    @Override
    public void onAdFailedToShow(PradoRewardedAd pradoRewardedAd, @NonNull PradoError pradoError) {
        Log.d(TAG, "onAdFailedToShow");
        if (mIronSourceListener != null) {
            // Sends the error's toString text with the fixed code 1039.
            mIronSourceListener.onAdShowFailed(1039, pradoError.toString());
        }
    }

    @Override
    public void onAdImpression(PradoRewardedAd pradoRewardedAd) {
        Log.d(TAG, "onAdImpression");
        //None Standard callback, not forwarding to interface
    }

    @Override
    public void onAdClosed(PradoRewardedAd pradoRewardedAd) {
        Log.d(TAG, "onAdClosed");
        if (mIronSourceListener != null) {
            mIronSourceListener.onAdClosed();
        }
    }

    @Override
    public void onRewardReceived(PradoRewardedAd pradoRewardedAd) {
        Log.d(TAG, "onRewardReceived");
        if (mIronSourceListener != null) {
            // Forwarded to whichever listener is current, which after show is the one passed to
            // showAd.
            mIronSourceListener.onAdRewarded();
        }
    }

    public boolean isAdLoaded() {
        return (ad != null && ad.isLoaded());
    }

    public void show(RewardedVideoAdListener rewardedVideoAdListener) {
        Log.d(TAG, "show");
        // The listener is swapped before ad.show so that show-time events, including the reward,
        // reach it. Callers must confirm isAdLoaded first, because ad is null until a load
        // succeeds.
        mIronSourceListener = rewardedVideoAdListener;
        ad.show();
    }
}
