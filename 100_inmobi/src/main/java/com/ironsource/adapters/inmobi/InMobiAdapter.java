/*
 * Bridges the ironSource mediation SDK to the InMobi SDK for rewarded video, interstitial and
 * banner ads. The mediation layer first hands in its manager listeners and then calls an init
 * method for each ad unit. Each init method validates the shared config, rejects a zero placement
 * id and passes control to the private init, which starts the InMobi SDK once on the UI thread and
 * builds that unit's ad object. Rewarded video and interstitial share one InMobiInterstitial
 * listener, this class, and the callbacks that forward events tell the two units apart by
 * comparing the reporting object with the two stored instances. Banners go through loadBanner,
 * which builds an InMobiBanner, sizes it in pixels and adds it to the mediation layout; timers
 * inherited from the base class are started before each init or load and cancelled in the matching
 * outcome callbacks.
 */
package com.ironsource.adapters.inmobi;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.BannerAdaptersListener;
import com.ironsource.mediationsdk.EBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.config.AbstractAdapterConfig;
import com.ironsource.mediationsdk.config.ConfigValidationResult;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLogger.IronSourceTag;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerManagerListener;
import com.ironsource.mediationsdk.sdk.InterstitialManagerListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManagerListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances come only from startAdapter, because the constructor is private. One instance holds
 * the state of all three ad units, so the init flag, the config and the manager listeners are
 * shared across units.
 */
public class InMobiAdapter extends AbstractAdapter implements InMobiInterstitial.InterstitialAdListener2 {

    // Versions
    private final static String VERSION = "3.2.1";
    private final static String CORE_SDK_VERSION = "6.0.4";

    // SDK Essentials
    private Boolean mAlreadyInitiated = false;

    /*------   Adapter general methods  -------*/

    public static InMobiAdapter startAdapter(String providerName, String providerUrl) {
        // Factory used by the mediation layer; each call returns a new adapter with its own new
        // InMobiConfig.
        return new InMobiAdapter(providerName, providerUrl);
    }

    // Config
    private InMobiConfig mAdapterConfig;

    /**
     * Hands the adapter's InMobiConfig to the base class under its abstract type; it is the same
     * object the init methods validate and read the account and placement ids from.
     */
    protected AbstractAdapterConfig getConfig() {
        return mAdapterConfig;
    }

    // Adapter Constructor
    private InMobiAdapter(String providerName, String providerUrl) {
        super(providerName, providerUrl);
        // The config object exists from construction, so getConfig and the init methods never see
        // a null config.
        mAdapterConfig = new InMobiConfig();
    }

