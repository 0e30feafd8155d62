/*
 * Connects the mediation layer's rewarded-video and interstitial calls to the InMobi SDK through
 * two InMobiInterstitial objects, one per ad type, with this adapter as the SDK listener for both.
 * Each init method checks the config, starts a timeout timer, and then hands off to a shared init
 * that runs on the UI thread, initializes the SDK once and creates the ad object. The
 * rewarded-video object is loaded at once and loaded again after each dismissal. The interstitial
 * object is loaded only when loadInterstitial is called after init succeeded. Rewarded
 * availability lives in RewardedVideoHelper, whose setters return whether a change must be
 * reported, and each SDK callback tells the two ad types apart by comparing its object with the
 * stored fields.
 */
package com.ironsource.adapters.inmobi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.config.ConfigValidationResult;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialManagerListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManagerListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.ironsource.mediationsdk.utils.RewardedVideoHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance receives the SDK callbacks for both ad objects, so every callback must branch on
 * which object fired it.
 */
public class InMobiAdapter extends AbstractAdapter implements InMobiInterstitial.InterstitialAdListener2 {

    /**
     * Created and loaded by init for type RV, and loaded again in onAdDismissed.
     */
    private InMobiInterstitial mInMobiRewardedVideo;
    /**
     * Created by init for type IS but not loaded there; loadInterstitial must run before it can
     * become ready.
     */
    private InMobiInterstitial mInMobiInterstitial;
    /**
     * Set to true after the first SDK init; set back to false when config validation fails, so a
     * later valid init calls the SDK init again.
     */
    private Boolean mAlreadyInitiated;
    /**
     * Source of the account id, the placement ids and the per-iteration and max-video limits.
     */
    private InMobiConfig mAdapterConfig;

    // adapter version
    private static final String VERSION = "3.0.1";
    private static final String CORE_SDK_VERSION = "6.0.4";

    // Helper objects
    private RewardedVideoHelper       mRewardedVideoHelper;
    /**
     * Assigned by setRewardedVideoListener and null until then; most rewarded callbacks check it
     * first.
     */
    private RewardedVideoManagerListener mRewardedVideoManager;
    /**
     * Assigned by setInterstitialListener; it must be set before initInterstitial so the init
     * timer and success callback have a target.
     */
    private InterstitialManagerListener mInterstitialManager;

    /**
     * The constructor is private, so instances are created only through this factory.
     */
    public static InMobiAdapter startAdapter(String providerName, String providerUrl) {
        return new InMobiAdapter(providerName, providerUrl);
    }

    private InMobiAdapter(String providerName, String providerUrl) {
        super(providerName, providerUrl);
        mAlreadyInitiated = false;
        mRewardedVideoHelper = new RewardedVideoHelper();
        mAdapterConfig = new InMobiConfig();
    }

    /**
     * Both per-iteration limits are read from the config on every call rather than cached.
     */
    public int getMaxRVAdsPerIteration() {
        return mAdapterConfig.getMaxRVAdsPerIteration();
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

    ///////////////////////////////////////////////////
    // ****************** Base Adapter ************** //
    ///////////////////////////////////////////////////

    @Override
    public void onResume(Activity activity) {
        // Lifecycle events are only logged; nothing is forwarded to the SDK.
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":onResume()", 1);
    }

