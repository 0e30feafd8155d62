/*
 * Connects the MoPub rewarded-video SDK to the mediation layer's adapter contract. The
 * interstitial methods are empty stubs, and isInterstitialReady always returns false.
 * initRewardedVideo validates MoPubConfig, reads the ad unit id, registers this object as MoPub's
 * listener and starts the first load; fetchVideo and the close callback reload with the same id
 * and request parameters. Availability is tracked in the inherited mRewardedVideoHelper. Each
 * MoPub callback updates that helper and forwards the event to the RewardedVideoManagerListener
 * stored by setRewardedVideoListener. That listener is handed to validation inside
 * initRewardedVideo, so it has to be set first for config failures to reach it.
 */
package com.ironsource.adapters.mopub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.config.AbstractAdapterConfig;
import com.ironsource.mediationsdk.config.ConfigValidationResult;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialManagerListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManagerListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;

/**
 * Implementing MoPubRewardedVideoListener lets the same instance that requests ads also receive
 * the load, start, error, close and reward callbacks for them.
 */
public class MoPubAdapter extends AbstractAdapter implements MoPubRewardedVideoListener {


    private static final String VERSION = "3.2.0";
    private static final String CORE_SDK_VERSION = "4.15.0";
    /**
     * Every load call passes this through mRequestParameters, which the constructor builds once,
     * so reassigning this field afterwards changes no request.
     */
    private String TP_PARAM = "q=imext";

    private MoPubConfig mAdapterConfig = new MoPubConfig();

    // Rewarded Video
    private boolean mIsInitialized = false;
    /**
     * Set from config only by a successful initRewardedVideo and null until then; the load
     * callbacks compare incoming ids to it so that only this unit changes availability.
     */
    private String mRewardedVideoId;
    private MoPubRewardedVideoManager.RequestParameters mRequestParameters;
    private RewardedVideoManagerListener mRewardedVideoManager;


    /**
     * The constructor is private, so instances are created only through this static factory.
     */
    public static MoPubAdapter startAdapter(String providerName, String providerUrl) {
        return new MoPubAdapter(providerName, providerUrl);
    }

    private MoPubAdapter(String providerName, String providerUrl) {
        super(providerName, providerUrl);
        mRequestParameters = new MoPubRewardedVideoManager.RequestParameters(TP_PARAM);
    }

