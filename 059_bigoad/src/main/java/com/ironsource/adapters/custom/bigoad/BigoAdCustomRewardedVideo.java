/*
 * Connects Bigo reward video ads to the ironSource mediation rewarded video unit. loadAd builds a
 * request from the slot id in adData and the adapter's static ext string. On success, the loader
 * callback stores the ad and weakly keeps the load's activity. showAd checks the stored ad,
 * registers this object as its interaction listener and shows it. The interaction callbacks
 * forward to whichever listener load or show stored last. Closing destroys and clears the ad, so
 * each show needs a new load.
 */
package com.ironsource.adapters.custom.bigoad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

import java.lang.ref.WeakReference;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class BigoAdCustomRewardedVideo extends BaseRewardedVideo<BigoAdCustomAdapter>
        implements RewardAdInteractionListener {
    /**
     * Held weakly and set only on a successful load; if the activity is gone or was never stored,
     * showAd falls back to the no-argument show.
     */
    private WeakReference<Context> mReference;
    private RewardVideoAd         mRewardVideoAd;

    /**
     * Replaced by loadAd and again by showAd, so every callback goes to the listener from the
     * latest of those calls; it stays null until a load with a slot id.
     */
    @Nullable
    private RewardedVideoAdListener mISAdListener;

    public BigoAdCustomRewardedVideo(NetworkSettings ns) {
        super(ns);
    }

    @Override public void loadAd(AdData adData, @NonNull final Activity context,
            @NonNull final RewardedVideoAdListener rewardedVideoAdListener) {
        String slot = adData.getString("adSlotId");
        // A null or empty slot fails at once with code 1002, before the listener is stored or any
        // request starts.
        if (TextUtils.isEmpty(slot)) {
            BigoAdCustomHelper.logWarning("Failed to request Reward Video Ads because of missing slot id.");
            rewardedVideoAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, "Missing required slot id.");
            return;
        }

        mISAdListener = rewardedVideoAdListener;

        RewardVideoAdRequest request = new RewardVideoAdRequest.Builder().withSlotId(slot).build();

        RewardVideoAdLoader.Builder builder = new RewardVideoAdLoader.Builder();
        String ext = BigoAdCustomAdapter.extString;
        // The ext string is attached only when it is non-empty.
        if (!TextUtils.isEmpty(ext)) {
            builder.withExt(ext);
        }

        RewardVideoAdLoader loader = builder.withAdLoadListener(new AdLoadListener<RewardVideoAd>() {
            @Override public void onError(@NonNull AdError error) {
                BigoAdCustomHelper
                        .logWarning("Failed to request Reward Video Ads with msg: " + (error == null ? "" : error.getMessage()));
                BigoAdCustomHelper.AdapterError adapterError = BigoAdCustomHelper.convertToAdapterError(error);
                // Reads the field when the callback fires, so a later loadAd or showAd may already
                // have replaced the listener.
                mISAdListener.onAdLoadFailed(adapterError.errorType, adapterError.errorCode, adapterError.errorMsg);
            }

            @Override public void onAdLoaded(@NonNull RewardVideoAd ad) {
                BigoAdCustomHelper.logDebug("Succeed to load Reward Video Ad.");
                // Captures the activity passed to this loadAd call, for later use by showAd.
                mReference = new WeakReference<Context>(context);
                // A previous ad that differs from the new one is destroyed before being replaced,
                // so only one ad is held; the same instance is kept because it is still in use.
                if (mRewardVideoAd != null && mRewardVideoAd != ad) {
                    mRewardVideoAd.destroy();
                }
                mRewardVideoAd = ad;
                mISAdListener.onAdLoadSuccess();
            }
        }).build();

        BigoAdCustomHelper.logDebug("Start to request Reward Video Ads.");
        loader.loadAd(request);
    }

    @Override public boolean isAdAvailable(@NonNull AdData adData) {
        // Expiry is checked again in showAd, since an ad can expire between this check and the
        // show.
        return mRewardVideoAd != null && !mRewardVideoAd.isExpired();
    }

    @Override public void showAd(@NonNull AdData adData, @NonNull RewardedVideoAdListener rewardedVideoAdListener) {
        // A missing ad fails with 1000 and an expired ad with 1001, so the caller can tell the two
        // cases apart.
        if (mRewardVideoAd == null) {
            rewardedVideoAdListener.onAdShowFailed(1000, "The Reward Video ad is not ready.");
            BigoAdCustomHelper.logWarning("Did you receive a loaded event yet?");
            return;
        }
        if (mRewardVideoAd.isExpired()) {
            rewardedVideoAdListener.onAdShowFailed(1001, "The Reward Video ad is expired.");
            BigoAdCustomHelper.logWarning("The Reward Video ad is expired.");
            return;
        }

        mISAdListener = rewardedVideoAdListener;
        // Registered before show so that impression, click, reward and close events reach this
        // object.
        mRewardVideoAd.setAdInteractionListener(this);
        Activity activity = null;
        if (mReference != null) {
            Context context = mReference.get();
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
        }
        if (activity != null) {
            try {
                mRewardVideoAd.show(activity);
            } catch (java.lang.NoSuchMethodError error) {
                error.printStackTrace();
                mRewardVideoAd.show();
            }
        } else {
            mRewardVideoAd.show();
        }
    }

    /**
     * One impression is reported as both opened and shown; Bigo's own onAdOpened below only logs.
     */
    @Override public void onAdImpression() {
        BigoAdCustomHelper.logDebug("onAdImpression");
        if (mISAdListener != null) {
            mISAdListener.onAdOpened();
            mISAdListener.onAdShowSuccess();
        }
    }

    @Override public void onAdClicked() {
        BigoAdCustomHelper.logDebug("onAdClicked");
        if (mISAdListener != null) {
            mISAdListener.onAdClicked();
        }
    }

    @Override public void onAdOpened() {
        BigoAdCustomHelper.logDebug("onAdOpened");
    }

    @Override public void onAdClosed() {
        BigoAdCustomHelper.logDebug("onAdClosed");
        if (mISAdListener != null) {
            mISAdListener.onAdClosed();
        }
        // Clearing the field makes isAdAvailable false until the next successful load.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }
    }

    @Override public void onAdError(@NonNull AdError error) {
        BigoAdCustomHelper.logWarning("onAdError: " + error.getMessage());
        if (mISAdListener != null) {
            // The converted error type is dropped, because onAdShowFailed takes only a code and a
            // message.
            BigoAdCustomHelper.AdapterError adapterError = BigoAdCustomHelper.convertToAdapterError(error);
            mISAdListener.onAdShowFailed(adapterError.errorCode, adapterError.errorMsg);
        }
    }

    @Override public void onAdRewarded() {
        BigoAdCustomHelper.logDebug("onAdRewarded");
        if (mISAdListener != null) {
            mISAdListener.onAdRewarded();
        }
    }
}