    @Override
    public void onPause(Activity activity) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":onPause()", 1);
    }

    @Override
    public void setAge(int age) {
        // The age is forwarded unchanged, with no range check.
        InMobiSdk.setAge(age);
    }

    @Override
    public void setGender(String gender) {
        // Matching ignores case, and any other value, null included, leaves the SDK gender as it
        // was.
        if ("male".equalsIgnoreCase(gender)) {
            InMobiSdk.setGender(InMobiSdk.Gender.MALE);
        } else if ("female".equalsIgnoreCase(gender)) {
            InMobiSdk.setGender(InMobiSdk.Gender.FEMALE);
        }
    }

    /**
     * Segments are not forwarded, so this call has no effect.
     */
    @Override
    public void setMediationSegment(String segment) {
    }

    ///////////////////////////////////////////////////////////
    // ****************** SDK Dependent API ************** //
    //////////////////////////////////////////////////////////

    // init network SDK ONCE
    private synchronized void init(final Activity activity, final String type, final String account_id, final long rv_placement_id, final long is_placement_id) {
        // SDK init and ad object creation run on the UI thread; the synchronized modifier covers
        // only the scheduling of this runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Both init paths post here to the UI thread, so the check-then-set of the flag
                // runs one request at a time and the SDK init call is skipped while the flag is
                // true.
                synchronized (mAlreadyInitiated) {
                    if (!mAlreadyInitiated) {
                        InMobiSdk.init(activity, account_id);
                        // The SDK log level follows the adapter debug setting at the time of the
                        // first init only.
                        if (isAdaptersDebugEnabled()) {
                            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
                        } else {
                            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.NONE);
                        }
                        mAlreadyInitiated = true;
                    }

                    // The same extras, a fixed partner tag and this adapter's version, are
                    // attached to whichever ad object is made below.
                    Map<String, String> map = new HashMap<>();
                    map.put("tp", "c_supersonic");
                    map.put("tp-ver", getVersion());

                    // The type picks the object; the other placement id argument is unused and
                    // passed as 0, so initRewardedVideo calls init(activity, "RV", account, rvId,
                    // 0).
                    if ("RV".equals(type)) {
                        mInMobiRewardedVideo = new InMobiInterstitial(activity, rv_placement_id, InMobiAdapter.this);
                        mInMobiRewardedVideo.setExtras(map);
                        mInMobiRewardedVideo.load();
                    } else if (type.equals("IS")) {
                        // The init timer is cancelled before success is reported, so the timeout
                        // cannot also fire; no ad is requested here.
                        cancelISInitTimer();
                        mInMobiInterstitial = new InMobiInterstitial(activity, is_placement_id, InMobiAdapter.this);
                        mInMobiInterstitial.setExtras(map);
                        if (mInterstitialManager != null) {
                            mInterstitialManager.onInterstitialInitSuccess(InMobiAdapter.this);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setRewardedVideoListener(RewardedVideoManagerListener manager) {
        mRewardedVideoManager = manager;
    }

    @Override
    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        // The helper is reset and given the configured max videos before the timer starts, so
        // counts from an earlier init do not carry over.
        mRewardedVideoHelper.reset();
        mRewardedVideoHelper.setMaxVideo(mAdapterConfig.getMaxVideos());

        //set start Rewarded Video awaiting timer
        startRVTimer(mRewardedVideoManager);

        // An invalid config stops the init here, before any SDK call or placement check.
        ConfigValidationResult validationRVResult = validateConfigBeforeInitAndCallAvailabilityChangedForInvalid(mAdapterConfig, mRewardedVideoManager);
        if (!validationRVResult.isValid()) {
            mAlreadyInitiated = false;
            return;
        }

        String account_id = mAdapterConfig.getAccountId();

        // PlacementId is mandatory for video ads
        long rv_placement_id = mAdapterConfig.getRVPlacementId();
        // A placement id of 0 counts as missing: availability is set to false and reported only if
        // that changed, and init is never called, so the object stays null.
        if (rv_placement_id == 0) {
            IronSourceError sse = new IronSourceError(505, "placementId value must be numeric");
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " - " + sse.getErrorMessage(), 2);
            boolean shouldNotify = mRewardedVideoHelper.setVideoAvailability(false);
            if (shouldNotify && mRewardedVideoManager != null) {
                mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), InMobiAdapter.this);
            }
            return;
        }
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":init(accountId:" + account_id + ", rvPlacementId:" + rv_placement_id, 1);
        // Only the rewarded placement id is passed; the interstitial slot gets 0.
        init(activity, "RV", account_id, rv_placement_id, 0);
    }

    /**
     * The no-argument show does nothing; shows go through the placement overload.
     */
    @Override
    public void showRewardedVideo() {

    }

    @Override
    public boolean isRewardedVideoAvailable() {
        // check InMobi isReady() API
        boolean inMobiStatus = mInMobiRewardedVideo != null && mInMobiRewardedVideo.isReady();
        // The SDK's readiness is pushed into the helper, and the value returned is read back from
        // the helper rather than taken from inMobiStatus directly.
        mRewardedVideoHelper.setVideoAvailability(inMobiStatus);
        boolean result = mRewardedVideoHelper.isVideoAvailable();
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":isRewardedVideoAvailable(): " + result, 1);
        return result;
    }

    @Override
    public void showRewardedVideo(String placementName) {
        // The placement name is kept so that onAdRewardActionCompleted can look up the reward
        // placement later.
        mRewardedVideoHelper.setPlacementName(placementName);
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":showRewardedVideo(placement:" + placementName + ")", 1);
        // The readiness check and show run on the main looper, so readiness is judged when the
        // runnable runs, not when this method is called.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                boolean shouldNotify;
                if (mInMobiRewardedVideo != null && mInMobiRewardedVideo.isReady()) {
                    mInMobiRewardedVideo.show();

                    // Each show advances the helper's video count, and its return value says
                    // whether availability changed and must be reported.
                    shouldNotify = mRewardedVideoHelper.increaseCurrentVideo();
                } else {
                    // When no ad is ready, the helper is marked unavailable and a no-ads show
                    // failure is sent before the availability check below.
                    shouldNotify = mRewardedVideoHelper.setVideoAvailability(false);
                    mRewardedVideoManager.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"), InMobiAdapter.this);
                }
                if (shouldNotify && mRewardedVideoManager != null) {
                    mRewardedVideoManager.onRewardedVideoAvailabilityChanged(
                            mRewardedVideoHelper.isVideoAvailable(), InMobiAdapter.this);
                }
            }
        });
    }

    ///////////////////////////////////////////////////////////
    // ****************** INTERSTITIAL API ************** //
    //////////////////////////////////////////////////////////

    @Override
    public void setInterstitialListener(InterstitialManagerListener manager) {
        mInterstitialManager = manager;
    }

    @Override
    public void initInterstitial(final Activity activity, String appKey, String userId) {
        //set start Interstitial init awaiting timer
        startISInitTimer(mInterstitialManager);

        // On invalid config the method returns without calling init, so no interstitial object is
        // created.
        ConfigValidationResult validationISResult = validateConfigBeforeInitAndCallInitFailForInvalid(mAdapterConfig, mInterstitialManager);
        if (!validationISResult.isValid()) {
            mAlreadyInitiated = false;
            return;
        }

        String account_id = mAdapterConfig.getAccountId();

        // PlacementId is mandatory for interstitial ads
        long is_placement_id = mAdapterConfig.getISPlacementId();
        // A zero placement id ends init with error 505 sent to the listener; mInMobiInterstitial
        // stays unset, so loadInterstitial must not be called after this path.
        if (is_placement_id == 0) {
            IronSourceError sse = new IronSourceError(505, "placementId value must be numeric");
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " - " + sse.getErrorMessage(), 2);
            if (mInterstitialManager != null) {
                mInterstitialManager.onInterstitialInitFailed(sse, this);
            }
            return;
        }
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":init(accountId:" + account_id + ", isPlacementId:" + is_placement_id, 1);
        init(activity, "IS", account_id, 0, is_placement_id);
    }

    @Override
    public void loadInterstitial() {
        //set start Interstitial load awaiting timer
        startISLoadTimer(mInterstitialManager);

        //call loadAd from UI thread
        Handler h = new Handler(Looper.getMainLooper());
        // The load is posted to the main thread and needs the object created by a successful
        // initInterstitial; the outcome arrives in onAdLoadSucceeded or onAdLoadFailed.
        h.post(new Runnable() {
            @Override
            public void run() {
                mInMobiInterstitial.load();
            }
        });
    }

    @Override
    public void showInterstitial() {

    }

    @Override
    public void showInterstitial(final String placementName) {

        //show Interstitial from UI thread
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked on the main thread just before showing; a not-ready ad
                // gives a no-ads show failure instead.
                if (mInMobiInterstitial != null && mInMobiInterstitial.isReady()) {
                    log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":showInterstitial(placement:" + placementName + ")", 1);
                    mInMobiInterstitial.show();
                } else {
                    log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":showInterstitial(placement:" + placementName + ") : failed",0);
                    mInterstitialManager.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"),InMobiAdapter.this);
                }
            }
        });
    }

    @Override
    public boolean isInterstitialReady() {
        // Returns false before init has created the object and while a load is still pending.
        return mInMobiInterstitial != null && mInMobiInterstitial.isReady();
    }

    ///////////////////////////////////////////////////////////
    // ********** InMobiInterstitial.InterstitialAdListener2 INTERFACE** //
    //////////////////////////////////////////////////////////

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        // Rewards are handled only for the rewarded-video object; reward events from the
        // interstitial object are logged and ignored.
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdRewardActionCompleted", 1);
        // onReward - check it's for correct interstitial
        if (inMobiInterstitial.equals(mInMobiRewardedVideo)) {
            if (mRewardedVideoManager != null) {
                // The placement comes from the name stored by showRewardedVideo, looked up in
                // mRewardedVideoConfig held by the base class.
                Placement currentPlacement = mRewardedVideoConfig.getRewardedVideoPlacement(mRewardedVideoHelper.getPlacementName());
                mRewardedVideoManager.onRewardedVideoAdRewarded(currentPlacement, InMobiAdapter.this);
            }
        }
    }

    @Override
    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdDisplayFailed", 1);
        // onShowFailed - check it's for correct interstitial
        if (inMobiInterstitial.equals(mInMobiRewardedVideo)) {
            // Show failure is always reported when a listener is set, while the availability
            // change is sent only if marking unavailable changed the helper state.
            boolean shouldNotify = mRewardedVideoHelper.setVideoAvailability(false);
            if (mRewardedVideoManager != null) {
                mRewardedVideoManager.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"), InMobiAdapter.this);

                if (shouldNotify) {
                    mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), InMobiAdapter.this);
                }
            }
        } else if (inMobiInterstitial.equals(mInMobiInterstitial)) {
            if (mInterstitialManager != null) {
                mInterstitialManager.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"), InMobiAdapter.this);
            }
        }
    }

    /**
     * Nothing is reported here; the opened event is sent from onAdDisplayed.
     */
    @Override
    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        // For interstitials, opened and show-succeeded are both sent from this single SDK event.
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdDisplayed", 1);
        // onShow - check it's for correct interstitial
        if (inMobiInterstitial.equals(mInMobiRewardedVideo)) {
            if (mRewardedVideoManager != null) {
                mRewardedVideoManager.onRewardedVideoAdOpened(InMobiAdapter.this);
            }
        } else if (inMobiInterstitial.equals(mInMobiInterstitial)) {
            if (mInterstitialManager != null) {
                mInterstitialManager.onInterstitialAdOpened(this);
                mInterstitialManager.onInterstitialAdShowSucceeded(this);
            }
        }
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdDismissed", 1);
        // onHide - check it's for correct interstitial
        if (inMobiInterstitial.equals(mInMobiRewardedVideo)) {
            // After a close the helper is marked unavailable and the ad is loaded again, so
            // availability returns to true only when that reload reaches onAdLoadSucceeded.
            boolean shouldTriggerCallback = mRewardedVideoHelper.setVideoAvailability(false);
            if (mRewardedVideoManager != null) {
                mRewardedVideoManager.onRewardedVideoAdClosed(InMobiAdapter.this);
                if (shouldTriggerCallback) {
                    mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), InMobiAdapter.this);
                }
            }
            // reload RV after it was dismissed to get another fill
            mInMobiRewardedVideo.load();
        } else if (inMobiInterstitial.equals(mInMobiInterstitial)) {
            if (mInterstitialManager != null) {
                mInterstitialManager.onInterstitialAdClosed(this);
            }
        }
    }

    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        // Clicks are reported only for the interstitial object; interactions on the rewarded
        // object are just logged.
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdInteraction", 1);
        // onClick - check it's for correct interstitial
        if (inMobiInterstitial.equals(mInMobiInterstitial)) {
            if (mInterstitialManager != null) {
                mInterstitialManager.onInterstitialAdClicked(this);
            }
        }
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        // Each branch cancels its own timer before reporting, so a finished load is not also
        // reported as a timeout.
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdLoadSucceeded", 1);
        // onLoaded - check it's for correct interstitial
        if (inMobiInterstitial.equals(mInMobiRewardedVideo)) {
            //cancel Rewarded Video awaiting timer
            cancelRVTimer();
            boolean shouldTriggerCallback = mRewardedVideoHelper.setVideoAvailability(true);
            if (shouldTriggerCallback && mRewardedVideoManager != null) {
                mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), InMobiAdapter.this);
            }
        } else if (inMobiInterstitial.equals(mInMobiInterstitial)) {
            //cancel Interstitial load awaiting timer
            cancelISLoadTimer();
            if (mInterstitialManager != null) {
                mInterstitialManager.onInterstitialAdReady(InMobiAdapter.this);
            }
        }
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        // The SDK message is logged for both types; rewarded failures become an availability
        // change, while interstitial failures become a load error.
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdLoadFailed ; error: " + inMobiAdRequestStatus.getMessage(), 1);
        // onLoadFailed - check it's for correct interstitial
        if (inMobiInterstitial.equals(mInMobiRewardedVideo)) {
            //cancel Rewarded Video awaiting timer
            cancelRVTimer();
            boolean shouldTriggerCallback = mRewardedVideoHelper.setVideoAvailability(false);
            if (shouldTriggerCallback && mRewardedVideoManager != null) {
                mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), InMobiAdapter.this);
            }
        } else if (inMobiInterstitial.equals(mInMobiInterstitial)) {
            //cancel Interstitial load awaiting timer
            cancelISLoadTimer();
            if (mInterstitialManager != null) {
                // The message joins a fixed prefix, the provider name and the SDK message, for
                // example "Interstitial Load Fail, <provider> - <message>".
                String errorString = "Interstitial Load Fail, " + getProviderName() + " - " + inMobiAdRequestStatus.getMessage();
                IronSourceError error = ErrorBuilder.buildLoadFailedError(errorString);
                mInterstitialManager.onInterstitialAdLoadFailed(error, InMobiAdapter.this);
            }
        }
    }

    /**
     * Nothing is reported on receipt; readiness is reported only once onAdLoadSucceeded fires.
     */
    @Override
    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
        // Leaving the app is only logged and is not passed to either manager.
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onUserLeftApplication", 1);
    }
}
