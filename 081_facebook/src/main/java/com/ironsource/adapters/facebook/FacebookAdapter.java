/*
 * Connects the host mediation SDK's interstitial flow to a Facebook InterstitialAd and reports
 * Facebook's results back to the host. initInterstitial validates the Facebook settings held in
 * mAdapterConfig, creates the ad for the configured placement and registers this adapter as its
 * listener. loadInterstitial and showInterstitial then act on that ad, and the Facebook callbacks
 * below are passed on to mInterstitialManager. The host's init and load timers are started before
 * each step and cancelled when a result arrives. The rewarded video methods do nothing and report
 * no availability, and static helpers supply the bidding token, error mapping and cache flags used
 * elsewhere.
 */
package com.ironsource.adapters.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.bidding.BiddingDataCallback;
import com.ironsource.mediationsdk.config.ConfigValidationResult;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.sdk.InterstitialManagerListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManagerListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 ** FacebookAdapter</br>
 **/

public class FacebookAdapter extends AbstractAdapter implements InterstitialAdListener {


    /**
     * Values returned by getCoreSDKVersion and getVersion respectively.
     */
    private static final String                CORE_SDK_VERSION               = "4.16.0";
    private static final String                VERSION                        = "3.0.0";

    /**
     * Created by initInterstitial and null until then, so isInterstitialReady returns false and
     * showInterstitial reports that there are no ads to show.
     */
    private InterstitialAd                     mInterstitialAd;
    /**
     * Holds the provider settings, which are read for the placement id and the per-iteration
     * interstitial limit.
     */
    private FacebookConfig                     mAdapterConfig                 = new FacebookConfig();
    /**
     * Receives every interstitial result; setInterstitialListener must run before
     * initInterstitial, because init validation failures are reported to it.
     */
    private InterstitialManagerListener        mInterstitialManager;

    /**
     * providerUrl is not used, and each call builds a new adapter.
     */
    public static FacebookAdapter startAdapter(String providerName, String providerUrl) {
        return new FacebookAdapter(providerName);
    }

    private FacebookAdapter(String providerName) {
        super(providerName, null);

    }

    /**
     * Zero because this adapter serves no rewarded video, in line with the empty rewarded methods
     * below.
     */
    public int getMaxRVAdsPerIteration() {
        return 0;
    }

    public int getMaxISAdsPerIteration() {
        return mAdapterConfig.getMaxISAdsPerIteration();
    }


    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getCoreSDKVersion() {
        return CORE_SDK_VERSION;
    }


    @Override
    public void setAge(int age) {

    }

    @Override
    public void setGender(String gender) {

    }

    @Override
    public void setMediationSegment(String segment) {

    }


    //Interstitial
    @Override
    public void setInterstitialListener(InterstitialManagerListener manager) {
        this.mInterstitialManager = manager;
    }

    @Override
    public void initInterstitial(Activity activity, String appKey, String userId) {
        // When the settings are invalid, the helper has already reported the init failure to the
        // manager, so nothing is left to do but return.
        ConfigValidationResult validationResult = validateConfigBeforeInitAndCallInitFailForInvalid(mAdapterConfig, mInterstitialManager);
        if (!validationResult.isValid()) return;
        // Init completes synchronously, so this timer is cancelled at the end of this method.
        startISInitTimer(mInterstitialManager);
        String placementId = mAdapterConfig.getPlacementId();

        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":init(placementId:" + placementId + ")", 1);
        // Each init replaces any earlier ad, and registering this adapter routes Facebook's
        // callbacks into the listener methods below.
        mInterstitialAd = new InterstitialAd(activity, placementId);
        mInterstitialAd.setAdListener(this);

        if (mInterstitialManager != null && mInterstitialAd != null)
            mInterstitialManager.onInterstitialInitSuccess(this);

