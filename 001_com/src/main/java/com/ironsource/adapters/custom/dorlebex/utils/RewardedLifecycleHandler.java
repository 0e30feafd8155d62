/*
 * Bridges one Dorlebex rewarded ad to ironSource. DorlebexRewardedAd.load delivers its callbacks
 * here; onAdLoaded keeps the ad and reports load success, and isAdLoaded lets the unit check it
 * before showing. show swaps in the show-time listener and calls the SDK, whose open, reward,
 * close and failure callbacks then reach that listener. show assumes a prior successful load.
 */
package com.ironsource.adapters.custom.dorlebex.utils;

import android.util.Log;

import com.ironsource.adapters.custom.dorlebex.DorlebexCustomRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;

import net.dorlebex.ads.fullscreen.rewarded.DorlebexRewardedAd;
import net.dorlebex.ads.fullscreen.rewarded.DorlebexRewardedAdCallback;
import net.dorlebex.sdk.DorlebexError;

/**
 * Bridges Dorlebex rewarded callbacks to ironSource, including the reward. One instance exists per
 * loadAd call, and it holds the loaded ad.
 */
public class RewardedLifecycleHandler implements DorlebexRewardedAdCallback {
    protected final String TAG = DorlebexCustomRewardedVideo.TAG;
    /**
     * Starts as the load-time listener and is replaced by show; every callback goes to whichever
     * listener is current.
     */
    protected  RewardedVideoAdListener mIronSourceListener;
    /**
     * Null until onAdLoaded; show dereferences it, so callers check isAdLoaded first.
     */
    DorlebexRewardedAd ad;

    public RewardedLifecycleHandler(RewardedVideoAdListener rewardedVideoAdListener) {
        this.mIronSourceListener = rewardedVideoAdListener;
    }

    @Override
    public void onAdLoaded(DorlebexRewardedAd dorlebexRewardedAd) {
        Log.d(TAG,"onAdLoaded");
        // The ad is stored before success is reported, so a show requested from within the success
        // callback finds it.
        ad = dorlebexRewardedAd;
        if(mIronSourceListener != null){
            mIronSourceListener.onAdLoadSuccess();
        }
    }

    @Override
    public void onAdFailedToLoad(DorlebexError dorlebexError) {
        // For example code 10404 maps to no fill and 10500 to internal; the code and message are
        // passed through either way.
        Log.d(TAG,"onAdFailedToLoad");
        // Error code 10404 is reported as no fill, anything else as internal
        mIronSourceListener.onAdLoadFailed(dorlebexError.getCode() == 10404 ?
                AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
                : AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, dorlebexError.getCode(), dorlebexError.getMessage());
    }

    @Override
    public void onAdShown(DorlebexRewardedAd dorlebexRewardedAd) {
        Log.d(TAG,"onAdShown");
        if(mIronSourceListener != null){
            mIronSourceListener.onAdOpened();
        }
    }

    @Override
    public void onAdFailedToShow(DorlebexRewardedAd dorlebexRewardedAd, DorlebexError dorlebexError) {
        Log.d(TAG,"onAdFailedToShow");
        if(mIronSourceListener != null){
            // Always code 1039, whatever the Dorlebex code; the message is the error's string
            // form.
            mIronSourceListener.onAdShowFailed(1039, dorlebexError.toString());
        }
    }

    @Override
    public void onAdImpression(DorlebexRewardedAd dorlebexRewardedAd) {
        // Impressions are only logged and not forwarded.
        Log.d(TAG,"onAdImpression");
    }

    @Override
    public void onAdClosed(DorlebexRewardedAd dorlebexRewardedAd) {
        Log.d(TAG,"onAdClosed");
        if(mIronSourceListener != null) {
            // Close is forwarded to whichever listener is current, normally the one passed to
            // show.
            mIronSourceListener.onAdClosed();
        }
    }

    @Override
    public void onRewardReceived(DorlebexRewardedAd dorlebexRewardedAd) {
        Log.d(TAG,"onRewardReceived");
        if(mIronSourceListener != null){
            // The reward reaches ironSource only through this callback and only while a listener
            // is set.
            mIronSourceListener.onAdRewarded();
        }
    }

    /**
     * The SDK's own flag is also checked, so a stored ad that Dorlebex no longer reports as loaded
     * counts as unavailable.
     */
    public boolean isAdLoaded(){
        return ad != null && ad.isLoaded();
    }

    public void show(RewardedVideoAdListener rewardedVideoAdListener) {
        Log.d(TAG,"show");
        // The listener is swapped before show, so callbacks fired during show already reach the
        // new listener.
        this.mIronSourceListener = rewardedVideoAdListener;
        // Throws if no ad was stored; the rewarded unit calls this only after isAdAvailable
        // returns true.
        ad.show();

    }
}
