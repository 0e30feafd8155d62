/*
 * Connects the PelmeVex SDK to the mediation layer for rewarded video and interstitial ads. Each
 * init method validates the config, stores the activity, flags a pending request and calls
 * initSDK. initSDK initializes the SDK once, with this adapter as its only event listener.
 * onStarted then runs the deferred rewarded load and the interstitial init success, and marks the
 * SDK as started so that later init calls act at once. Every SDK event carries a zone string,
 * which is matched against the configured rewarded zone first and then the interstitial zone.
 * Events with an empty zone are logged and dropped.
 */
package com.ironsource.adapters.pelmevex;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.config.AbstractAdapterConfig;
import com.ironsource.mediationsdk.config.ConfigValidationResult;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialManagerListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManagerListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.pelmevex.android.api.IAdEventsListener;
import com.pelmevex.android.api.PelmevexAPI;

import java.util.HashMap;

/**
 * Adapter between the PelmeVex SDK and mediation. One listener (this) gets events for both ad
 * units, and each event is routed by comparing its zone string with the configured rewarded and
 * interstitial zones.
 */
public class PelmeVexAdapter extends AbstractAdapter implements IAdEventsListener {

    // Adapter Version
    private static final String VERSION = "3.2.0";

    // PelmeVex SDK version
    private static final String CORE_SDK_VERSION = "1.8.0.021";


    // configurations
    private PelmeVexConfig mAdapterConfig;

    // internal variables
    private Activity mActivity;
    /**
     * Guards initSDK so PelmevexAPI.initialize runs at most once per adapter, even when both ad
     * units call init.
     */
    private boolean mDidInit = false;
    /**
     * Set by initRewardedVideo so that onStarted issues the first rewarded load; onStarted clears
     * it after that load.
     */
    private boolean mDidInitRV = false;
    /**
     * Set by initInterstitial so that onStarted reports interstitial init success; onStarted
     * clears it after reporting.
     */
    private boolean mDidInitIS = false;
    /**
     * Becomes true only in onStarted. Init calls that arrive after that load or report success
     * directly instead of waiting for a callback.
     */
    private boolean mDidInitSuccess = false;
    /**
     * Set by loadInterstitial and cleared when a matching ready event is forwarded, so a ready
     * event for the interstitial zone with no outstanding load is not reported.
     */
    private boolean mDidCallLoadIS = false;
    /**
     * The answer for isInterstitialReady: true after a forwarded interstitial ready event, and
     * false again once showInterstitial runs.
     */
    private boolean mIsISReady = false;

    // listeners
    private RewardedVideoManagerListener mRewardedVideoManager;
    private InterstitialManagerListener mInterstitialManager;

    //
    // Factory methods
    //
    public static PelmeVexAdapter startAdapter(String providerName, String providerUrl) {
        return new PelmeVexAdapter(providerName, providerUrl);
    }

    //
    // C'tor
    //
    private PelmeVexAdapter(String providerName, String providerUrl) {
        super(providerName, providerUrl);

        // init config
        mAdapterConfig = new PelmeVexConfig();
    }

    //
    // Abstract Methods Implementation
    //

    @Override
    protected AbstractAdapterConfig getConfig() {
        return mAdapterConfig;
    }

    @Override
    public int getMaxAdsPerSession(IronSource.AD_UNIT adUnit) {
        // Offerwall and any unit not listed get a limit of 0; the rewarded, interstitial and
        // banner limits come from the config.
        switch (adUnit) {
            case REWARDED_VIDEO:
                return mAdapterConfig.getMaxRewardedVideosPerSession();
            case INTERSTITIAL:
                return mAdapterConfig.getMaxInterstitialsPerSession();
            case OFFERWALL:
                return 0;
            case BANNER:
                return mAdapterConfig.getMaxBannersPerSession();
            default:
                return 0;
        }
    }

    @Override
    public int getMaxRVAdsPerIteration() {
        return mAdapterConfig.getMaxRVAdsPerIteration();
    }

    @Override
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

    //
    // Rewarded Video API
    //
    @Override
    public void setRewardedVideoListener(RewardedVideoManagerListener listener) {
        mRewardedVideoManager = listener;
    }

