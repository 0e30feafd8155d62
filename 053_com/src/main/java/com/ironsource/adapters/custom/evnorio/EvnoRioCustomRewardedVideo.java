/*
 * Loads a rewarded video through BlueseasxSDK.loadRewordVideoAd and shows it later in the activity
 * that requested the load, passing playback, click, close and reward events on to LevelPlay. The
 * loaded ad, a weak reference to the activity and the current listener are fields shared by the
 * load callback, showAd and the RewardAdListener callbacks. showAd works only after a successful
 * load and rejects a missing or expired ad before touching the activity. isAdAvailable repeats
 * those two checks.
 */
package com.ironsource.adapters.custom.evnorio;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blueseasx.sdk.AdError;
import com.blueseasx.sdk.AdLoadCallback;
import com.blueseasx.sdk.BlueseasxSDK;
import com.blueseasx.sdk.RewardAdListener;
import com.blueseasx.sdk.RewardVideoAd;
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

import java.lang.ref.WeakReference;

/**
 * 激励
 */
@Keep
public class EvnoRioCustomRewardedVideo extends BaseRewardedVideo<EvnoRioCustomAdapter> implements RewardAdListener {

    @Nullable
    private RewardedVideoAdListener mISAdListener;
    /**
     * Assigned only when a load succeeds, and read by showAd and isAdAvailable.
     */
    private RewardVideoAd mRewardVideoAd;
    /**
     * Holds the loading activity weakly, so a cleared reference at show time becomes failure 1000
     * rather than keeping the activity in memory.
     */
    private WeakReference<Context> mReference;

    public EvnoRioCustomRewardedVideo(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(@NonNull AdData adData, @NonNull final Activity activity, @NonNull RewardedVideoAdListener rewardedVideoAdListener) {
        String slotID = adData.getString(EvnoRioCustomAdapter.KEY_SLOT_ID);
        // Stored first so the load callback can report success or failure to it.
        mISAdListener = rewardedVideoAdListener;
        BlueseasxSDK.loadRewordVideoAd(slotID, EvnoRioCustomAdapter.MEDIATION_INFO, new AdLoadCallback<RewardVideoAd>() {
            @Override
            public void onAdLoadError(AdError adError) {

                if (mISAdListener != null) {
                    // All load errors are reported as no fill, with the network's code and message
                    // passed through unchanged.
                    mISAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, adError.getCode(), adError.getMessage());
                }
            }

            @Override
            public void onAdLoaded(RewardVideoAd rewardVideoAd) {
                // Saves the activity only on success, since showAd receives no activity of its
                // own.
                mReference = new WeakReference<>(activity);
                mRewardVideoAd = rewardVideoAd;
                if (mISAdListener != null) {
                    mISAdListener.onAdLoadSuccess();
                }
            }
        });
    }

    @Override
    public void showAd(@NonNull AdData adData, @NonNull RewardedVideoAdListener rewardedVideoAdListener) {

        // 1000 means the ad cannot be shown and 1001 means the ad expired. Both go to the listener
        // passed to showAd.
        if (mRewardVideoAd == null) {
            rewardedVideoAdListener.onAdShowFailed(1000, "The RewardVideo ad is not ready.");
            return;
        }

        // Expiry is checked at show time as well as in isAdAvailable, so an ad that expired after
        // loading fails with 1001.
        if (mRewardVideoAd.isExpired()) {
            rewardedVideoAdListener.onAdShowFailed(1001, "The RewardVideo ad is expired.");
            return;
        }

        // From here on, callbacks go to the listener passed to showAd, replacing the one from
        // loadAd.
        mISAdListener = rewardedVideoAdListener;
        mRewardVideoAd.setAdListener(this);
        Activity activity = null;
        if (mReference != null) {
            Context context = mReference.get();
            // Both a cleared reference and a context that is not an Activity leave activity null.
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
        }
        if (activity != null) {
            try {
                mRewardVideoAd.show(activity);
            } catch (NoSuchMethodError exception) {
                exception.printStackTrace();
                rewardedVideoAdListener.onAdShowFailed(1000, "The RewardVideo ad cannot be shown.");
            }

        } else {
            rewardedVideoAdListener.onAdShowFailed(1000, "The RewardVideo ad has no activity to show in.");
        }
    }

    @Override
    public boolean isAdAvailable(@NonNull AdData adData) {
        return mRewardVideoAd != null && !mRewardVideoAd.isExpired();
    }

    //AdListener

    @Override
    public void onAdDisplayFailed(AdError adError) {
        if (mISAdListener != null) {
            // Failures during display carry the network's own code, not this class's 1000 or 1001.
            mISAdListener.onAdShowFailed(adError.getCode(), adError.getMessage());
        }
    }

    @Override
    public void onAdDisplayed() {
        if (mISAdListener != null) {
            // One displayed event from the network becomes two LevelPlay events, opened and then
            // show success.
            mISAdListener.onAdOpened();
            mISAdListener.onAdShowSuccess();
        }
    }

    @Override
    public void onAdClicked() {
        if (mISAdListener != null) {
            mISAdListener.onAdClicked();
        }
    }

    /**
     * Nothing is forwarded here; opened is sent from onAdDisplayed.
     */
    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
        if (mISAdListener != null) {
            mISAdListener.onAdClosed();
        }
    }

    @Override
    public void onAdRewarded() {
        // The reward is passed to LevelPlay only through the listener stored at show time, and
        // nothing is sent if that listener is null.
        if (mISAdListener != null) {
            mISAdListener.onAdRewarded();
        }
    }
}