    /**
     * Maps each ad unit to its per-session cap from the config; offerwall and any unit not listed
     * return 0.
     */
    public int getMaxAdsPerSession(IronSource.AD_UNIT adUnit) {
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

    /**
     * Set by setInterstitialListener and null until then, so the callbacks below check it before
     * forwarding interstitial events.
     */
    private InterstitialManagerListener mInterstitialManager;

    // Banner sizes in dp
    private final int INMOBI_WIDTH_320 = 320;
    private final int INMOBI_WIDTH_300 = 300;
    private final int INMOBI_WIDTH_728 = 728;
    /**
     * In loadBanner, heights 50 and 90 pair with width 320, height 250 with width 300, and height
     * 90 with width 728.
     */
    private final int INMOBI_HEIGHT_50 = 50;
    private final int INMOBI_HEIGHT_90 = 90;
    private final int INMOBI_HEIGHT_250 = 250;

    /*------   RV , IS , and OW specific params  -------*/
    // holds the adapter's RV object
    private InMobiInterstitial mInMobiRewardedVideo;
    /**
     * The rewarded video object is built and loaded inside init, while the interstitial object is
     * built there but loaded only by loadInterstitial. Both are written on the UI thread and
     * compared by equality in every forwarding callback.
     */
    private InMobiInterstitial mInMobiInterstitial;

    /**
     * Set by setRewardedVideoListener; receives availability changes and the open, close, reward
     * and show-failure events for rewarded video.
     */
    private RewardedVideoManagerListener mRewardedVideoManager;
    /*------   RV , IS , and OW specific params  -------*/

    public int getMaxRVAdsPerIteration() {
        // Both iteration caps are read straight from the config on each call.
        return mAdapterConfig.getMaxRVAdsPerIteration();
    }

    public int getMaxISAdsPerIteration() {
        return mAdapterConfig.getMaxISAdsPerIteration();
    }

    // Get adapter version
    public String getVersion() {
        return VERSION;
    }

    // Get SDK version
    public String getCoreSDKVersion() {
        return CORE_SDK_VERSION;
    }

    // Adapter Application events
    @Override
    public void onResume (Activity activity){
        // The lifecycle hooks only log; nothing is passed on to the InMobi SDK on resume or pause.
        log(IronSourceTag.ADAPTER_API, getProviderName() + ":onResume()", 1);
    }

    @Override
    public void onPause (Activity activity){
        log(IronSourceTag.ADAPTER_API, getProviderName() + ":onPause()", 1);
    }

    // Need to set user age for targeting
    @Override
    public void setAge(int age) {
        // Passed to a static InMobi SDK setter, so it applies to every ad unit this adapter
        // serves.
        InMobiSdk.setAge(age);
    }

    // Need to set user gender for targeting
    @Override
    public void setGender(String gender) {
        // The match ignores case; any other value, including null, leaves the InMobi gender
        // setting unchanged.
        if ("male".equalsIgnoreCase(gender)) {
            InMobiSdk.setGender(InMobiSdk.Gender.MALE);
        } else if ("female".equalsIgnoreCase(gender)) {
            InMobiSdk.setGender(InMobiSdk.Gender.FEMALE);
        }
    }

    /**
     * Mediation segments are accepted and ignored.
     */
    @Override
    public void setMediationSegment(String mediationSegment) {
    }

    /**
     * Builds a new map on each call holding a fixed partner tag and this adapter's version; it is
     * attached to every rewarded video, interstitial and banner object, so each request carries
     * both values.
     */
    private Map<String, String> getExtrasMap() {
        Map<String,String> map = new HashMap<String,String>();
        map.put("tp", "c_supersonic");
        map.put("tp-ver",getVersion());
        return map;
    }

    /**
     * Every unit's init path ends here. The work is posted with runOnUiThread, so the ad objects
     * are created on the UI thread and may not exist yet when this method returns. The flag makes
     * InMobiSdk.init run only while the flag is false, and a rejected config in any init method
     * sets it back to false. The branch on type runs on every call, whether or not the SDK step
     * was skipped.
     */
    private synchronized void init(final Activity activity, final String type, final String account_id, final long rv_placement_id, final long is_placement_id) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mAlreadyInitiated) {
                    if (!mAlreadyInitiated) {
                        // Initialize the InMobi SDK with the account id
                        InMobiSdk.init(activity, account_id);

                        // Set logger level
                        boolean isDebugEnabled = false;
                        // isAdaptersDebugEnabled may be missing from the mediation SDK at run
                        // time; the NoSuchMethodError is swallowed, and the flag stays false, so
                        // InMobi logging is turned off.
                        try {
                            isDebugEnabled = isAdaptersDebugEnabled();
                        }catch (NoSuchMethodError e) {

                        }

                        // The debug flag selects InMobi's DEBUG level; otherwise InMobi logging is
                        // set to NONE.
                        if (isDebugEnabled) {
                            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
                        } else {
                            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.NONE);
                        }

                        mAlreadyInitiated = true;
                    }