    @Override
    public synchronized void initRewardedVideo(Activity activity, String appKey, String userId) {

        // reset base rewarded video state machine
        mRewardedVideoHelper.reset();

        // validate credentials. if invalid stop
        ConfigValidationResult validationResult = validateConfigBeforeInitAndCallAvailabilityChangedForInvalid(mAdapterConfig, mRewardedVideoManager);
        // An invalid config returns here before the activity, timer, flags or SDK are touched, so
        // this path never reaches initSDK.
        if (!validationResult.isValid()) {
            return;
        }

        // set member params
        mActivity = activity;

        // mark rv initialization as in progress
        startRVTimer(mRewardedVideoManager);

        // init
        PelmevexAPI.getInstance().onResume(activity);
        // The flag is set before initSDK so that onStarted, whenever it arrives, still issues the
        // first rewarded load.
        mDidInitRV = true;

        // If onStarted has already run, the rewarded zone is loaded here directly, with no extra
        // parameters, instead of waiting for the callback.
        if ( mDidInitSuccess ) {

            // load
            PelmevexAPI.getInstance().load(activity, mAdapterConfig.getRVZone(), new HashMap<String, String>());
        }

        // Has no effect after the first call from either ad unit because of the mDidInit guard.
        initSDK(activity);
    }

    @Override
    public void showRewardedVideo() {
        // ignore
    }