        cancelISInitTimer();

    }

    @Override
    public void loadInterstitial() {
        // This timer is cancelled by onAdLoaded, onError or the catch below, whichever reports the
        // outcome first.
        startISLoadTimer(mInterstitialManager);
        // Posting to the main looper makes loadAd run on the UI thread whatever thread calls this;
        // the method returns before loading begins.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            public void run() {
                try {
                    mInterstitialAd.loadAd();
                } catch (IllegalStateException e) {
                    // An IllegalStateException thrown by loadAd is reported like an onError load
                    // failure, with the exception's message in place of Facebook's.
                    cancelISLoadTimer();
                    String errorString = "Interstitial Load Fail, " + getProviderName() + " - " + e.getLocalizedMessage();
                    IronSourceError error = ErrorBuilder.buildLoadFailedError(errorString);
                    mInterstitialManager.onInterstitialAdLoadFailed(error, FacebookAdapter.this);
                }
            }
        });
    }

    @Override
    public void showInterstitial() {

    }

    @Override
    public void showInterstitial(String placementName) {
        // The ad is shown only once it has loaded; show success is reported later by
        // onInterstitialDisplayed, and failure is reported right away.
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.show();
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":showInterstitial(placement:" + placementName + ")", 1);

        } else {
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":showInterstitial(placement:" + placementName + ") : failed", 0);
            mInterstitialManager.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"), this);

        }
    }

    @Override
    public boolean isInterstitialReady() {
        if (mInterstitialAd != null) {
            return mInterstitialAd.isAdLoaded();
        } else {
            return false;
        }
    }


    // RewardedVideo
    @Override
    public void setRewardedVideoListener(RewardedVideoManagerListener manager) {

    }

    @Override
    public void initRewardedVideo(Activity activity, String appKey, String userId) {

    }

    @Override
    public void showRewardedVideo() {

    }

    @Override
    public boolean isRewardedVideoAvailable() {
        return false;
    }


    @Override
    public void showRewardedVideo(String placementName) {

    }


    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }


    //------- Interstitial Listeners --------
    @Override
    public void onInterstitialDisplayed(Ad ad) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onInterstitialDisplayed", 1);
        // A display counts both as the ad opening and as the show succeeding, reported in that
        // order.
        if (mInterstitialManager != null) {
            mInterstitialManager.onInterstitialAdOpened(this);
            mInterstitialManager.onInterstitialAdShowSucceeded(this);
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onInterstitialDismissed", 1);
        if (mInterstitialManager != null) {
            mInterstitialManager.onInterstitialAdClosed(this);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onError ; error: " + adError.getErrorMessage(), 1);
        // Facebook calls onError when a load fails; the message becomes "Interstitial Load Fail,
        // <provider name> - <Facebook message>".
        cancelISLoadTimer();
        String errorString = "Interstitial Load Fail, " + getProviderName() + " - " + adError.getErrorMessage();
        IronSourceError error = ErrorBuilder.buildLoadFailedError(errorString);
        mInterstitialManager.onInterstitialAdLoadFailed(error, this);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdLoaded", 1);
        cancelISLoadTimer();
        // A successful load stops the load timer and marks the ad ready, after which
        // isInterstitialReady returns true.
        mInterstitialManager.onInterstitialAdReady(this);

    }

    @Override
    public void onAdClicked(Ad ad) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdClicked", 1);
        if (mInterstitialManager != null) {
            mInterstitialManager.onInterstitialAdClicked(this);
        }
    }

    //------- The LevelPlay banner and interstitial units' calls --------

    /**
     * The bidding data of both units: the Facebook bidder token.
     */
    public void collectBiddingData(Context context, BiddingDataCallback biddingDataCallback) {
        // A null or empty token sends only onFailure, and no bidding data is returned.
        String token = BidderTokenProvider.getBidderToken(context);
        if (TextUtils.isEmpty(token)) {
            biddingDataCallback.onFailure("Failed to receive token - Facebook");
            return;
        }
        Map<String, Object> biddingData = new HashMap<>();
        // The bidding data has a single entry, keyed "token".
        biddingData.put("token", token);
        biddingDataCallback.onSuccess(biddingData);
    }

    /**
     * A Facebook no-fill is a no-fill for the host; every other error is internal.
     */
    public static AdapterErrorType getLoadErrorType(AdError adError) {
        // An error with NO_FILL_ERROR_CODE maps to ADAPTER_ERROR_TYPE_NO_FILL; any other code,
        // such as a network error, maps to ADAPTER_ERROR_TYPE_INTERNAL.
        return adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE
                ? AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
                : AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL;
    }

    /**
     * Interstitials cache all their assets before they are reported loaded.
     */
    public static EnumSet<CacheFlag> getInterstitialFacebookCacheFlags() {
        return EnumSet.of(CacheFlag.ALL);
    }
}