                    // This part runs even when the SDK was already started, so a later init for a
                    // second unit still builds that unit's own object.
                    Map<String,String> map = getExtrasMap();
                    // Rewarded video starts loading at once; the outcome arrives through
                    // onAdLoadSucceeded or onAdLoadFailed, which cancel the RV timer started in
                    // initRewardedVideo.
                    if ("Rewarded Video".equals(type)) {
                        mInMobiRewardedVideo = new InMobiInterstitial(activity, rv_placement_id, InMobiAdapter.this);
                        mInMobiRewardedVideo.setExtras(map);
                        mInMobiRewardedVideo.load();
                    } else if (type.equals("Interstitial")) {
                        // Cancel ISInit mTimer if exists
                        cancelISInitTimer();
                        // The interstitial object is only built here. Init success is reported
                        // immediately without any load, and the first load waits for
                        // loadInterstitial.
                        mInMobiInterstitial = new InMobiInterstitial(activity, is_placement_id, InMobiAdapter.this);
                        mInMobiInterstitial.setExtras(map);

                        if (mInterstitialManager != null) {
                            mInterstitialManager.onInterstitialInitSuccess(InMobiAdapter.this);
                        }
                    }  else if (type.equals("Banner")) {
                        // Cancel BannerInit mTimer if exists
                        cancelBannerInitTimer();
                        // No network object is needed at banner init, because the banner view is
                        // built later in loadBanner, so success is reported right after the SDK
                        // step.
                        if (mBannerManager != null) {
                            mBannerManager.onBannerInitSuccess(InMobiAdapter.this);
                        }
                    }
                }
            }
        });
    }


    /*------   RV specific methods  -------*/
    @Override
    public void setRewardedVideoListener(RewardedVideoManagerListener listener) {
        mRewardedVideoManager = listener;
    }

    @Override
    public void setBannerListener(BannerManagerListener listener) {
        // The listener is stored in the inherited mBannerManager, which init and initBanners read
        // when reporting the banner init outcome.
        mBannerManager = listener;
    }

    @Override
    public void initRewardedVideo(final Activity activity, final String appKey, final String userId) {

        // The helper is reset and the RV timer started before validation, so both happen even when
        // the config is rejected below.
        mRewardedVideoHelper.reset();
        startRVTimer(mRewardedVideoManager);

        ConfigValidationResult validationRVResult = validateConfigBeforeInitAndCallAvailabilityChangedForInvalid(mAdapterConfig, mRewardedVideoManager);

        // A rejected config clears the init flag, so the next init that passes validation runs
        // InMobiSdk.init again.
        if (!validationRVResult.isValid()) {
            mAlreadyInitiated = false;
            return;
        }

        String account_id = mAdapterConfig.getAccountId();

        long rv_placement_id = mAdapterConfig.getRVPlacementId();

        // A zero placement id stops init with error 505, which is only logged. The manager learns
        // of it only through an availability change to false, and only if the helper reports that
        // availability actually changed.
        if (rv_placement_id == 0) {

            IronSourceError sse = new IronSourceError(505, "placementId value must be numeric");
            log(IronSourceTag.ADAPTER_API, getProviderName() + " - " + sse.getErrorMessage(), 2);

            // set availability to false
            boolean shouldNotify = mRewardedVideoHelper.setVideoAvailability(false);

            if (shouldNotify && mRewardedVideoManager != null) {
                // notify availability changed to false
                mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), this);
            }

            return;
        }

        log(IronSourceTag.ADAPTER_API, getProviderName() + ":init(accountId:" + account_id + ", rvPlacementId:" + rv_placement_id, 1);

        // The interstitial placement is passed as 0 because only the rewarded video branch of init
        // reads rv_placement_id.
        init(activity, "Rewarded Video", account_id, rv_placement_id, 0);
    }

    @Override
    public void showRewardedVideo() {
        // Not in use
    }

    @Override
    public boolean isRewardedVideoAvailable() {
        // The RV object is created asynchronously on the UI thread
        boolean inMobiStatus = mInMobiRewardedVideo != null && mInMobiRewardedVideo.isReady();
        // Each query writes the live InMobi readiness into the helper and discards the returned
        // change flag, so no availability callback fires from here; the value returned is the one
        // the helper holds.
        mRewardedVideoHelper.setVideoAvailability(inMobiStatus);
        boolean result = mRewardedVideoHelper.isVideoAvailable();

        log(IronSourceTag.ADAPTER_API, getProviderName() + ":isRewardedVideoAvailable(): " + result, 1);

        return result;
    }

    @Override
    public void showRewardedVideo(String placementName) {
        // set placement name
        mRewardedVideoHelper.setPlacementName(placementName);

        // log api call
        log(IronSourceTag.ADAPTER_API, getProviderName() + ":showRewardedVideo(placement:" + placementName + ")", 1);

        // Create runnable to show RV AD
        Handler h = new Handler(Looper.getMainLooper());
        // The readiness check and the show both run later on the main looper, so readiness is read
        // at show time rather than when this method was called.
        h.post(new Runnable() {
            public void run() {
                if (mInMobiRewardedVideo != null && mInMobiRewardedVideo.isReady()) {
                    mInMobiRewardedVideo.show();
                } else {
                    // When nothing is ready, the show failure is reported first and the
                    // availability change to false second, and the second happens only if the
                    // helper reports a change.
                    boolean shouldNotify = mRewardedVideoHelper.setVideoAvailability(false);
                    mRewardedVideoManager.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"), InMobiAdapter.this);

                    if (shouldNotify && mRewardedVideoManager != null) {
                        mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), InMobiAdapter.this);
                    }
                }
            }
        });
    }


    /*------   IS specific methods  -------*/

    // Set Interstitial listener
    @Override
    public void setInterstitialListener(InterstitialManagerListener listener) {
        mInterstitialManager = listener;
    }

    /**
     * Follows initRewardedVideo, but a zero placement id is reported through
     * onInterstitialInitFailed, and init cancels the IS init timer started here once it runs on
     * the UI thread.
     */
    public void initInterstitial(final Activity activity, final String appKey, final String userId) {

        startISInitTimer(mInterstitialManager);

        ConfigValidationResult validationISResult = validateConfigBeforeInitAndCallInitFailForInvalid(mAdapterConfig, mInterstitialManager);

        if (!validationISResult.isValid()) {
            mAlreadyInitiated = false;
            return;
        }

        String account_id = mAdapterConfig.getAccountId();

        long is_placement_id = mAdapterConfig.getISPlacementId();

        if (is_placement_id == 0) {

            IronSourceError sse = new IronSourceError(505, "placementId value must be numeric");
            log(IronSourceTag.ADAPTER_API, getProviderName() + " - " + sse.getErrorMessage(), 2);
            if (mInterstitialManager != null) {
                mInterstitialManager.onInterstitialInitFailed(sse,InMobiAdapter.this);
            }

            return;
        }

        log(IronSourceTag.ADAPTER_API, getProviderName() + ":init(accountId:" + account_id + ", isPlacementId:" + is_placement_id, 1);

        // The rewarded video placement is passed as 0; only the interstitial branch of init reads
        // is_placement_id.
        init(activity, "Interstitial", account_id, 0, is_placement_id);
    }

    /*
     * loadInterstitial - loading a Interstitial from the server
     */
    @Override
    public void loadInterstitial() {

        // The load timer runs until onAdLoadSucceeded or onAdLoadFailed for the interstitial
        // object cancels it. The posted load expects initInterstitial to have already built
        // mInMobiInterstitial on the UI thread.
        startISLoadTimer(mInterstitialManager);

        // Create runnable to load IS AD
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            public void run() {
                mInMobiInterstitial.load();
            }
        });
    }

    /*
     * show a Interstitial Ad
     */
    @Override
    public void showInterstitial() {

        // Not in use
    }

    @Override
    public void showInterstitial(final String placementId) {
        // Posted to the main looper. A missing or not-ready object is logged and reported as a
        // no-ads show failure instead of being shown.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            public void run() {
                if (mInMobiInterstitial!= null && mInMobiInterstitial.isReady()) {
                    log(IronSourceTag.ADAPTER_API, getProviderName() + ":showInterstitial(placement:" + placementId + ")", 1);
                    mInMobiInterstitial.show();
                } else {
                    log(IronSourceTag.ADAPTER_API, getProviderName() + ":showInterstitial(placement:" + placementId + ") : failed", 0);
                    mInterstitialManager.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"), InMobiAdapter.this);
                }
            }
        });
    }

    /*
     * checks if there is an available ad to be shown
     */
    @Override
    public boolean isInterstitialReady() {
        // Evaluated on the calling thread against the object init last stored; returns false while
        // that object is still null.
        return (mInMobiInterstitial != null && mInMobiInterstitial.isReady());
    }


    /**
     * Rewards are granted only for the rewarded video object. The placement sent to the manager is
     * looked up by the name that showRewardedVideo stored in the helper.
     */
    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdRewardActionCompleted", 1);

        if (inMobiInterstitial.equals(mInMobiRewardedVideo)) {

            if (mRewardedVideoManager != null) {
                Placement currentPlacement = mRewardedVideoConfig.getRewardedVideoPlacement(mRewardedVideoHelper.getPlacementName());
                mRewardedVideoManager.onRewardedVideoAdRewarded(currentPlacement, InMobiAdapter.this);
            }
        }
    }

    /**
     * Display failures map to each unit's show-failed callback. For rewarded video, availability
     * also drops to false, and the change event is sent only when the helper reports a change.
     */
    @Override
    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdDisplayFailed", 1);

        if (inMobiInterstitial.equals(mInMobiRewardedVideo)) {
            // set availability to false
            boolean shouldNotify = mRewardedVideoHelper.setVideoAvailability(false);

            if (mRewardedVideoManager != null) {
                mRewardedVideoManager.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"), InMobiAdapter.this);

                if (shouldNotify) {
                    // notify availability changed to false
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
     * No mediation event corresponds to InMobi's will-display notice.
     */
    @Override
    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {

    }

    /**
     * For interstitials a display counts as both opened and show succeeded; rewarded video reports
     * only opened.
     */
    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdDisplayed", 1);

        if (inMobiInterstitial.equals(mInMobiRewardedVideo)) {

            if (mRewardedVideoManager != null) {
                mRewardedVideoManager.onRewardedVideoAdOpened(InMobiAdapter.this);
            }
        }
        else if (inMobiInterstitial.equals(mInMobiInterstitial)) {
            if (mInterstitialManager != null) {
                mInterstitialManager.onInterstitialAdOpened(this);
                mInterstitialManager.onInterstitialAdShowSucceeded(this);
            }
        }

    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdDismissed", 1);
        if (inMobiInterstitial.equals(mInMobiRewardedVideo)) {
            // Availability is cleared before the reload starts. For example, if it was true, this
            // sets it to false and a change event fires; the next load success then flips it to
            // true and fires another.
            boolean shouldTriggerCallback = mRewardedVideoHelper.setVideoAvailability(false);

            if (mRewardedVideoManager != null) {
                mRewardedVideoManager.onRewardedVideoAdClosed(InMobiAdapter.this);

                // In case video availability has been changed during the time between on ad closed
                // and no ads available (expired or failed to load) ONLY trigger callback availability changed false.
                if (shouldTriggerCallback) {
                    mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), InMobiAdapter.this);
                }
            }

            // load the next video. It is important to make sure it is called after
            // the on ad closed callback
            mInMobiRewardedVideo.load();

        } else if (inMobiInterstitial.equals(mInMobiInterstitial)) {
            if (mInterstitialManager != null) {
                mInterstitialManager.onInterstitialAdClosed(this);
            }
        }

    }

    /**
     * Clicks are forwarded only for the interstitial; interactions on the rewarded video object
     * are logged and dropped.
     */
    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdInteraction", 1);

        if (inMobiInterstitial.equals(mInMobiInterstitial)) {
            if (mInterstitialManager != null) {
                mInterstitialManager.onInterstitialAdClicked(this);
            }
        }
    }

    /**
     * Each load result cancels the matching load timer before notifying. For rewarded video, true
     * is forwarded only when availability changes, so a second success while already available
     * sends nothing.
     */
    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdLoadSucceeded", 1);
        if (inMobiInterstitial.equals(mInMobiRewardedVideo)) {
            // Cancel RVLoad timer
            cancelRVTimer();

            boolean shouldTriggerCallback = mRewardedVideoHelper.setVideoAvailability(true);

            if (shouldTriggerCallback && mRewardedVideoManager != null) {
                mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), InMobiAdapter.this);
            }
        } else if (inMobiInterstitial.equals(mInMobiInterstitial)){

            // Cancel ISLoad timer
            cancelISLoadTimer();

            if (mInterstitialManager != null ) {
                mInterstitialManager.onInterstitialAdReady(this);
            }
        }
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {

        // The status message is read before the object is matched, so inMobiAdRequestStatus is
        // expected to be non-null for every failure.
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdLoadFailed ; error: " + inMobiAdRequestStatus.getMessage(), 1);

        if (inMobiInterstitial.equals(mInMobiRewardedVideo)) {
            // Cancel RVLoad timer
            cancelRVTimer();

            boolean shouldTriggerCallback = mRewardedVideoHelper.setVideoAvailability(false);

            if (shouldTriggerCallback && mRewardedVideoManager != null) {
                mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), InMobiAdapter.this);
            }
        } else if (inMobiInterstitial.equals(mInMobiInterstitial)) {

            // Cancel ISLoad timer
            cancelISLoadTimer();

            // The interstitial failure text joins the provider name with InMobi's message, and
            // ErrorBuilder wraps it as a load-failed error.
            if (mInterstitialManager != null) {
                String errorString = "Interstitial Load Fail, " + getProviderName() + " - " + inMobiAdRequestStatus.getMessage();
                IronSourceError error = ErrorBuilder.buildLoadFailedError(errorString);
                mInterstitialManager.onInterstitialAdLoadFailed(error, InMobiAdapter.this);
            }
        }
    }

    /**
     * The received notice precedes the load result, so the load callbacks carry the outcome
     * instead.
     */
    @Override
    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {

    }


    /**
     * Leaving the application is only logged, for both units.
     */
    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onUserLeftApplication", 1);

    }

    /**
     * Rewarded video loads are started by init and by the reload in onAdDismissed, so this request
     * does nothing.
     */
    @Override
    public void fetchVideo() {

    }

    /***   IronSource Banner API   ***/

    /**
     * initBanners to support banners IS
     */
    @Override
    public void initBanners(final Activity activity, final String appKey, final String userId) {
        // Banner init follows interstitial init: the init timer starts first, a rejected config
        // clears the init flag, and a zero placement id ends in onBannerInitFailed with error 505.
        startBannerInitTimer(mBannerManager);
        ConfigValidationResult validationBannersResult = validateBannerConfigBeforeInit(mAdapterConfig, mBannerManager);

        if (!validationBannersResult.isValid()) {
            mAlreadyInitiated = false;
            return;
        }

        String accountId = mAdapterConfig.getAccountId();
        long bannerPlacementId = mAdapterConfig.getBannerPlacementId();

        log(IronSourceTag.ADAPTER_API, getProviderName() + ":createBanner(accountId:" + accountId + ", isPlacementId:" + bannerPlacementId, 1);

        if (bannerPlacementId == 0) {
            IronSourceError sse = new IronSourceError(505, "placementId value must be numeric");
            log(IronSourceTag.ADAPTER_API, getProviderName() + " - " + sse.getErrorMessage(), 2);

            if (mBannerManager != null) {
                mBannerManager.onBannerInitFailed(sse, InMobiAdapter.this);
            }

            return;
        }

        // Both placement arguments are 0 because the banner branch of init reads neither; the
        // banner placement is read from the config again when the view is built.
        init(activity, "Banner", accountId, 0, 0);
    }

    @Override
    public IronSourceBannerLayout createBanner(Activity activity, EBannerSize size) {

        IronSourceBannerLayout banner = null;

        return banner;

    }

    /**
     * Builds a banner view for the config's banner placement, carrying the same extras map as the
     * other units. Its events go to the given listener, which loadBanner supplies as the mediation
     * layout itself; each forward checks that listener for null first.
     */
    private InMobiBanner createBanner(Activity activity, EBannerSize size, final BannerAdaptersListener listener) {
        InMobiBanner adView = new InMobiBanner(activity, mAdapterConfig.getBannerPlacementId());
        adView.setExtras(getExtrasMap());

        adView.setListener(new InMobiBanner.BannerAdListener() {
            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                if (listener != null) {
                    listener.onBannerAdScreenPresented(InMobiAdapter.this);
                }
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                if (listener != null) {
                    listener.onBannerAdScreenDismissed(InMobiAdapter.this);
                }
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                // Cancel BannerLoad mTimer if exists
                cancelBannerLoadTimer();

                if (listener != null) {
                    String errorString = "Banner Load Fail, " + getProviderName() + " - " + inMobiAdRequestStatus.getMessage();
                    IronSourceError error = ErrorBuilder.buildLoadFailedError(errorString);
                    removeBannerViews();
                    listener.onBannerAdLoadFailed(error, InMobiAdapter.this);
                }
            }

            @Override
            public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                if (listener != null) {
                    listener.onBannerAdClicked(InMobiAdapter.this);
                }
            }

            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                // Cancel BannerLoad mTimer if exists
                cancelBannerLoadTimer();

                if (listener != null) {
                    listener.onBannerAdLoaded(InMobiAdapter.this);
                }
            }

            @Override
            public void onUserLeftApplication(InMobiBanner inMobiBanner) {

                // Leaving the application is forwarded for banners, unlike the interstitial path,
                // which only logs it.
                if (listener != null) {
                    listener.onBannerAdLeftApplication(InMobiAdapter.this);
                }

            }

            @Override
            public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {

            }
        });

        return adView;
    }

    @Override
    public void loadBanner(IronSourceBannerLayout container, String serverData) {

    }

    /**
     * Converts dp to pixels by multiplying by the display density and rounding; at density 2.0,
     * 320 dp gives 640 px, and at density 1.5, 50 dp gives 75 px. A null context or any exception
     * while reading resources returns 0, which gives a zero-size layout.
     */
    private int convertToPixels(Context c, int dpSize) {

        if (c != null) {
            try {
                final Resources resources = c.getResources();
                final DisplayMetrics metrics = resources.getDisplayMetrics();
                int pxSize = Math.round(dpSize * (metrics.density));
                return pxSize;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Loads a banner using strategy default in which we pass the ironSourceBanner object
     * to the adapter which will initialize the network SDK banner and retrieve its view.
     * finally the listener will be notified on load success/fail using the container
     *
     * @param container
     */
    @Override
    public void loadBanner(final IronSourceBannerLayout container) {

        // A null container is ignored and no callback is sent. Otherwise the container is stored
        // in the inherited mIronSourceBanner and serves as both the view parent and the banner
        // listener.
        if (container != null) {
            // save container as mIronSourceBanner
            mIronSourceBanner = container;

            // start loadBanner timer
            startBannerLoadTimer(container);

            Handler h = new Handler(Looper.getMainLooper());
            // All view work is posted to the main looper, so it runs after this method has
            // returned.
            h.post(new Runnable() {
                public void run() {
                    try {
                        InMobiBanner inMobiBanner = createBanner(mIronSourceBanner.getActivity(), mIronSourceBanner.getSize(), mIronSourceBanner);

                        // The defaults cover any size the switch does not list, giving 320x50 dp.
                        // For example, RECTANGLE sets 300x250 dp, which becomes a 600x500 px
                        // layout at density 2.0.
                        int width = INMOBI_WIDTH_320;
                        int height = INMOBI_HEIGHT_50;
                        switch (mIronSourceBanner.getSize()) {
                            case BANNER:
                                width= INMOBI_WIDTH_320;
                                height = INMOBI_HEIGHT_50;
                                break;
                            case LARGE:
                                width=INMOBI_WIDTH_320;
                                height=INMOBI_HEIGHT_90;
                                break;
                            case RECTANGLE:
                                width=INMOBI_WIDTH_300;
                                height=INMOBI_HEIGHT_250;
                                break;
                            case TABLET:
                                width=INMOBI_WIDTH_728;
                                height=INMOBI_HEIGHT_90;
                                break;
                        }

                        int pixelWidth = convertToPixels(container.getActivity(),width);
                        int pixelHeight = convertToPixels(container.getActivity(),height);

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pixelWidth, pixelHeight);

                        // The view is recorded as the current network banner, centred horizontally
                        // and added to the layout before load is called, so it is already in place
                        // when the InMobi callbacks arrive.
                        mCurrentAdNetworkBanner = inMobiBanner;
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                        mIronSourceBanner.addView(inMobiBanner, layoutParams);

                        // The adapter is attached to the layout before loading, and the catch
                        // block attaches it as well, so the layout has its adapter on both the
                        // success and failure paths.
                        mIronSourceBanner.attachAdapterToBanner(InMobiAdapter.this, null);
                        inMobiBanner.load();


                    } catch (Exception e) {
                        // Any exception while building, sizing or adding the banner becomes a load
                        // failure sent directly to the stored layout, with a fixed message rather
                        // than an InMobi status.
                        String errorString = "Banner Load Fail, " + getProviderName()  + " - " + "failed to retrieve InMobiBanner from banner layout";

                        IronSourceError error = ErrorBuilder.buildLoadFailedError(errorString);
                        if (mIronSourceBanner != null) {
                            mIronSourceBanner.attachAdapterToBanner(InMobiAdapter.this, null);
                            mIronSourceBanner.onBannerAdLoadFailed(error, InMobiAdapter.this);
                        }
                    }

                }
            });
        }
    }

    @Override
    public void destroyBanner(IronSourceBannerLayout bannerLayout) {

    }
}