    @Override
    public boolean isRewardedVideoAvailable() {
        // Availability comes from the helper. onAdReady sets it true, and onAdUnavailable and
        // showRewardedVideo set it false.
        boolean isAdAvailable = mRewardedVideoHelper.isVideoAvailable();
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":isRewardedVideoAvailable():" + isAdAvailable, 1);
        return isAdAvailable;
    }

    @Override
    public void showRewardedVideo(String placementId) {

        // set current placement
        mRewardedVideoHelper.setPlacementName(placementId);
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":showRewardedVideo(placement:" + placementId + ")", 1);

        // show
        String rvZone = mAdapterConfig.getRVZone();
        // Uses the activity last stored by an init call or onResume; mActivity is still null if
        // neither has run.
        PelmevexAPI.getInstance().show(mActivity, rvZone);

        // update availability
        boolean valueChanged = mRewardedVideoHelper.setVideoAvailability(false);
        // Availability drops to false as soon as show is requested. The listener is told only if
        // the stored value actually flipped, so a second show while already false sends nothing.
        if (valueChanged && mRewardedVideoManager != null) {
            mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), this);
        }
    }

    @Override
    public void onResume(Activity activity) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":onResume()", 1);
        PelmevexAPI.getInstance().onResume(activity);
        // Keeps mActivity current so that later shows, loads and close handling use the resumed
        // activity.
        mActivity = activity;
    }

    @Override
    public void onPause(Activity activity) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":onPause()", 1);
        PelmevexAPI.getInstance().onPause(activity);
    }

    @Override
    public void setAge(int age) {
        // ignore
    }

    @Override
    public void setGender(String gender) {
        // ignore
    }

    @Override
    public void setMediationSegment(String segment) {
        // ignore
    }

    //
    // IPelmevexAPI rewarded video events
    //
    @Override
    public void onAdRewardConfirmation(String s) {

        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdRewardConfirmation", 1);
        // A null or empty zone is logged at level 2 and the event is ignored; every event handler
        // below starts with the same check.
        if (TextUtils.isEmpty(s)) {
            IronSourceLoggerManager.getLogger().log(
                    IronSourceLogger.IronSourceTag.INTERNAL,
                    "onAdRewardConfirmation : Pelmevex return empty string",
                    2);
            return;
        }

        // A reward is reported only for the rewarded zone, using the placement that
        // showRewardedVideo saved; rewards for any other zone are ignored.
        if (s.equals(mAdapterConfig.getRVZone()) && mRewardedVideoManager != null) {
            Placement placement = mRewardedVideoConfig.getRewardedVideoPlacement(mRewardedVideoHelper.getPlacementName());
            mRewardedVideoManager.onRewardedVideoAdRewarded(placement, this);
        }
    }

    @Override
    public void onAdClosed(String s) {

        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdClosed", 1);
        if (TextUtils.isEmpty(s)) {
            IronSourceLoggerManager.getLogger().log(
                    IronSourceLogger.IronSourceTag.INTERNAL,
                    "onAdClosed : Pelmevex return empty string",
                    2);
            return;
        }
        // Closing a rewarded ad reports the close and then requests the next rewarded ad for the
        // same zone, so a later onAdReady can restore availability. Interstitials are not reloaded
        // here; a new one needs another loadInterstitial call.
        if (s.equals(mAdapterConfig.getRVZone())) {
            if (mRewardedVideoManager != null) {
                mRewardedVideoManager.onRewardedVideoAdClosed(this);
            }

            // load
            PelmevexAPI.getInstance().load(mActivity, mAdapterConfig.getRVZone(), new HashMap<String, String>());
        } else if (s.equals(mAdapterConfig.getISZone()) && mInterstitialManager != null) {
            mInterstitialManager.onInterstitialAdClosed(this);
        }
        // Runs for every non-empty zone after the listener has been told, including zones that
        // match neither unit.
        PelmevexAPI.getInstance().onResume(mActivity);
    }

    @Override
    public void onAdReady(String s) {

        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdReady : " + s, 1);

        // validate input
        if (TextUtils.isEmpty(s)) {

            IronSourceLoggerManager.getLogger().log(
                    IronSourceLogger.IronSourceTag.INTERNAL,
                    "onAdReady : Pelmevex return empty string",
                    2);
            return;
        }

        // rewarded video
        if (s.equals(mAdapterConfig.getRVZone())) {

            // initiation ended
            cancelRVTimer();

            // alert availability
            boolean valueChanged = mRewardedVideoHelper.setVideoAvailability(true);
            // Example: the helper holds false and a ready event arrives, so the value becomes
            // true, changes, and the listener hears true. A second ready event while it is still
            // true changes nothing and is not reported.
            if (valueChanged && mRewardedVideoManager != null) {
                mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), this);
            }
        }// interstitial
        else if (s.equals(mAdapterConfig.getISZone())) {

            // initiation ended
            cancelISLoadTimer();

            // alert is ready
            if (mInterstitialManager != null && mDidCallLoadIS) {
                // Clearing the flag means one load produces at most one ready report. A further
                // ready event for this zone without a new loadInterstitial is dropped.
                mDidCallLoadIS = false;
                mIsISReady = true;
                mInterstitialManager.onInterstitialAdReady(this);
            }
        }
    }

    @Override
    public void onAdUnavailable(String s) {

        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdUnavailable", 1);
        if (TextUtils.isEmpty(s)) {
            IronSourceLoggerManager.getLogger().log(
                    IronSourceLogger.IronSourceTag.INTERNAL,
                    "onAdUnavailable : Pelmevex return empty string",
                    2);
            return;
        }

        // If the rewarded and interstitial zones are the same string, this branch always wins and
        // the interstitial branch is never reached; every handler here follows the same order.
        if (s.equals(mAdapterConfig.getRVZone())) {

            // initiation ended
            cancelRVTimer();

            // alert availability
            boolean valueChanged = mRewardedVideoHelper.setVideoAvailability(false);
            if (valueChanged && mRewardedVideoManager != null) {
                mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), this);
            }
        } else if (s.equals(mAdapterConfig.getISZone())) {

            // initiation ended
            cancelISLoadTimer();

            // alert load failure (no ad unavailable event, only load failure)
            if (mInterstitialManager != null) {
                // Unlike onAdReady, this is reported whether or not loadInterstitial set
                // mDidCallLoadIS.
                String message = "Interstitial Load Fail, " + getProviderName();
                IronSourceError ironSourceError = ErrorBuilder.buildLoadFailedError(message);
                mInterstitialManager.onInterstitialAdLoadFailed(ironSourceError, this);
            }
        }
    }

    //
    // Interstitial API
    //
    @Override
    public void setInterstitialListener(InterstitialManagerListener listener) {
        mInterstitialManager = listener;
    }

    @Override
    public synchronized void initInterstitial(Activity activity, String appKey, String userId) {

        // validate credentials. if invalid stop
        ConfigValidationResult validationResult = validateConfigBeforeInitAndCallInitFailForInvalid(mAdapterConfig, mInterstitialManager);
        // On an invalid config nothing else runs, so mDidInitIS stays unset and initSDK is not
        // called from here.
        if (!validationResult.isValid()) {
            return;
        }

        // set member params
        mActivity = activity;

        // init
        PelmevexAPI.getInstance().onResume(activity);
        // Set before initSDK so that onStarted reports success if the SDK has not started yet.
        mDidInitIS = true;
        // If onStarted has already run, success is reported right away. Otherwise onStarted
        // reports it once the SDK starts.
        if ( mDidInitSuccess && mInterstitialManager != null ) {

            // alert ready
            mInterstitialManager.onInterstitialInitSuccess(this);
        }
        initSDK(activity);
    }

    @Override
    public void loadInterstitial() {

        // get zone
        String zone = mAdapterConfig.getISZone();

        // mark as call load
        mDidCallLoadIS = true;

        // mark as loading in progress
        startISLoadTimer(mInterstitialManager);

        // Loads with the stored activity and no extra parameters. The result arrives as onAdReady
        // or onAdUnavailable for the interstitial zone, and both cancel the load timer.
        PelmevexAPI.getInstance().load(mActivity, zone, new HashMap<String, String>());
    }

    @Override
    public void showInterstitial() {
        // ignore
    }

    /**
     * Clears the ready flag before calling show, so isInterstitialReady returns false until
     * another load is reported ready; placementName is not used.
     */
    @Override
    public void showInterstitial(String placementName) {

        // get zone
        String zone = mAdapterConfig.getISZone();

        // reset ready status
        mIsISReady = false;

        // show
        PelmevexAPI.getInstance().show(mActivity, zone);
    }

    @Override
    public boolean isInterstitialReady() {
        return mIsISReady;
    }

    //
    // Other Callbacks
    //
    @Override
    public synchronized void onStarted(final String placement) {

        // The placement argument is unused. This callback finishes whatever init work was
        // requested before the SDK started.
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onStarted", 1);

        // load if needed
        if ( mDidInitRV ) {

            PelmevexAPI.getInstance().load(mActivity, mAdapterConfig.getRVZone(), new HashMap<String, String>());
            // Cleared after the load so that a later onStarted does not load again for the same
            // init.
            mDidInitRV = false;
        }

        // inform init if needed
        if ( mDidInitIS ) {

            if (mInterstitialManager != null) {
                mInterstitialManager.onInterstitialInitSuccess(this);
            }
            mDidInitIS = false;
        }

        // mark init success
        mDidInitSuccess = true;
    }

    @Override
    public void onAdShown(String s) {

        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdShown", 1);
        if (TextUtils.isEmpty(s)) {
            IronSourceLoggerManager.getLogger().log(
                    IronSourceLogger.IronSourceTag.INTERNAL,
                    "onAdShown : Pelmevex return empty string",
                    2);
            return;
        }

        if (s.equals(mAdapterConfig.getRVZone())) {

            // alert open
            if (mRewardedVideoManager != null) {
                mRewardedVideoManager.onRewardedVideoAdOpened(this);
            }
        } else if (s.equals(mAdapterConfig.getISZone()) && mInterstitialManager != null) {

            // For an interstitial, the shown event reports both opened and show succeeded at once.
            mInterstitialManager.onInterstitialAdOpened(this);
            mInterstitialManager.onInterstitialAdShowSucceeded(this);
        }
    }

    @Override
    public void onAdClicked(String s) {

        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdClicked", 1);
        if (TextUtils.isEmpty(s)) {
            IronSourceLoggerManager.getLogger().log(
                    IronSourceLogger.IronSourceTag.INTERNAL,
                    "onAdClicked : Pelmevex return empty string",
                    2);
            return;
        }

        // Clicks are forwarded only for the interstitial zone; rewarded-zone clicks are logged and
        // dropped.
        if (s.equals(mAdapterConfig.getISZone()) && mInterstitialManager != null) {

            mInterstitialManager.onInterstitialAdClicked(this);
        }
    }

    //
    // Utilities
    //
    private synchronized void initSDK(Activity activity) {

        // The check and the set run under the lock, so concurrent init calls from both units
        // initialize the SDK only once.
        if (!mDidInit) {

            mDidInit = true;

            // get BI data
            String app_id = mAdapterConfig.getAppId();
            String base_url = mAdapterConfig.getBaseUrl();
            // The app id and base URL always come from the rewarded video settings, even when only
            // the interstitial init reached this call.
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":init(appId:" + app_id + ", baseUrl:" + base_url, 1);

            // set debug
            // the mediation SDK may not have this method so we make sure to only call it if it exists
            boolean isDebug = false;
            try {
                isDebug = isAdaptersDebugEnabled();
            } catch (NoSuchMethodError ignored) {}
            // The debug flag is applied before initialize is called, so it is in place when the
            // SDK starts.
            PelmevexAPI.setDebug(isDebug);

            // init SDK
            PelmevexAPI.getInstance().initialize(activity, base_url, app_id, this);
        }
    }
}
