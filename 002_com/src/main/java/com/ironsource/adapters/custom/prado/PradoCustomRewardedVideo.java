/*
 * Mediation rewarded-video entry point. loadAd creates a RewardedLifecycleHandler and gives it to
 * the SDK as the load callback, so the handler holds the loaded ad and forwards events, including
 * the reward. showAd checks isAdAvailable first, so the SDK's show is reached only when a load has
 * stored an ad that still reports itself loaded.
 */
package com.ironsource.adapters.custom.prado;

import android.app.Activity;
import android.util.Log;

import co.galvodex.ads.fullscreen.rewarded.PradoRewardedAd;

import com.ironsource.adapters.custom.prado.utils.RewardedLifecycleHandler;
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;

public class PradoCustomRewardedVideo extends BaseRewardedVideo<PradoCustomAdapter> {

    public static final String TAG = PradoCustomRewardedVideo.class.getSimpleName();

    public PradoCustomRewardedVideo(NetworkSettings networkSetting) {
        super(networkSetting);
        Log.d(TAG, "constructor");
    }

    private RewardedLifecycleHandler rewardedLifecycleHandler;

    @Override
    public void loadAd(AdData adData, Activity activity, RewardedVideoAdListener rewardedVideoAdListener) {
        Log.d(TAG, "loadAd");
        rewardedLifecycleHandler = new RewardedLifecycleHandler(rewardedVideoAdListener);
        // A new handler per load discards any earlier ad; load results arrive through the
        // handler's callbacks.
        PradoRewardedAd.load(activity, rewardedLifecycleHandler);
    }

    @Override
    public void showAd(AdData adData, RewardedVideoAdListener rewardedVideoAdListener) {
        Log.d(TAG, "showAd");
        if (isAdAvailable(adData)) {
            rewardedLifecycleHandler.show(rewardedVideoAdListener);
        } else {
            // With no handler or no loaded ad, the show fails with code 1038 and the SDK is not
            // called.
            rewardedVideoAdListener.onAdShowFailed(1038, "Rewarded is not loaded");
        }
    }

    @Override
    public boolean isAdAvailable(AdData adData) {
        // False before the first load, and until the handler's onAdLoaded has stored an ad.
        return rewardedLifecycleHandler != null && rewardedLifecycleHandler.isAdLoaded();
    }
}