    @Override
    public void onResume(Activity activity) {
        // On every resume the activity goes through MoPub's create, start and resume hooks, in
        // that order.
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":onResume()", 1);
        MoPub.onCreate(activity);
        MoPub.onStart(activity);
        MoPub.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":onPause()", 1);
        // Pausing forwards pause and then stop to MoPub.
        MoPub.onPause(activity);
        MoPub.onStop(activity);
    }

    /**
     * Targeting setters are accepted and ignored; nothing is forwarded to MoPub.
     */
    @Override
    public void setAge(int age) {}

    @Override
    public void setGender(String gender) {}

    @Override
    public void setMediationSegment(String segment) {}

    @Override
    public void setRewardedVideoListener(RewardedVideoManagerListener manager) {
        mRewardedVideoManager = manager;
    }

    @Override
    public void fetchVideo() {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":" + "fetchVideo():", 1);
        // Before a successful init the request is silently dropped, because mRewardedVideoId would
        // still be unset.
        if (mIsInitialized) {
            MoPubRewardedVideos.loadRewardedVideo(mRewardedVideoId, mRequestParameters);
        }
    }

    @Override
    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":" + "initRewardedVideo():", 1);
        // After a successful init, repeat calls are ignored. A failed attempt leaves
        // mIsInitialized false, so a later call runs the whole sequence again.
        if (!mIsInitialized) {
            // Resetting the shared helper first means each attempt starts from the reset state,
            // not from an earlier failed attempt.
            mRewardedVideoHelper.reset();

            // The inherited validator receives the listener; on an invalid result init stops here
            // and the adapter stays uninitialized.
            ConfigValidationResult validationResult = validateConfigBeforeInitAndCallAvailabilityChangedForInvalid(mAdapterConfig,
                    mRewardedVideoManager);
            if (!validationResult.isValid()) {
                return;
            }
            mRewardedVideoId = mAdapterConfig.getRVAdUnitId();
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":" + "initRewardedVideo(): mRewardedVideoId: " + mRewardedVideoId, 1);

            // A null or empty id ends init without calling the listener, and mIsInitialized stays
            // false.
            if (TextUtils.isEmpty(mRewardedVideoId)) {
                return;
            }

            // The timer starts before the first load is issued; both onRewardedVideoLoadSuccess
            // and onRewardedVideoLoadFailure cancel it.
            startRVTimer(mRewardedVideoManager);
            mIsInitialized = true;

            // MoPub is initialized with the activity, then this object is registered as listener,
            // then the load is requested, so the load's callbacks reach this adapter.
            MoPubRewardedVideos.initializeRewardedVideo(activity);
            MoPubRewardedVideos.setRewardedVideoListener(this);
            MoPubRewardedVideos.loadRewardedVideo(mRewardedVideoId, mRequestParameters);

        }
    }

    /**
     * Only the overload that takes a placement name shows an ad.
     */
    @Override
    public void showRewardedVideo() {
        // Do nothing
    }

    @Override
    public boolean isRewardedVideoAvailable() {
        // Asks MoPub on every call rather than reading the helper's stored availability.
        boolean hasRV = MoPubRewardedVideos.hasRewardedVideo(mRewardedVideoId);
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":" + "isRewardedVideoAvailable(): " + hasRV, 1);
        return hasRV;
    }

    @Override
    public void showRewardedVideo(String placementName) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":" + "showRewardedVideo():", 1);

        // With no init or no ad loaded, the listener gets a no-ads show failure. Availability is
        // set to false, and an availability change is sent only when setVideoAvailability returns
        // true.
        if (!mIsInitialized || !isRewardedVideoAvailable()) {
            if (mRewardedVideoManager != null) {
                boolean shouldNotify = mRewardedVideoHelper.setVideoAvailability(false);

                mRewardedVideoManager.onRewardedVideoAdShowFailed(
                        ErrorBuilder.buildNoAdsToShowError("Rewarded Video"),
                        this);

                if (shouldNotify) {
                    mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), this);
                }
            }
            return;
        }

        // The placement name is saved before showing so that onRewardedVideoCompleted can look up
        // the reward placement by it.
        mRewardedVideoHelper.setPlacementName(placementName);
        // Show rewarded ad associated with the specified adUnitId
        MoPubRewardedVideos.showRewardedVideo(mRewardedVideoId);

        // Setting the video availability AFTER the call of the show API
        boolean shouldNotify = mRewardedVideoHelper.setVideoAvailability(false);

        // The helper has already been marked unavailable at this point; only the notification
        // depends on a listener being set.
        if (mRewardedVideoManager != null && shouldNotify) {
            mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), this);
        }
    }

    @Override
    public void initInterstitial(Activity activity, String appKey, String userId) {}

    @Override
    public void loadInterstitial() {}

    @Override
    public void showInterstitial() {}

    @Override
    public void showInterstitial(String placementName) {}

    @Override
    public boolean isInterstitialReady() { return false; }

    @Override
    public void setInterstitialListener(InterstitialManagerListener manager) {}

    @Override
    protected AbstractAdapterConfig getConfig() {
        return mAdapterConfig;
    }

    @Override
    public int getMaxAdsPerSession(IronSource.AD_UNIT adUnit) {
        // Starts at 0, which OFFERWALL keeps because its case has no assignment.
        int maxAdsPerSession = 0;
        switch (adUnit) {
            case REWARDED_VIDEO:
                maxAdsPerSession = mAdapterConfig.getMaxRewardedVideosPerSession();
                break;
            case INTERSTITIAL:
                maxAdsPerSession = mAdapterConfig.getMaxInterstitialsPerSession();
                break;
            case OFFERWALL:
                break;
            case BANNER:
                maxAdsPerSession = mAdapterConfig.getMaxBannersPerSession();
                break;
        }

        return maxAdsPerSession;
    }

    @Override
    public int getMaxRVAdsPerIteration() {
        return mAdapterConfig.getMaxRVAdsPerIteration();
    }

    @Override
    public int getMaxISAdsPerIteration() {
        // Interstitials are not supported here, so the per-iteration limit is zero.
        return 0;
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
    public void onRewardedVideoLoadSuccess(@NonNull final String adUnitId) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":" + "onRewardedVideoLoadSuccess():", 1);
        // The timer is cancelled for any ad unit id, before the id check.
        cancelRVTimer();
        // Loads for other ad unit ids, or with no listener set, cancel the timer but leave
        // availability unchanged.
        if (adUnitId.equals(mRewardedVideoId) && mRewardedVideoManager != null) {
            boolean shouldNotify = mRewardedVideoHelper.setVideoAvailability(true);
            if (shouldNotify) {
                mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), this);
            }
        }
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull final String adUnitId, @NonNull MoPubErrorCode errorCode) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":" + "onRewardedVideoLoadFailure(): errorCode: " + errorCode.toString(), 1);
        cancelRVTimer();
        if (adUnitId.equals(mRewardedVideoId) && mRewardedVideoManager != null) {
            boolean shouldNotify = mRewardedVideoHelper.setVideoAvailability(false);
            if (shouldNotify) {
                mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), this);
            }
        }
    }

    @Override
    public void onRewardedVideoStarted(@NonNull final String adUnitId) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":" + "onRewardedVideoStarted():", 1);
        // MoPub's single start event is reported as two listener events, opened and then started.
        if (mRewardedVideoManager != null) {
            mRewardedVideoManager.onRewardedVideoAdOpened(this);
            mRewardedVideoManager.onRewardedVideoAdStarted(this);
        }
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull final String adUnitId, @NonNull MoPubErrorCode errorCode) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":" + "onRewardedVideoPlaybackError(): errorCode: " + errorCode.toString(), 1);
        if (mRewardedVideoManager != null) {
            // A playback error marks the ad unavailable and reports a show failure carrying
            // MoPub's error code text. It then sends an availability change only if the helper
            // returned true.
            boolean shouldNotify = mRewardedVideoHelper.setVideoAvailability(false);

            mRewardedVideoManager.onRewardedVideoAdShowFailed(ErrorBuilder.buildShowFailedError(
                    "Rewarded Video",
                    errorCode.toString()),
                    this);

            if(shouldNotify) {
                mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), this);
            }
        }
    }

    @Override
    public void onRewardedVideoClicked(@NonNull final String adUnitId) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":" + "onRewardedVideoClicked():", 1);
    }

    @Override
    public void onRewardedVideoClosed(@NonNull final String adUnitId) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":" + "onRewardedVideoClosed():", 1);
        if (mRewardedVideoManager != null) {
            mRewardedVideoManager.onRewardedVideoAdClosed(this);
        }
        // The next ad is requested after every close, even when no listener is set, so an ad can
        // be ready for the next show.
        MoPubRewardedVideos.loadRewardedVideo(mRewardedVideoId, mRequestParameters);
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull final Set<String> adUnitIds,@NonNull MoPubReward reward) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":" + "onRewardedVideoCompleted():", 1);
        if (mRewardedVideoManager != null) {
            // The reward placement comes from the name saved in showRewardedVideo(String). The
            // rewarded event is sent before the ended event.
            Placement currentPlacement = mRewardedVideoConfig.getRewardedVideoPlacement(mRewardedVideoHelper.getPlacementName());
            mRewardedVideoManager.onRewardedVideoAdRewarded(currentPlacement, this);
            mRewardedVideoManager.onRewardedVideoAdEnded(this);
        }
    }
}
