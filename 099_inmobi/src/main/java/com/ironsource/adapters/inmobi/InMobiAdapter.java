/*
 * Connects a mediation framework to the InMobi SDK for rewarded video, interstitial and banner
 * ads, with every ad keyed by the numeric placement ID string from its config. Each init method
 * checks its config and then, on the main thread, records the caller's listener, starts the
 * one-time SDK init, and either answers at once or waits, based on a shared init state. The SDK
 * init listener later answers the listeners that were recorded while init was running. Load
 * methods build a fresh InMobi ad object for a placement, store it in a per-format map and load
 * it; show and ready checks read that map, and inner listener classes turn InMobi callbacks into
 * mediation callbacks. Loads depend on the activity saved by an earlier init call.
 */
package com.ironsource.adapters.inmobi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.AdapterUtils;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiAdapter extends AbstractAdapter {

    // network keys
    private final String ACCOUNT_ID = "accountId";
    /**
     * Config key for the placement ID; its value must parse as a long (see isValidPlacementId),
     * and it is also read with optLong to build the InMobi ad objects.
     */
    private final String PLACEMENT_ID = "placementId";

    /**
     * Returned by getVersion and also sent to InMobi as the "tp-ver" extra on every ad request.
     */
    private final static String VERSION = "4.3.3";
    private final static String GitHash = "1ff225f7c";

    /**
     * Error code passed to onBannerAdLoadFailed when reloadBanner finds no stored banner for the
     * placement.
     */
    public static int BN_FAILED_TO_RELOAD_ERROR_CODE = 103;

    // Rewarded Video
    private ConcurrentHashMap<String, InMobiInterstitial> mPlacementToRewardedVideoAd;
    /**
     * Filled by initRewardedVideo before SDK init starts, so InMobiInitListener and the per-ad
     * callbacks can find the listener for each placement.
     */
    private ConcurrentHashMap<String, RewardedVideoSmashListener> mRewardedVideoPlacementToListenerMap;

    // Interstitial
    private ConcurrentHashMap<String, InMobiInterstitial> mPlacementToInterstitialAd;
    /**
     * Filled by initInterstitial; InMobiInitListener reports init results to every entry, and
     * InMobiInterstitialListener looks up its entry on each callback.
     */
    private ConcurrentHashMap<String, InterstitialSmashListener> mInterstitialPlacementToListenerMap;

    // Banner
    private ConcurrentHashMap<String, InMobiBanner> mPlacementToBannerAd;
    /**
     * Filled by initBanners; read by InMobiInitListener, by reloadBanner when no banner is stored,
     * and by InMobiBannerListener.
     */
    private ConcurrentHashMap<String, BannerSmashListener> mBannerPlacementToListenerMap;

    /**
     * Set by the first init call and never cleared, so InMobiSdk.init runs at most once per
     * adapter; setConsent also reads it to decide whether to push consent straight away.
     */
    private AtomicBoolean mAlreadyInitiated;
    /**
     * Read by each init method just after calling init(), to decide whether to report now or leave
     * the reply to InMobiInitListener.
     */
    private InitState mInitState;
    /**
     * Activity used to construct every InMobi ad and to convert banner sizes; init stores it on
     * the first call and initRewardedVideo overwrites it on each call.
     */
    private Activity mActivity;
    /**
     * Holds "true" or "false" once setConsent has run and stays null before that, in which case
     * getConsentObject returns an empty object.
     */
    private String mConsentCollectingUserData;

    /**
     * Tracks SDK init: NONE before any init call, IN_PROGRESS while the SDK works, then SUCCESS or
     * ERROR from InMobiInitListener.
     */
    private enum InitState {
        INIT_STATE_NONE,
        INIT_STATE_IN_PROGRESS,
        INIT_STATE_SUCCESS,
        INIT_STATE_ERROR
    }

    /**
     * The only way to create the adapter, because the constructor is private.
     */
    public static InMobiAdapter startAdapter(String providerName) {
        return new InMobiAdapter(providerName);
    }

    /**
     * Creates empty thread-safe maps for all three formats and starts in the not-initialized
     * state; no SDK call happens until an init method runs.
     */
    private InMobiAdapter(String providerName) {
        super(providerName);

        mPlacementToRewardedVideoAd = new ConcurrentHashMap<>();
        mRewardedVideoPlacementToListenerMap = new ConcurrentHashMap<>();

        mPlacementToInterstitialAd = new ConcurrentHashMap<>();
        mInterstitialPlacementToListenerMap = new ConcurrentHashMap<>();

        mPlacementToBannerAd = new ConcurrentHashMap<>();
        mBannerPlacementToListenerMap = new ConcurrentHashMap<>();

        mAlreadyInitiated = new AtomicBoolean(false);
        mInitState = InitState.INIT_STATE_NONE;
    }

    /**
     * Describes the integration: network name, adapter version, the InMobi activity the app must
     * declare, and one external library it needs.
     */
    public static IntegrationData getIntegrationData(Activity activity) {
        IntegrationData ret = new IntegrationData("InMobi", VERSION);
        ret.activities = new String[]{"com.inmobi.ads.rendering.InMobiAdActivity"};
        ret.externalLibs = new ArrayList<>();
        ret.externalLibs.add(new Pair<String, String>("com.squareup.picasso.Picasso", "picasso:2.71828"));
        return ret;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    /**
     * Returns null instead of throwing when the InMobi version lookup fails, whereas
     * getCoreSDKVersion lets the exception through.
     */
    public static String getAdapterSDKVersion() {
        String sdkVersion = null;
        try {
            sdkVersion = InMobiSdk.getVersion();
        } catch (Exception ignored) {
        }
        return sdkVersion;
    }

    @Override
    public String getCoreSDKVersion() {
        return InMobiSdk.getVersion();
    }

    /**
     * Stores the consent as a string. Once init has begun, the update goes straight to the SDK;
     * before that, the stored value is picked up by getConsentObject when init passes it to
     * InMobiSdk.init.
     */
    @Override
    protected void setConsent(boolean consent) {
        mConsentCollectingUserData = String.valueOf(consent);

        if (mAlreadyInitiated.get()) {
            InMobiSdk.updateGDPRConsent(getConsentObject());
        }
    }

    @Override
    public void setAge(int age) {
        InMobiSdk.setAge(age);
    }

    /**
     * Only "male" or "female" in any letter case are passed on; any other value, including null,
     * leaves the SDK gender as it was.
     */
    @Override
    public void setGender(String gender) {
        if ("male".equalsIgnoreCase(gender)) {
            InMobiSdk.setGender(InMobiSdk.Gender.MALE);
        } else if ("female".equalsIgnoreCase(gender)) {
            InMobiSdk.setGender(InMobiSdk.Gender.FEMALE);
        }
    }


    /**
     * Shared by all three init paths. compareAndSet lets only the first caller start the SDK;
     * later callers return at once and rely on mInitState. Example: interstitial init starts the
     * SDK, then banner init arrives while the state is still IN_PROGRESS, so neither branch in
     * initBanners fires and the banner listener is answered by InMobiInitListener.
     */
    private void init(final Activity activity, final String account_id, final JSONObject config) {
        log("initSDK");
        if (mAlreadyInitiated.compareAndSet(false, true)) {
            mActivity = activity;
            log("initSDK: account_id = " + account_id);
            mInitState = InitState.INIT_STATE_IN_PROGRESS;

            // Stays false when the host SDK lacks isAdaptersDebugEnabled, which turns InMobi
            // logging off.
            boolean isDebugEnabled = false;
            try {
                // we use try catch in case of older version of the ISSDk that doesn't support this method
                isDebugEnabled = isAdaptersDebugEnabled();
            } catch (NoSuchMethodError ignored) {
            }

            InMobiSdk.setLogLevel(isDebugEnabled ? InMobiSdk.LogLevel.DEBUG : InMobiSdk.LogLevel.NONE);
            // The listener keeps the config of the first caller only, because later callers never
            // reach this line.
            InMobiSdk.init(activity, account_id, getConsentObject(), new InMobiInitListener(config));
        }
    }

    /**
     * Receives the single SDK init result and passes it to every listener recorded before or
     * during init, then sets the state that later init calls read.
     */
    private class InMobiInitListener implements SdkInitializationListener {

        final JSONObject mConfig;

        public InMobiInitListener(JSONObject config) {
            mConfig = config;
        }

        @Override
        public void onInitializationComplete(Error error) {

            // A null error means success: rewarded placements begin loading, and their
            // availability comes later from InMobiRewardedVideoListener, while interstitial and
            // banner listeners are told init succeeded.
            if (error == null) {
                log("initSDK: init succeeded");
                mInitState = InitState.INIT_STATE_SUCCESS;

                // load rewarded videos
                for (String placement : mRewardedVideoPlacementToListenerMap.keySet()) {
                    loadRewardedVideo(placement, mConfig);
                }

                // process interstitial ads
                for (InterstitialSmashListener listener : mInterstitialPlacementToListenerMap.values()) {
                    listener.onInterstitialInitSuccess();
                }

                // process banner ads
                for (BannerSmashListener listener : mBannerPlacementToListenerMap.values()) {
                    listener.onBannerInitSuccess();
                }
            } else {
                // Failure path: the SDK error text goes into code 508 for interstitial and banner
                // listeners.
                String message = "init failed" + ":" + error.getMessage();
                log("initSDK: init failed with error = " + error.getMessage());
                mInitState = InitState.INIT_STATE_ERROR;

                // process Rewarded Video ads
                for (RewardedVideoSmashListener listener : mRewardedVideoPlacementToListenerMap.values()) {
                    listener.onRewardedVideoAvailabilityChanged(false);
                }

                // process interstitial ads
                for (InterstitialSmashListener listener : mInterstitialPlacementToListenerMap.values()) {
                    listener.onInterstitialInitFailed(new IronSourceError(508, message));
                }

                // process banner ads
                for (BannerSmashListener listener : mBannerPlacementToListenerMap.values()) {
                    listener.onBannerInitFailed(new IronSourceError(508, message));
                }
            }
        }
    }

    /**
     * RewardedVideo API
     */
    @Override
    public void initRewardedVideo(final Activity activity, final String appKey, final String userId, final JSONObject config, final RewardedVideoSmashListener listener) {
        // Checks run in order: a null listener is only logged because no one can be told; a
        // placement that does not parse as a long and an empty account ID are reported as
        // availability false.
        log("initRewardedVideo");

        final String placementId = config.optString(PLACEMENT_ID);
        final String accountId = config.optString(ACCOUNT_ID);
        // Assigned before the checks, so a call that fails validation still replaces the stored
        // activity.
        mActivity = activity;

        if (listener == null) {
            logISError("initRewardedVideo failed: null listener", placementId);
            return;
        }

        if (!isValidPlacementId(placementId)) {
            logISError("initRewardedVideo failed: invalid placement ID", placementId);
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }

        if (TextUtils.isEmpty(accountId)) {
            logISError("initRewardedVideo failed: empty account ID ", placementId);
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }

        // Run on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is stored before init() so it is already in the map when
                // InMobiInitListener walks it, even on the first call.
                mRewardedVideoPlacementToListenerMap.put(placementId, listener);

                init(activity, accountId, config);

                // In IN_PROGRESS neither branch runs; the load is started later by
                // InMobiInitListener once init succeeds.
                if (mInitState == InitState.INIT_STATE_SUCCESS) {
                    logAdapter("initRewardedVideo InMobi ad", placementId);
                    loadRewardedVideo(placementId, config);
                } else if (mInitState == InitState.INIT_STATE_ERROR) {
                    logAdapter("initRewardedVideo - onRewardedVideoAvailabilityChanged(false)", placementId);
                    listener.onRewardedVideoAvailabilityChanged(false);
                }
            }
        });
    }

    @Override
    public void fetchRewardedVideo(JSONObject config) {
        // Skips the checks done in initRewardedVideo and goes straight to a load for the config's
        // placement.
        log("fetchRewardedVideo");
        String placementId = config.optString(PLACEMENT_ID);
        loadRewardedVideo(placementId, config);
    }

    @Override
    public boolean isRewardedVideoAvailable(JSONObject config) {
        // False when no ad was ever created for the placement or when the stored ad has not
        // finished loading.
        log("isRewardedVideoAvailable");
        String placementId = config.optString(PLACEMENT_ID);
        InMobiInterstitial inMobiRewardedVideo = mPlacementToRewardedVideoAd.get(placementId);
        return inMobiRewardedVideo != null && inMobiRewardedVideo.isReady();
    }

    @Override
    public void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener) {
        log("showRewardedVideo");

        // Checks run on the caller's thread and only the show call is posted to the main thread;
        // each failure both reports a show failure and marks the ad unavailable, except the
        // invalid-ID case, which only marks it unavailable.
        final String placementId = config.optString(PLACEMENT_ID);

        if (listener == null) {
            logISError("showRewardedVideo failed: null listener", placementId);
            return;
        }

        if (!isValidPlacementId(placementId)) {
            logISError("showRewardedVideo failed: invalid placement ID", placementId);
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }

        final InMobiInterstitial mInterstitial = mPlacementToRewardedVideoAd.get(placementId);
        if (mInterstitial == null) {
            logISError("showRewardedVideo failed: InMobi ad null", placementId);
            listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildGenericError("Rewarded Video"));
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }

        if (!mInterstitial.isReady()) {
            logISError("showRewardedVideo failed: InMobi ad isn't ready", placementId);
            listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildGenericError("Rewarded Video"));
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }

        // Run on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                logAdapter("showRewardedVideo InMobi ad", placementId);
                mInterstitial.show();
            }
        });
    }

    /**
     * Builds a new rewarded ad on the main thread and replaces any ad stored for the placement.
     * The string placement is the map key and the callback key, while optLong on the config
     * supplies the numeric ID InMobi needs, with 0 when the key is missing or not numeric.
     */
    private void loadRewardedVideo(final String placement, final JSONObject config) {

        log("loadRewardedVideo with placement id <" + placement + ">");

        // Run on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                logAdapter("create InMobi ad", placement);
                Map<String, String> map = getExtrasMap();
                Long placementIdLongForRewardedVideo = config.optLong(PLACEMENT_ID);
                InMobiInterstitial inMobiRewardedVideo = new InMobiInterstitial(mActivity, placementIdLongForRewardedVideo, new InMobiRewardedVideoListener(placement));
                inMobiRewardedVideo.setExtras(map);

                mPlacementToRewardedVideoAd.put(placement, inMobiRewardedVideo);
                logAdapter("loadRewardedVideo InMobi ad", placement);
                inMobiRewardedVideo.load();
            }
        });
    }

    /**
     * Turns InMobi callbacks for one rewarded placement into mediation calls, looking up the
     * listener by placement on every call so it always uses the latest one stored by
     * initRewardedVideo.
     */
    private class InMobiRewardedVideoListener extends InterstitialAdEventListener {

        private String mPlacementId;

        private InMobiRewardedVideoListener(String placementId) {
            mPlacementId = placementId;
        }

        /**
         * The reward is reported as soon as InMobi unlocks it, apart from the close callback.
         */
        @Override
        public void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> rewards) {
            logAdapter("onRewardsUnlocked", mPlacementId);
            RewardedVideoSmashListener listener = mRewardedVideoPlacementToListenerMap.get(mPlacementId);
            if (listener != null) {
                listener.onRewardedVideoAdRewarded();
            }
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {

        }

        /**
         * Opening is reported first, then availability false, since a shown ad cannot be shown
         * again.
         */
        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            logAdapter("onAdDisplayed", mPlacementId);
            RewardedVideoSmashListener listener = mRewardedVideoPlacementToListenerMap.get(mPlacementId);
            
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
                // Once shown, the ad is no longer available
                listener.onRewardedVideoAvailabilityChanged(false);
            }
        }

        /**
         * Reported as a no-ads-to-show failure, and the placement is marked unavailable until the
         * next load succeeds.
         */
        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            logAdapter("onAdDisplayFailed", mPlacementId);
            RewardedVideoSmashListener listener = mRewardedVideoPlacementToListenerMap.get(mPlacementId);
            if (listener != null) {
                listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));

                // If a video failed to display -> video availability should change to false
                listener.onRewardedVideoAvailabilityChanged(false);
            }
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            logAdapter("onAdDismissed", mPlacementId);
            RewardedVideoSmashListener listener = mRewardedVideoPlacementToListenerMap.get(mPlacementId);
            if (listener != null) {
                listener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            logAdapter("onAdClicked", mPlacementId);
            RewardedVideoSmashListener listener = mRewardedVideoPlacementToListenerMap.get(mPlacementId);
            if (listener != null) {
                listener.onRewardedVideoAdClicked();
            }
        }

        /**
         * This is the only place that marks a rewarded placement available.
         */
        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
            logAdapter("onAdLoadSucceeded", mPlacementId);
            RewardedVideoSmashListener listener = mRewardedVideoPlacementToListenerMap.get(mPlacementId);
            if (listener != null) {
                listener.onRewardedVideoAvailabilityChanged(true);
            }
        }

        /**
         * Any load failure just marks the placement unavailable; the request status is not passed
         * on.
         */
        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            logAdapter("onAdLoadFailed", mPlacementId);
            RewardedVideoSmashListener listener = mRewardedVideoPlacementToListenerMap.get(mPlacementId);
            if (listener != null) {
                listener.onRewardedVideoAvailabilityChanged(false);
            }
        }

        @Override
        public void onAdReceived(final InMobiInterstitial inMobiInterstitial) {
            logAdapter("onAdReceived", mPlacementId);
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            logAdapter("onUserLeftApplication", mPlacementId);
        }

    }

    /**
     * Interstitial API
     */
    @Override
    public void initInterstitial(final Activity activity, final String appKey, final String userId, final JSONObject config, final InterstitialSmashListener listener) {

        // Same flow as initRewardedVideo, but check and init failures go to
        // onInterstitialInitFailed, and mActivity is set only by init() on the first call.
        log("initInterstitial");

        final String placementId = config.optString(PLACEMENT_ID);
        final String accountId = config.optString(ACCOUNT_ID);

        if (listener == null) {
            logISError("initInterstitial failed: null listener", placementId);
            return;
        }

        if (!isValidPlacementId(placementId)) {
            logISError("initInterstitial failed: invalid placement ID", placementId);
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("Invalid placement Id", "Interstitial"));
            return;
        }

        if (TextUtils.isEmpty(accountId)) {
            logISError("initInterstitial failed: empty account ID ", placementId);
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("Empty account ID", "Interstitial"));
            return;
        }

        // Run on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mInterstitialPlacementToListenerMap.put(placementId, listener);
                init(activity, accountId, config);

                if (mInitState == InitState.INIT_STATE_SUCCESS) {
                    logAdapter("initInterstitial - onInterstitialInitSuccess", placementId);
                    listener.onInterstitialInitSuccess();
                } else if (mInitState == InitState.INIT_STATE_ERROR) {
                    logAdapter("initInterstitial - onInterstitialInitFailed", placementId);
                    listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("Init Failed", "Interstitial"));
                }
            }
        });
    }


    /**
     * Checks the listener and placement ID; unlike init, the account ID is not checked here.
     */
    @Override
    public void loadInterstitial(JSONObject config, InterstitialSmashListener listener) {
        log("loadInterstitial");

        final String placementId = config.optString(PLACEMENT_ID);

        if (listener == null) {
            logISError("loadInterstitial failed: null listener", placementId);
            return;
        }

        if (!isValidPlacementId(placementId)) {
            logISError("loadInterstitial failed: invalid placement ID", placementId);
            listener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("Interstitial"));
            return;
        }

        loadInterstitial(placementId, config);
    }


    /**
     * Mirrors loadRewardedVideo for interstitials: a new ad on the main thread replaces any stored
     * one for the placement, and readiness is reported through InMobiInterstitialListener.
     */
    private void loadInterstitial(final String placement, final JSONObject config) {

        log("loadInterstitial with placement id <" + placement + ">");

        // Run on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                logAdapter("create InMobi ad", placement);
                Map<String, String> map = getExtrasMap();
                Long placementIdLongForInterstitial = config.optLong(PLACEMENT_ID);
                InMobiInterstitial inMobiInterstitial = new InMobiInterstitial(mActivity, placementIdLongForInterstitial, new InMobiInterstitialListener(placement));
                inMobiInterstitial.setExtras(map);

                mPlacementToInterstitialAd.put(placement, inMobiInterstitial);
                logAdapter("loadInterstitial InMobi ad", placement);
                inMobiInterstitial.load();
            }
        });
    }

    @Override
    public void showInterstitial(JSONObject config, InterstitialSmashListener listener) {
        // Checks run on the caller's thread; each failure is reported through
        // onInterstitialAdShowFailed, and only show() is posted to the main thread.
        log("showInterstitial");
        final String placementId = config.optString(PLACEMENT_ID);

        if (listener == null) {
            logISError("loadInterstitial failed: null listener", placementId);
            return;
        }

        if (!isValidPlacementId(placementId)) {
            logISError("loadInterstitial failed: invalid placement ID", placementId);
            listener.onInterstitialAdShowFailed(ErrorBuilder.buildGenericError("Interstitial"));
            return;
        }

        final InMobiInterstitial inMobiInterstitial = mPlacementToInterstitialAd.get(placementId);

        if (inMobiInterstitial == null) {
            logISError("loadInterstitial failed: InMobi ad null", placementId);
            listener.onInterstitialAdShowFailed(ErrorBuilder.buildGenericError("Interstitial"));
            return;
        }

        if (!inMobiInterstitial.isReady()) {
            logISError("loadInterstitial failed: InMobi ad isn't ready", placementId);
            listener.onInterstitialAdShowFailed(ErrorBuilder.buildGenericError("Interstitial"));
            return;
        }

        // Run on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                logAdapter("showInterstitial InMobi ad", placementId);
                inMobiInterstitial.show();
            }
        });
    }

    @Override
    public boolean isInterstitialReady(JSONObject config) {
        log("isInterstitialReady");
        final String placementId = config.optString(PLACEMENT_ID);
        final InMobiInterstitial inMobiInterstitial = mPlacementToInterstitialAd.get(placementId);
        return inMobiInterstitial != null && inMobiInterstitial.isReady();
    }

    /**
     * Passes interstitial callbacks for one placement to the listener stored by initInterstitial,
     * looked up on each call.
     */
    private class InMobiInterstitialListener extends InterstitialAdEventListener {

        private final String mPlacementId;

        private InMobiInterstitialListener(String placementId) {
            this.mPlacementId = placementId;
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            logAdapter("onAdWillDisplay", mPlacementId);
        }

        /**
         * Both opened and show-succeeded are reported here, in that order, because InMobi has no
         * separate show-success callback.
         */
        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            logAdapter("onAdDisplayed", mPlacementId);
            InterstitialSmashListener listener = mInterstitialPlacementToListenerMap.get(mPlacementId);
            if (listener != null) {
                listener.onInterstitialAdOpened();
                listener.onInterstitialAdShowSucceeded();
            }
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            logAdapter("onAdDisplayFailed", mPlacementId);
            InterstitialSmashListener listener = mInterstitialPlacementToListenerMap.get(mPlacementId);
            if (listener != null) {
                listener.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
            }
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            logAdapter("onAdDismissed", mPlacementId);
            InterstitialSmashListener listener = mInterstitialPlacementToListenerMap.get(mPlacementId);
            if (listener != null) {
                listener.onInterstitialAdClosed();
            }
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            logAdapter("onAdClicked", mPlacementId);
            InterstitialSmashListener listener = mInterstitialPlacementToListenerMap.get(mPlacementId);
            if (listener != null) {
                listener.onInterstitialAdClicked();
            }
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> rewards) {
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
            logAdapter("onAdLoadSucceeded", mPlacementId);
            InterstitialSmashListener listener = mInterstitialPlacementToListenerMap.get(mPlacementId);
            if (listener != null) {
                listener.onInterstitialAdReady();
            }
        }

        /**
         * Passes the InMobi status message into the load-failed error.
         */
        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            logAdapter("onAdLoadFailed", mPlacementId);
            InterstitialSmashListener listener = mInterstitialPlacementToListenerMap.get(mPlacementId);
            if (listener != null) {
                listener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError(inMobiAdRequestStatus.getMessage()));
            }
        }

        @Override
        public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
            logAdapter("onAdReceived", mPlacementId);
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            logAdapter("onUserLeftApplication", mPlacementId);
        }
    }

    /**
     * Banner API
     */
    @Override
    public void initBanners(final Activity activity, final String appKey, final String userId, final JSONObject config, final BannerSmashListener listener) {
        // Same flow as initInterstitial, with results sent to the banner init callbacks.
        log("initBanners");

        final String placementId = config.optString(PLACEMENT_ID);
        final String accountId = config.optString(ACCOUNT_ID);

        if (listener == null) {
            logISError("initBanners failed: null listener", placementId);
            return;
        }

        if (!isValidPlacementId(placementId)) {
            logISError("initBanners failed: invalid placement ID", placementId);
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("Invalid placement Id", "Banner"));
            return;
        }

        if (TextUtils.isEmpty(accountId)) {
            logISError("initBanners failed: empty account ID ", placementId);
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("Empty account ID", "Banner"));
            return;
        }

        // Run on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mBannerPlacementToListenerMap.put(placementId, listener);
                init(activity, accountId, config);

                if (mInitState == InitState.INIT_STATE_SUCCESS) {
                    logAdapter("initBanners: succeeded", placementId);
                    listener.onBannerInitSuccess();
                } else if (mInitState == InitState.INIT_STATE_ERROR) {
                    logAdapter("initBanners: failed", placementId);
                    listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("Init Failed", "Banner"));
                }
            }
        });

    }


    @Override
    public void loadBanner(final IronSourceBannerLayout banner, final JSONObject config, final BannerSmashListener listener) {
        // Checks run on the caller's thread: listener, placement ID, banner layout, then a
        // supported size; only the ad creation is posted to the main thread.
        log("loadBanner");

        final String placementId = config.optString(PLACEMENT_ID);

        if (listener == null) {
            logISError("loadBanner failed: null listener", placementId);
            return;
        }

        if (!isValidPlacementId(placementId)) {
            logISError("loadBanner failed: invalid placement ID", placementId);
            listener.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError("Banner"));
            return;
        }

        if (banner == null) {
            logISError("loadBanner failed: InMobi loadBanner banner null", placementId);
            listener.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError("Banner"));
            return;
        }

        // Size is worked out in dp; null means the banner size is not supported (see getDPSize).
        final Size dpSize = getDPSize(banner.getSize(), AdapterUtils.isLargeScreen(mActivity));

        if (dpSize == null) {
            logISError("loadBanner failed: InMobi banner size not supported", placementId);
            listener.onBannerAdLoadFailed(ErrorBuilder.unsupportedBannerSize("InMobi"));
            return;
        }

        // Run on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                try {
                    // The dp size becomes pixel layout params that go into InMobiBannerListener
                    // and are handed to onBannerAdLoaded, while setBannerSize still gets the dp
                    // values.
                    int widthPixel = AdapterUtils.dpToPixels(mActivity, dpSize.getWidth());
                    int heightPixel = AdapterUtils.dpToPixels(mActivity, dpSize.getHeight());
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPixel, heightPixel);
                    layoutParams.gravity = Gravity.CENTER;
                    Long placementIdLongForBanner = config.optLong(PLACEMENT_ID);
                    InMobiBanner inMobiBanner = new InMobiBanner(mActivity, placementIdLongForBanner);
                    inMobiBanner.setExtras(getExtrasMap());
                    inMobiBanner.setListener(new InMobiBannerListener(placementId, layoutParams));
                    inMobiBanner.setBannerSize(dpSize.getWidth(), dpSize.getHeight());

                    mPlacementToBannerAd.put(placementId, inMobiBanner);
                    logAdapter("loadBanner InMobi ad", placementId);
                    inMobiBanner.load();
                } catch (Exception e) {
                    IronSourceError error = ErrorBuilder.buildLoadFailedError("InMobiAdapter loadBanner exception " + e.getMessage());
                    listener.onBannerAdLoadFailed(error);
                }
            }
        });


    }

    @Override
    public void reloadBanner(final JSONObject config) {
        log("initBanners");
        final String placementId = config.optString(PLACEMENT_ID);

        // Run on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final InMobiBanner inMobiBanner = mPlacementToBannerAd.get(placementId);
                if (inMobiBanner != null) {
                    logAdapter("reloadBanner InMobi ad", placementId);
                    inMobiBanner.load();
                } else {
                    logISError("reloadBanner failed - banner is null for placement", String.valueOf(placementId));
                    final BannerSmashListener listener = mBannerPlacementToListenerMap.get(placementId);
                    if (listener != null) {
                        String message = getProviderName() + " banner, reloadBanner failed placementID <" + placementId + ">";
                        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, message, 1);
                        IronSourceError error = new IronSourceError(BN_FAILED_TO_RELOAD_ERROR_CODE, message);
                        listener.onBannerAdLoadFailed(error);
                    }
                }
            }
        });
    }

    @Override
    public void destroyBanner(JSONObject config) {
        log("initBanners");
        final String placementId = config.optString(PLACEMENT_ID);
        final InMobiBanner inMobiBanner = mPlacementToBannerAd.get(placementId);
        if (inMobiBanner != null) {
            logAdapter("destroyBanner InMobi ad", placementId);
            inMobiBanner.destroy();
            mPlacementToBannerAd.remove(placementId);
        }
    }

    /**
     * Carries the layout params built in loadBanner, so each successful load hands the view and
     * its centered params to the listener together.
     */
    private class InMobiBannerListener extends BannerAdEventListener {

        private final String mPlacementId;
        private final FrameLayout.LayoutParams mLayoutParams;

        private InMobiBannerListener(String placementId, FrameLayout.LayoutParams layoutParams) {
            this.mLayoutParams = layoutParams;
            this.mPlacementId = placementId;
        }

        @Override
        public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {

            logAdapter("banner onAdLoadSucceeded", mPlacementId);
            BannerSmashListener listener = mBannerPlacementToListenerMap.get(mPlacementId);

            if (listener != null) {
                listener.onBannerAdLoaded(inMobiBanner, mLayoutParams);
            }
        }

        /**
         * The failure is logged whether or not a listener exists; NO_FILL maps to the dedicated
         * no-fill code and every other status maps to a generic load failure.
         */
        @Override
        public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {

            String message = getProviderName() + " banner, onAdLoadFailed placementID <" + mPlacementId + "> with error: " + inMobiAdRequestStatus.getMessage();
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, message, 1);
            IronSourceError error;

            if (inMobiAdRequestStatus.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL) {
                error = new IronSourceError(IronSourceError.ERROR_BN_LOAD_NO_FILL, message);
            } else {
                error = ErrorBuilder.buildLoadFailedError(message);
            }

            BannerSmashListener listener = mBannerPlacementToListenerMap.get(mPlacementId);
            if (listener != null) {
                listener.onBannerAdLoadFailed(error);
            }
        }

        @Override
        public void onAdClicked(InMobiBanner inMobiBanner, Map map) {

            logAdapter("banner onAdClicked", mPlacementId);
            BannerSmashListener listener = mBannerPlacementToListenerMap.get(mPlacementId);

            if (listener != null) {
                listener.onBannerAdClicked();
            }
        }

        /**
         * Only logged; no mediation callback follows a display.
         */
        @Override
        public void onAdDisplayed(InMobiBanner inMobiBanner) {
            logAdapter("banner onAdDisplayed", mPlacementId);
        }

        /**
         * The only banner callback besides clicks that is sent on after load.
         */
        @Override
        public void onUserLeftApplication(InMobiBanner inMobiBanner) {

            logAdapter("banner onUserLeftApplication", mPlacementId);
            BannerSmashListener listener = mBannerPlacementToListenerMap.get(mPlacementId);

            if (listener != null) {
                listener.onBannerAdLeftApplication();
            }
        }
    }

    /**
     * Helpers
     *
     */
    private boolean isValidPlacementId(String placementId) {
        try {
            Long.parseLong(placementId);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A new map for each ad request, tagging it with the fixed partner values and this adapter's
     * version.
     */
    private Map<String, String> getExtrasMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tp", "c_supersonic");
        map.put("tp-ver", getVersion());
        return map;
    }

    /**
     * Returns an empty object until setConsent has run; after that it carries
     * "gdpr_consent_available" as the string "true" or "false".
     */
    private JSONObject getConsentObject() {
        JSONObject obj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(mConsentCollectingUserData)) {
                obj.put("gdpr_consent_available", mConsentCollectingUserData);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * API-level log with the provider name as prefix, written at level 1.
     */
    private void log(String message) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API,
                getProviderName() + ": " + message, 1);
    }

    /**
     * Same format as the String overload, for callers that hold the placement as a Long.
     */
    private void logAdapter(String message, Long placementId) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API,
                getProviderName() + " " + message + " <" + placementId.toString() + ">", 1);
    }

    private void logAdapter(String message, String placementId) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API,
                getProviderName() + " " + message + " <" + placementId + ">", 1);
    }

    /**
     * Logged under the INTERNAL tag at level 3, above the level 1 used for ordinary adapter logs.
     */
    private void logISError(String message, String placementId) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL,
                getProviderName() + " " + message + " <" + placementId + ">", 3);
    }

    /**
     * Maps the mediation size name to a dp size: BANNER and LARGE both give 320x50, RECTANGLE
     * 300x250, SMART 728x90 on large screens and 320x50 otherwise, and CUSTOM keeps the layout's
     * own width and height. A null size or any other name returns null, which loadBanner reports
     * as unsupported.
     */
    private Size getDPSize(ISBannerSize banner, boolean largeScreen) {
        Size size = null;

        if (banner == null) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " calculateLayoutParams - bannerSize is null", 3);
            return size;
        }

        // Logic for selecting banner size
        String bannerSize = banner.getDescription();
        switch (bannerSize) {
            case "BANNER":
            case "LARGE":
                size = new Size(320, 50);
                break;
            case "RECTANGLE":
                size = new Size(300, 250);
                break;
            case "SMART":
                size = largeScreen ? new Size(728, 90) : new Size(320, 50);
                break;
            case "CUSTOM":
                size = new Size(banner.getWidth(), banner.getHeight());
                break;
        }
        return size;
    }

    /**
     * Fixed width and height pair in dp, set once in the constructor.
     */
    private class Size {
        private int mWidth;
        private int mHeight;

        private Size(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        int getWidth() {
            return mWidth;
        }

        int getHeight() {
            return mHeight;
        }
    }
}
