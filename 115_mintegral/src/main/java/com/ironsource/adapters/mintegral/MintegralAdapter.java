/*
 * Connects the ironSource mediation layer to the Mintegral SDK for rewarded video and interstitial
 * ads, each with a plain-load path and a bidding path per ad unit. Init calls check appId, appKey
 * and unitId in the adapter config, store the mediation listener under the unitId, and post a
 * single SDK init to the main thread. Loads and shows are posted there too, through Mintegral
 * handlers that are created lazily per unitId and cached. Each handler carries a wrapper listener
 * that turns Mintegral callbacks into mediation callbacks and sets per-unit availability flags.
 * isRewardedVideoAvailable and isInterstitialReady read those flags, and a show clears them so the
 * next request starts a fresh load.
 */
package com.ironsource.adapters.mintegral;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.metadata.MetaDataUtils;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGBidInterstitialVideoHandler;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.mtgbid.out.BidManager;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGBidRewardVideoHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * startAdapter creates one instance per provider name. All ad units of both formats share that
 * instance's maps, context and init flag.
 */
public class MintegralAdapter extends AbstractAdapter {

    /**
     * Returned by getVersion and reported as the adapter version in getIntegrationData.
     */
    private static final String VERSION = "4.1.1";
    private static final String GitHash = "ebd5d70a4";

    // constants
    private final String APP_ID = "appId";
    /**
     * These keys are read with optString, which gives an empty string for a missing key, and the
     * isEmpty checks treat that as a missing parameter.
     */
    private final String APP_KEY = "appKey";
    private final String AD_UNIT_ID = "unitId";
    /**
     * isBidder reads this key, and the value 2 selects the bidding handlers.
     */
    private final String INSTANCE_TYPE = "instanceType";


    /**
     * init stores a listener here under its unitId. The wrapper callbacks look up the listener
     * here and drop events for any unit that has no entry.
     */
    private ConcurrentHashMap<String, RewardedVideoSmashListener> rewardedVideoAdUnitIdToSmashListener = new ConcurrentHashMap<>();
    /**
     * Plain handlers and bid handlers are cached in separate maps, so one unitId can hold one of
     * each, depending on the instanceType of the config each call passes.
     */
    private ConcurrentHashMap<String, MTGRewardVideoHandler> rewardedVideoAdUnitIdToAdHandler = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, MTGBidRewardVideoHandler> rewardedVideoAdUnitIdToBidAdHandler = new ConcurrentHashMap<>();

    /**
     * These are the interstitial counterparts of the rewarded maps above, filled and read in the
     * same way.
     */
    private ConcurrentHashMap<String, InterstitialSmashListener> interstitialAdUnitIdToSmashListener = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, MTGInterstitialVideoHandler> interstitialAdUnitIdToAdHandler = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, MTGBidInterstitialVideoHandler> interstitialAdUnitIdToBidAdHandler = new ConcurrentHashMap<>();

    /**
     * A flag is set true on a video load success and false on a load failure or after a show. An
     * absent key reads as not available.
     */
    private ConcurrentHashMap<String, Boolean> rewardedVideoAdsAvailability = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Boolean> interstitialAdsAvailability = new ConcurrentHashMap<>();

    /**
     * Ensures the SDK is initialized at most once across both formats. initSDK's main-thread
     * runnable flips it, and setConsent reads it to decide whether to push consent now or leave it
     * for init.
     */
    private AtomicBoolean didInitSdk = new AtomicBoolean(false);
    //Consent variable
    private Boolean setConsent;
    /**
     * Holds the application context from the most recent init call. SDK init, consent, handler
     * construction and the bid token all use it.
     */
    private Context context = null;

    /**
     * Private, so instances come only from startAdapter.
     */
    private MintegralAdapter(String providerName) {
        super(providerName);
    }

    //region IronSource Protocol Methods
    public static IntegrationData getIntegrationData(Activity activity) {
        // Lists the two Mintegral activities the integration check should find, and asks it to
        // verify the write-external-storage permission.
        IntegrationData ret = new IntegrationData("Mintergal", VERSION);
        ret.activities = new String[]{
                "com.mintegral.msdk.activity.MTGCommonActivity",
                "com.mintegral.msdk.reward.player.MTGRewardVideoActivity"};
        ret.validateWriteExternalStorage = true;
        return ret;
    }

