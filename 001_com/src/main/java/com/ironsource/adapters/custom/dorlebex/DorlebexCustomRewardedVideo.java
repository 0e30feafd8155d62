/*
 * Rewarded video unit for ironSource. loadAd creates a new RewardedLifecycleHandler, which
 * receives the Dorlebex load callbacks and keeps the loaded ad. isAdAvailable asks that handler,
 * and showAd shows through it with the show-time listener, which also receives the reward. loadAd
 * must come first; showAd without a loaded ad reports failure code 1038.
 */
package com.ironsource.adapters.custom.dorlebex;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ironsource.adapters.custom.dorlebex.utils.RewardedLifecycleHandler;
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

import net.dorlebex.ads.fullscreen.rewarded.DorlebexRewardedAd;

import org.jetbrains.annotations.NotNull;

public class DorlebexCustomRewardedVideo extends BaseRewardedVideo<DorlebexCustomAdapter> {
    public static final String TAG = DorlebexCustomRewardedVideo.class.getSimpleName();
    /**
     * Null until the first loadAd; each load replaces it, dropping the ad held by the previous
     * handler.
     */
    private RewardedLifecycleHandler rewardedLifecycleHandler;

    public DorlebexCustomRewardedVideo(NetworkSettings networkSettings) {
        super(networkSettings);
        Log.d(TAG,"constructor");
    }

    @Override
    public void loadAd(@NotNull AdData adData, @NotNull Context context, @NotNull RewardedVideoAdListener rewardedVideoAdListener) {
        Log.d(TAG,"loadAd");
        // Created before the Activity check, so even a 10400 failure replaces the previous handler
        // and its ad.
        rewardedLifecycleHandler = new RewardedLifecycleHandler(rewardedVideoAdListener);
        // Dorlebex needs an Activity to load. Any other context fails at once with code 10400, and
        // the SDK is never called.
        if(context instanceof Activity){
            DorlebexRewardedAd.load((Activity) context, rewardedLifecycleHandler);
        }
        else{
            rewardedVideoAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 10400, "Ad require an Activity context to load");
        }
    }

    @Override
    public void showAd(@NotNull AdData adData, @NotNull Activity activity, @NotNull RewardedVideoAdListener rewardedVideoAdListener) {
        Log.d(TAG,"showAd");
        // True only when the handler holds an ad that the SDK still reports as loaded.
        if(isAdAvailable(adData)){
            // The show-time listener replaces the load-time one, so reward and close callbacks go
            // to it.
            rewardedLifecycleHandler.show(rewardedVideoAdListener);
        }
        else{
            // Code 1038 here differs from the 1039 the handler sends when the SDK itself fails to
            // show.
            rewardedVideoAdListener.onAdShowFailed(1038, "Rewarded is not loaded");
        }
    }

    @Override
    public boolean isAdAvailable(@NotNull AdData adData) {
        return rewardedLifecycleHandler != null && rewardedLifecycleHandler.isAdLoaded();
    }

    @Override
    public void destroyAd(@NotNull AdData adData) {
        // No cleanup is done; the handler keeps its ad until the next loadAd.
        Log.d(TAG,"destroyAd");
    }
}