    public static MintegralAdapter startAdapter(String providerName) {
        return new MintegralAdapter(providerName);
    }

    public static String getAdapterSDKVersion() {
        // A fixed SDK version string, also returned by getCoreSDKVersion.
        return "MAL_12.1.51";
    }
    public String getVersion() {
        return VERSION;
    }
    public String getCoreSDKVersion() {
        return getAdapterSDKVersion();
    }

    // Consent
    protected void setConsent(boolean consent) {
        // The value is always stored, so initSDK can apply it later. It is pushed right away only
        // if init has already happened. Example: setConsent(false) before any init is stored, and
        // initSDK later sends status 0 just before sdk.init.
        setConsent = consent;
        if (didInitSdk.get()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                    // The field is read when the runnable runs, not when it is posted, so a later
                    // setConsent call made before this runs decides the value sent. true becomes 1
                    // and false becomes 0.
                    int consentStatus = setConsent ? 1 : 0;
                    IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " setConsentStatus consentStatus=" + consentStatus, 0);
                    sdk.setConsentStatus(context, consentStatus);
                }
            });
        }
    }

    /**
     * Meta Data
     * Notify the SDK to set meta to the corresponding sdk as follows
     */
    protected void setMetaData(String key, String value) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " setMetaData: key=" + key + ", value=" + value, 1);
        // Only pairs that pass the CCPA check have any effect. Any other metadata is just logged.
        if (MetaDataUtils.isValidCCPAMetaData(key, value)) {
            setCCPAValue(MetaDataUtils.getCCPABooleanValue(value));
        }
    }

    /**
     * CCPA returns the value that the SDK expects from the adapter (true or false)
     *
     * @param value the updated value
     */
    private void setCCPAValue(final boolean value) {
        // Unlike consent, the CCPA flag is pushed whether or not the SDK has been initialized,
        // always on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " setCCPAValue value=" + value, 0);
                sdk.setDoNotTrackStatus(value);
            }
        });

    }
    //endregion

    // region sdk initialization
    private void initSDK(final String appId, final String appKey) {
        // Runs on the main thread after work already queued there. So callers, including the init
        // success callbacks, return before the SDK is actually initialized.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Network requires initialization only once
                if (context != null && didInitSdk.compareAndSet(false, true)) {
                    MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                    Map<String, String> map = sdk.getMTGConfigurationMap(appId, appKey);
                    // check consent if set
                    if (setConsent != null) {
                        int consentStatus = setConsent ? 1 : 0;
                        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " setConsentStatus consentStatus=" + consentStatus, 0);
                        sdk.setConsentStatus(context, consentStatus);
                    }
                    IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " " + "send network initSDK appId=" + appId, 0);
                    sdk.init(map, context);
                }
            }
        });
    }
    // endregion

    // Reports the outcome of an init or validation step.
    private interface ResultListener {
        void onSuccess();

        void onFail(IronSourceError error);
    }

    // ********** Rewarded Video API **********

    /**
     * Get bidder token which will be sent to the ad server.
     */
    @Override
    public Map<String, Object> getRvBiddingData(JSONObject adapterConfig) {
        logApi("");
        // The token does not depend on adapterConfig, so the same map is returned for both
        // formats.
        return getBiddingData();
    }

    /**
     * Initialize the rewarded Video  Mediation instance.
     */
    @Override
    public void initRvForBidding(final Activity activity, final String appKey, final String userId, final JSONObject adapterConfig, final RewardedVideoSmashListener listener) {
        logApi("");
        // The bidding flow reports only the init result. The ad is loaded later through loadVideo,
        // together with the server bid payload.
        initRewardedVideo(activity, adapterConfig, listener, new ResultListener() {
            @Override
            public void onSuccess() {
                listener.onRewardedVideoInitSuccess();
            }

            @Override
            public void onFail(IronSourceError error) {
                listener.onRewardedVideoInitFailed(error);
            }
        });
    }

    /**
     * Initialize the rewarded video smash instance and load an ad.
     */
    @Override
    public void initRewardedVideo(final Activity activity, final String appKey, final String userId, final JSONObject adapterConfig, final RewardedVideoSmashListener listener) {

        logApi("");
        // The non-bidding flow loads at once on success, with no server data. A failure is
        // reported as availability false rather than as an init failure.
        initRewardedVideo(activity, adapterConfig, listener, new ResultListener() {
            @Override
            public void onSuccess() {
                loadRewardVideo(adapterConfig, listener, null);
            }

            @Override
            public void onFail(IronSourceError error) {
                listener.onRewardedVideoAvailabilityChanged(false);
            }
        });
    }

    private void initRewardedVideo(final Activity activity, final JSONObject adapterConfig, final RewardedVideoSmashListener listener, final ResultListener initListener) {
        logApi("");
        // The context is set before validation, so even a config that fails validation replaces
        // it.
        context = activity.getApplicationContext();

        validateInitParams(adapterConfig, "Rewarded Video", new ResultListener() {
            @Override
            public void onSuccess() {

                String adUnitId = adapterConfig.optString(AD_UNIT_ID);
                String appId = adapterConfig.optString(APP_ID);
                String appKey = adapterConfig.optString(APP_KEY);

                logApi("initRewardedVideo - adUnitId = " + adUnitId);
                // The listener is registered before the SDK init is posted, so wrapper callbacks
                // for this unit can find it. ConcurrentHashMap rejects null values, so the
                // listener must be non-null.
                rewardedVideoAdUnitIdToSmashListener.put(adUnitId, listener);
                initSDK(appId, appKey);
                // Success is reported as soon as init has been posted, not when the SDK finishes
                // initializing.
                initListener.onSuccess();

            }

            @Override
            public void onFail(IronSourceError error) {
                initListener.onFail(error);
            }

        });

    }

    @Override
    public void loadVideo(final JSONObject adapterConfig, final RewardedVideoSmashListener listener, final String serverData) {
        logApi("");
        loadRewardVideo(adapterConfig, listener, serverData);
    }

    @Override
    public void fetchRewardedVideo(JSONObject adapterConfig) {
        logApi("");
        String adUnitId = adapterConfig.optString(AD_UNIT_ID);
        // Uses the listener stored at init for this unitId, so this path relies on an earlier
        // successful initRewardedVideo for the same unit.
        loadRewardVideo(adapterConfig, rewardedVideoAdUnitIdToSmashListener.get(adUnitId), null);
    }


    private void loadRewardVideo(final JSONObject config, final RewardedVideoSmashListener listener, final String serverData) {

        final String adUnitId = config.optString(AD_UNIT_ID);
        logApi("adUnitId = " + adUnitId);

        // An empty unitId is reported as unavailable, with no load attempt.
        if (TextUtils.isEmpty(adUnitId)) {
            logApi("error - missing param = " + AD_UNIT_ID);
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }

        // An ad already marked available short-circuits the load. Load success and availability
        // true are reported at once, without asking the SDK.
        if (isRewardedVideoAvailable(config)) {
            // Anything thrown by the load-success callback is swallowed, so the availability
            // change below is still delivered.
            try {
                listener.onRewardedVideoLoadSuccess();
            } catch (Throwable ignored) {
            }
            listener.onRewardedVideoAvailabilityChanged(true);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Bidders load from the server payload and others do a plain load. Either way
                    // the result comes back through RewardVideoListenerWrapper, which sets the
                    // availability flag.
                    Boolean isBidder = isBidder(config);
                    logApi("loadRewardVideo - isBidder = " + isBidder);
                    if (isBidder) {
                        MTGBidRewardVideoHandler bidRewardVideoHandler = getRewardedVideoBidAdHandler(adUnitId);
                        bidRewardVideoHandler.loadFromBid(serverData);
                    } else {
                        MTGRewardVideoHandler rewardVideoHandler = getRewardedVideoAdHandler(adUnitId);
                        rewardVideoHandler.load();
                    }

                }
            });
        }
    }

    @Override
    public void showRewardedVideo(final JSONObject config, final RewardedVideoSmashListener listener) {
        logApi("");
        // The availability check and the show both run on the main thread, like the handler
        // creation in the getters.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String adUnitId = config.optString(AD_UNIT_ID);
                logApi("showRewardedVideo - adUnitId = " + adUnitId);
                if (isRewardedVideoAvailable(config)) {
                    Boolean isBidder = isBidder(config);
                    logApi("showRewardedVideo - isBidder = " + isBidder);
                    if (isBidder) {
                        MTGBidRewardVideoHandler bidRewardVideoHandler = getRewardedVideoBidAdHandler(adUnitId);
                        if (bidRewardVideoHandler.isBidReady()) {
                            bidRewardVideoHandler.showFromBid("", getDynamicUserId());
                        } else {
                            sendRewardedVideoShowFailedError(listener, ("video not available for adUnitId = " + adUnitId));
                        }
                    } else {
                        MTGRewardVideoHandler rewardVideoHandler = getRewardedVideoAdHandler(adUnitId);
                        if (rewardVideoHandler.isReady()) {
                            rewardVideoHandler.show("", getDynamicUserId());
                        } else {
                            sendRewardedVideoShowFailedError(listener, ("video not available for adUnitId = " + adUnitId));
                        }
                    }
                    // This runs after any show attempt on a unit marked available, even when the
                    // handler reports not ready. Availability is cleared and reported false, so
                    // isRewardedVideoAvailable stays false until a new load succeeds.
                    listener.onRewardedVideoAvailabilityChanged(false);
                    rewardedVideoAdsAvailability.put(adUnitId, false);

                } else {
                    sendRewardedVideoShowFailedError(listener, ("video not available for adUnitId = " + adUnitId));
                }
            }
        });
    }

    @Override
    public boolean isRewardedVideoAvailable(JSONObject config) {
        String adUnitId = config.optString(AD_UNIT_ID);
        // A unit never loaded has no key and returns false. One whose last load failed, or whose
        // ad was shown, holds false.
        boolean isRewardedVideoAvailable = rewardedVideoAdsAvailability.containsKey(adUnitId) && rewardedVideoAdsAvailability.get(adUnitId);
        logApi("adUnitId = " + adUnitId + ", isRewardedVideoAvailable = " + isRewardedVideoAvailable);
        return isRewardedVideoAvailable;
    }

    private void sendRewardedVideoShowFailedError(final RewardedVideoSmashListener listener, final String message) {
        // The message is wrapped as a show-failed error with the "Rewarded Video" label.
        listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildShowFailedError("Rewarded Video", message));
    }

    // ********** Interstitial API **********

    /**
     * Get bidder token which will send to the ad server.
     */
    @Override
    public Map<String, Object> getIsBiddingData(JSONObject adapterConfig) {
        logApi("");
        // Returns the same token map as the rewarded video path.
        return getBiddingData();
    }

    /**
     * Initialize the Interstitial  Mediation instance.
     */
    @Override
    public void initInterstitialForBidding(final Activity activity, final String appKey, final String userId, final JSONObject adapterConfig, final InterstitialSmashListener listener) {
        // Bidding init is the same as non-bidding init for interstitials. Neither one loads an ad.
        initInterstitial(activity, appKey, userId, adapterConfig, listener);
    }

    /**
     * Initialize the Interstitial smash instance.
     */
    @Override
    public void initInterstitial(final Activity activity, final String appKey, final String userId, final JSONObject adapterConfig, final InterstitialSmashListener listener) {

        // The validation result is forwarded straight to the mediation listener as init success or
        // failure.
        initInterstitial(activity, appKey, userId, adapterConfig, listener, new ResultListener() {
            @Override
            public void onSuccess() {
                listener.onInterstitialInitSuccess();
            }

            @Override
            public void onFail(IronSourceError error) {
                listener.onInterstitialInitFailed(error);
            }
        });
    }

    private void initInterstitial(final Activity activity, final String appKey, final String userId, final JSONObject config, final InterstitialSmashListener listener, final ResultListener initListener) {
        // As in the rewarded path, the context is replaced before the config is validated.
        context = activity.getApplicationContext();

        validateInitParams(config, "Interstitial", new ResultListener() {

            @Override
            public void onSuccess() {

                String adUnitId = config.optString(AD_UNIT_ID);
                String appId = config.optString(APP_ID);
                String appKey = config.optString(APP_KEY);

                logApi("initInterstitial - adUnitId = " + adUnitId);
                // The listener is registered under the unitId so the interstitial wrapper
                // callbacks can reach it.
                interstitialAdUnitIdToSmashListener.put(adUnitId, listener);
                initSDK(appId, appKey);
                initListener.onSuccess();

            }

            @Override
            public void onFail(IronSourceError error) {
                initListener.onFail(error);
            }

        });
    }

    @Override
    public void loadInterstitial(JSONObject config, InterstitialSmashListener listener, String serverData) {
        // Both overloads share one implementation. The overload without server data passes null,
        // and the plain load path does not use it.
        loadInterstitialInternal(config, listener, serverData);
    }

    @Override
    public void loadInterstitial(JSONObject config, InterstitialSmashListener listener) {
        loadInterstitialInternal(config, listener, null);
    }

    private void loadInterstitialInternal(final JSONObject config, final InterstitialSmashListener listener, final String serverData) {

        final String adUnitId = config.optString(AD_UNIT_ID);
        logApi("adUnitId = " + adUnitId);

        // An empty unitId is reported as a load failure carrying an init-failed error built for
        // "Interstitial".
        if (TextUtils.isEmpty(adUnitId)) {
            logApi("error - missing param = " + AD_UNIT_ID);
            listener.onInterstitialAdLoadFailed(ErrorBuilder.buildInitFailedError("missing param = " + AD_UNIT_ID, "Interstitial"));
            return;
        }

        // A unit already marked ready is reported ready at once, without a new SDK load.
        if (isInterstitialReady(config)) {
            listener.onInterstitialAdReady();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Bidders load from the server payload and others do a plain load. Results
                    // arrive through InterstitialVideoListenerWrapper.
                    Boolean isBidder = isBidder(config);
                    logApi("loadInterstitial - isBidder = " + isBidder);
                    if (isBidder) {
                        MTGBidInterstitialVideoHandler bidInterstitalHandler = getInterstitialBidAdHandler(adUnitId);
                        bidInterstitalHandler.loadFromBid(serverData);
                    } else {
                        MTGInterstitialVideoHandler interstitialHandler = getInterstitialAdHandler(adUnitId);
                        interstitialHandler.load();
                    }

                }
            });
        }
    }


    @Override
    public void showInterstitial(final JSONObject config, final InterstitialSmashListener listener) {
        logApi("");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final String adUnitId = config.optString(AD_UNIT_ID);

                logApi("showInterstitial - adUnitId = " + adUnitId);

                // The ready check reads the availability map, not the handler. The handler's own
                // readiness is checked again below before showing.
                if (isInterstitialReady(config)) {
                    Boolean isBidder = isBidder(config);
                    logApi("showInterstitial - isBidder = " + isBidder);
                    if (isBidder) {
                        MTGBidInterstitialVideoHandler bidInterstitalHandler = getInterstitialBidAdHandler(adUnitId);
                        if (bidInterstitalHandler.isBidReady()) {
                            bidInterstitalHandler.showFromBid();
                        } else {
                            sendInterstitialShowFailedError(listener, ("not available for adUnitId = " + adUnitId));
                        }
                    } else {
                        MTGInterstitialVideoHandler interstitialHandler = getInterstitialAdHandler(adUnitId);
                        if (interstitialHandler.isReady()) {
                            interstitialHandler.show();

                        } else {
                            sendInterstitialShowFailedError(listener, ("not available for adUnitId = " + adUnitId));
                        }
                    }
                    // The flag is cleared after any show attempt, but unlike the rewarded path the
                    // listener is not told of an availability change.
                    interstitialAdsAvailability.put(adUnitId, false);

                } else {
                    sendInterstitialShowFailedError(listener, ("not available for adUnitId = " + adUnitId));

                }
            }
        });
    }


    @Override
    public boolean isInterstitialReady(JSONObject config) {
        String adUnitId = config.optString(AD_UNIT_ID);
        // For example, a unit whose last callback was onVideoLoadSuccess returns true until a show
        // clears it.
        boolean isInterstitialReady = interstitialAdsAvailability.containsKey(adUnitId) && interstitialAdsAvailability.get(adUnitId);
        logApi("adUnitId = " + adUnitId + ", isInterstitialReady = " + isInterstitialReady);
        return isInterstitialReady;
    }

    private void sendInterstitialShowFailedError(final InterstitialSmashListener listener, final String message) {
        listener.onInterstitialAdShowFailed(ErrorBuilder.buildShowFailedError("Interstitial", message));
    }

    // Listeners
    public class RewardVideoListenerWrapper implements RewardVideoListener {

        /**
         * Set when the handler is created. Callbacks that carry no unit id use this value.
         */
        private String adUnitId;

        public RewardVideoListenerWrapper(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public void onLoadSuccess(String adUnitId) {
            // Do Nothing
        }

        /**
         * The lookup uses the callback's unitId parameter, which shadows the field, as do the
         * click and complete callbacks.
         */
        @Override
        public void onVideoLoadSuccess(String adUnitId) {
            logCallback("RewardVideoListener - adUnitId = " + adUnitId);
            if (rewardedVideoAdUnitIdToSmashListener.containsKey(adUnitId)) {
                // Availability is recorded only when a listener is registered for the unit.
                rewardedVideoAdsAvailability.put(adUnitId, true);
                try {
                    rewardedVideoAdUnitIdToSmashListener.get(adUnitId).onRewardedVideoLoadSuccess();
                } catch (Throwable ignored) {}
                rewardedVideoAdUnitIdToSmashListener.get(adUnitId).onRewardedVideoAvailabilityChanged(true);
            }
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            // This callback has no unit id parameter, so the field decides which listener is told.
            logCallback("RewardVideoListener - adUnitId = " + adUnitId + ", errorMsg=" + errorMsg);
            if (rewardedVideoAdUnitIdToSmashListener.containsKey(adUnitId)) {
                rewardedVideoAdsAvailability.put(adUnitId, false);
                try {
                    rewardedVideoAdUnitIdToSmashListener.get(adUnitId).onRewardedVideoLoadFailed(ErrorBuilder.buildLoadFailedError(errorMsg));
                } catch (Throwable ignored) {}
                rewardedVideoAdUnitIdToSmashListener.get(adUnitId).onRewardedVideoAvailabilityChanged(false);
            }
        }

        @Override
        public void onAdShow() {
            logCallback("RewardVideoListener - adUnitId = " + adUnitId);
            if (rewardedVideoAdUnitIdToSmashListener.containsKey(adUnitId)) {
                rewardedVideoAdUnitIdToSmashListener.get(adUnitId).onRewardedVideoAdOpened();
            }

        }

        @Override
        public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
            logCallback("RewardVideoListener - adUnitId = " + adUnitId);
            if (rewardedVideoAdUnitIdToSmashListener.containsKey(adUnitId)) {
                rewardedVideoAdUnitIdToSmashListener.get(adUnitId).onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onShowFail(String errorMsg) {
            logCallback("RewardVideoListener - adUnitId = " + adUnitId + ", errorMsg=" + errorMsg);
            if (rewardedVideoAdUnitIdToSmashListener.containsKey(adUnitId)) {
                rewardedVideoAdUnitIdToSmashListener.get(adUnitId).onRewardedVideoAdShowFailed(ErrorBuilder.buildShowFailedError("Rewarded Video", errorMsg));
            }
        }

        @Override
        public void onVideoAdClicked(String adUnitId) {
            logCallback("RewardVideoListener - adUnitId = " + adUnitId);
            if (rewardedVideoAdUnitIdToSmashListener.containsKey(adUnitId)) {
                rewardedVideoAdUnitIdToSmashListener.get(adUnitId).onRewardedVideoAdClicked();
            }
        }

        /**
         * The reward is granted when the video completes, independent of the close event.
         */
        @Override
        public void onVideoComplete(String adUnitId) {
            logCallback("RewardVideoListener - adUnitId = " + adUnitId);
            if (rewardedVideoAdUnitIdToSmashListener.containsKey(adUnitId)) {
                rewardedVideoAdUnitIdToSmashListener.get(adUnitId).onRewardedVideoAdRewarded();
            }
        }

        @Override
        public void onEndcardShow(String adUnitId) {
            // Do Nothing
        }
    }

    /**
     * The interstitial counterpart of RewardVideoListenerWrapper. It is bound to one unitId and
     * reports to the listener stored under it.
     */
    public class InterstitialVideoListenerWrapper implements InterstitialVideoListener {

        private String adUnitId;

        public InterstitialVideoListenerWrapper(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public void onLoadSuccess(String adUnitId) {
            // Do Nothing
        }

        /**
         * Availability is set true even when no listener is registered, unlike the rewarded
         * wrapper.
         */
        @Override
        public void onVideoLoadSuccess(String adUnitId) {
            logCallback("InterstitialVideoListener - adUnitId = " + adUnitId);
            interstitialAdsAvailability.put(adUnitId, true);
            if (interstitialAdUnitIdToSmashListener.containsKey(adUnitId)) {
                interstitialAdUnitIdToSmashListener.get(adUnitId).onInterstitialAdReady();
            }
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            logCallback("InterstitialVideoListener - adUnitId = " + adUnitId + ", errorMsg=" + errorMsg);
            // The flag is set false before the load failure is reported, so a ready check made
            // from the failure callback already sees false.
            interstitialAdsAvailability.put(adUnitId, false);
            if (interstitialAdUnitIdToSmashListener.containsKey(adUnitId)) {
                interstitialAdUnitIdToSmashListener.get(adUnitId).onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError(errorMsg));
            }
        }

        @Override
        public void onAdShow() {
            logCallback("InterstitialVideoListener - adUnitId = " + adUnitId);
            // One Mintegral show event becomes two mediation events, opened and then
            // show-succeeded.
            if (interstitialAdUnitIdToSmashListener.containsKey(adUnitId)) {
                interstitialAdUnitIdToSmashListener.get(adUnitId).onInterstitialAdOpened();
                interstitialAdUnitIdToSmashListener.get(adUnitId).onInterstitialAdShowSucceeded();

            }
        }

        @Override
        public void onAdClose(boolean isCompleteView) {
            logCallback("InterstitialVideoListener - adUnitId = " + adUnitId);
            if (interstitialAdUnitIdToSmashListener.containsKey(adUnitId)) {
                interstitialAdUnitIdToSmashListener.get(adUnitId).onInterstitialAdClosed();
            }
        }

        @Override
        public void onShowFail(String errorMsg) {
            logCallback("InterstitialVideoListener - adUnitId = " + adUnitId + ", errorMsg=" + errorMsg);
            if (interstitialAdUnitIdToSmashListener.containsKey(adUnitId)) {
                interstitialAdUnitIdToSmashListener.get(adUnitId).onInterstitialAdShowFailed(ErrorBuilder.buildShowFailedError("Interstitial", errorMsg));
            }
        }

        @Override
        public void onVideoAdClicked(String adUnitId) {
            logCallback("InterstitialVideoListener - adUnitId = " + adUnitId);
            if (interstitialAdUnitIdToSmashListener.containsKey(adUnitId)) {
                interstitialAdUnitIdToSmashListener.get(adUnitId).onInterstitialAdClicked();
            }
        }

        /**
         * Completion has no interstitial counterpart in the mediation listener, so it is ignored.
         */
        @Override
        public void onVideoComplete(String adUnitId) {
            // Do Nothing
        }

        @Override
        public void onEndcardShow(String adUnitId) {
            // Do Nothing
        }
    }

    // Helper Methods

    public Map<String, Object> getBiddingData() {
        // The buyer uid from BidManager, for the current context, is returned under the "token"
        // key.
        Map<String, Object> ret = new HashMap<>();
        String bidToken = BidManager.getBuyerUid(context);
        ret.put("token", bidToken);
        return ret;
    }

    private void logApi(String message) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, createLogMessage(message), 0);
    }

    private void logCallback(String message) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK, createLogMessage(message), 0);
    }

    private String createLogMessage(String message) {
        // Builds log lines in the form "ClassName methodName - message".
        return String.format("%s %s - %s", getClass().getSimpleName(), getMethodNameForLog(), message);
    }

    // Name of the adapter method that called logApi/logCallback
    private String getMethodNameForLog() {
        // Index 5 skips the frames of this helper chain and returns the method that called logApi
        // or logCallback. Calling these log helpers through any other extra method would change
        // which frame is named.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        return stackTrace[5].getMethodName();
    }


    private Boolean isBidder(JSONObject config) {
        // optInt gives 0 for a missing key, which counts as non-bidder. Example: instanceType 2
        // selects the bid handlers, and 1 or absent selects the plain ones.
        return config.optInt(INSTANCE_TYPE) == 2;
    }


    private MTGBidRewardVideoHandler getRewardedVideoBidAdHandler(final String adUnitId) {
        // The handler is created lazily and cached per unitId. Every shown call to these getters
        // runs inside a main-thread runnable, so the check and the put do not interleave with each
        // other.
        if (rewardedVideoAdUnitIdToBidAdHandler.containsKey(adUnitId)) {
            return rewardedVideoAdUnitIdToBidAdHandler.get(adUnitId);
        }
        MTGBidRewardVideoHandler bidRewardVideoHandler = new MTGBidRewardVideoHandler(this.context, adUnitId);
        // The wrapper is bound to this unitId. A bid handler and a plain handler for the same unit
        // each get their own wrapper but report to the same maps.
        bidRewardVideoHandler.setRewardVideoListener(new RewardVideoListenerWrapper(adUnitId));
        rewardedVideoAdUnitIdToBidAdHandler.put(adUnitId, bidRewardVideoHandler);
        return bidRewardVideoHandler;
    }

    private MTGRewardVideoHandler getRewardedVideoAdHandler(final String adUnitId) {
        if (rewardedVideoAdUnitIdToAdHandler.containsKey(adUnitId)) {
            return rewardedVideoAdUnitIdToAdHandler.get(adUnitId);
        }
        MTGRewardVideoHandler rewardVideoHandler = new MTGRewardVideoHandler(this.context, adUnitId);
        // As with the bid handler, this handler's wrapper reports to the rewarded maps under the
        // same unitId.
        rewardVideoHandler.setRewardVideoListener(new RewardVideoListenerWrapper(adUnitId));
        rewardedVideoAdUnitIdToAdHandler.put(adUnitId, rewardVideoHandler);
        return rewardVideoHandler;
    }

    private MTGBidInterstitialVideoHandler getInterstitialBidAdHandler(final String adUnitId) {
        if (interstitialAdUnitIdToBidAdHandler.containsKey(adUnitId)) {
            return interstitialAdUnitIdToBidAdHandler.get(adUnitId);
        }
        MTGBidInterstitialVideoHandler bidInterstitialHandler = new MTGBidInterstitialVideoHandler(this.context, adUnitId);
        // The bid interstitial handler's setter is named setRewardVideoListener, but it receives
        // the interstitial wrapper here.
        bidInterstitialHandler.setRewardVideoListener(new InterstitialVideoListenerWrapper(adUnitId));
        interstitialAdUnitIdToBidAdHandler.put(adUnitId, bidInterstitialHandler);
        return bidInterstitialHandler;
    }

    private MTGInterstitialVideoHandler getInterstitialAdHandler(final String adUnitId) {
        if (interstitialAdUnitIdToAdHandler.containsKey(adUnitId)) {
            return interstitialAdUnitIdToAdHandler.get(adUnitId);
        }
        MTGInterstitialVideoHandler interstitialHandler = new MTGInterstitialVideoHandler(this.context, adUnitId);
        // The plain interstitial handler is cached the same way and gets its own wrapper for the
        // same unitId.
        interstitialHandler.setInterstitialVideoListener(new InterstitialVideoListenerWrapper(adUnitId));
        interstitialAdUnitIdToAdHandler.put(adUnitId, interstitialHandler);
        return interstitialHandler;
    }

    private void validateInitParams(final JSONObject config, final String adUnit, final ResultListener initListener) {
        // The checks run in order appId, appKey, unitId, and the first missing one stops
        // validation with an init-failed error. Example: a config with appId and appKey but no
        // unitId fails with "missing param = unitId".
        String appId = config.optString(APP_ID);
        if (TextUtils.isEmpty(appId)) {
            logApi("error - missing param = " + APP_ID);
            initListener.onFail(ErrorBuilder.buildInitFailedError("missing param = " + APP_ID, adUnit));
            return;
        }
        String appKey = config.optString(APP_KEY);
        if (TextUtils.isEmpty(appKey)) {
            logApi("error - missing param = " + APP_KEY);
            initListener.onFail(ErrorBuilder.buildInitFailedError("missing param = " + APP_KEY, adUnit));
            return;
        }
        String adUnitId = config.optString(AD_UNIT_ID);
        if (TextUtils.isEmpty(adUnitId)) {
            logApi("error - missing param = " + AD_UNIT_ID);
            initListener.onFail(ErrorBuilder.buildInitFailedError("missing param = " + AD_UNIT_ID, adUnit));
            return;
        }

        // Success is reported only when all three parameters are non-empty.
        initListener.onSuccess();
    }
}
