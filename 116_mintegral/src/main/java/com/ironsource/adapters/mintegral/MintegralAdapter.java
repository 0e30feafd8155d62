/*
 * Bridges the mediation layer's rewarded video, interstitial and banner calls onto the Mintegral
 * SDK, and turns Mintegral callbacks back into mediation smash-listener events. Each init call
 * validates the config, stores the listener under the config's unit id, and starts one shared SDK
 * init on the main thread. Loads and shows are also posted to the main thread, where per-unit ad
 * handlers or banner views are created on first use and cached in concurrent maps. Per-unit
 * listener wrappers write load results into availability maps that the load and show paths read,
 * so a show proceeds only after a load callback has marked its unit available. Consent is held
 * until init if the SDK has not started yet.
 */
package com.ironsource.adapters.mintegral;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.AdapterUtils;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.metadata.MetaDataUtils;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGBidInterstitialVideoHandler;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.mtgbid.out.BidManager;
import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.out.MTGBidRewardVideoHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class MintegralAdapter extends AbstractAdapter {

    /**
     * Adapter version reported through getVersion and in the integration data.
     */
    private static final String VERSION = "4.3.2";
    private static final String GitHash = "1420ef473";
    /**
     * Keys read from each instance's config JSON. appId and appKey start the shared SDK, and
     * unitId is the key for every per-unit map below.
     */
    private final String APP_ID = "appId";
    private final String APP_KEY = "appKey";
    private final String AD_UNIT_ID = "unitId";
    /**
     * Config key whose integer value decides whether the bidding handlers or the plain handlers
     * serve a unit (see isBidder).
     */
    private final String INSTANCE_TYPE = "instanceType";
    // get rewarded video callback listener map
    private ConcurrentHashMap<String, RewardedVideoSmashListener> rewardedVideoAdUnitIdToSmashListener;
    // get rewarded video ad handler
    private ConcurrentHashMap<String, MTGRewardVideoHandler> rewardedVideoAdUnitIdToAdHandler;
    // get rewarded video bid ad handler
    private ConcurrentHashMap<String, MTGBidRewardVideoHandler> rewardedVideoAdUnitIdToBidAdHandler;
    // get rewarded video availability map
    private ConcurrentHashMap<String, Boolean> rewardedVideoAdsAvailability;
    // get interstitial callback listener map
    private ConcurrentHashMap<String, InterstitialSmashListener> interstitialAdUnitIdToSmashListener;
    // get interstitial ad handler
    private ConcurrentHashMap<String, MTGInterstitialVideoHandler> interstitialAdUnitIdToAdHandler;
    
    // get interstitial bid ad handler
    private ConcurrentHashMap<String, MTGBidInterstitialVideoHandler> interstitialAdUnitIdToBidAdHandler;
    
    // get interstitial availability map
    private ConcurrentHashMap<String, Boolean> interstitialAdsAvailability;
    // get banner callback listener map
    private ConcurrentHashMap<String, BannerSmashListener> bannerAdUnitIdToSmashListener;
    // get banner view map
    private ConcurrentHashMap<String, MTGBannerView> bannerAdUnitIdToBannerView;
    // get banner layout map
    private ConcurrentHashMap<String, IronSourceBannerLayout> bannerAdUnitIdToBannerLayout;
    /**
     * Set only inside the main-thread init runnable through compareAndSet, so the SDK is
     * initialized at most once per adapter instance whatever the number of format inits.
     */
    private AtomicBoolean didInitSdk;
    /**
     * Last activity passed to any init call. All formats share it, and it is used to build
     * handlers and banner views and to fetch the bidding token.
     */
    private Activity activity = null;
    /**
     * Boxed so that null can mean consent was never set. initSDK skips the consent call in that
     * case, while true or false is sent as 1 or 0.
     */
    private Boolean setConsent;

    /**
     * Private so that instances come only from startAdapter. Every map starts empty, and nothing
     * is marked available until a load callback arrives.
     */
    private MintegralAdapter(String providerName) {
        super(providerName);

        this.rewardedVideoAdUnitIdToSmashListener = new ConcurrentHashMap<>();
        this.rewardedVideoAdUnitIdToAdHandler = new ConcurrentHashMap<>();
        this.rewardedVideoAdUnitIdToBidAdHandler = new ConcurrentHashMap<>();
        this.rewardedVideoAdsAvailability = new ConcurrentHashMap<>();
        this.interstitialAdUnitIdToSmashListener = new ConcurrentHashMap<>();
        this.interstitialAdUnitIdToAdHandler = new ConcurrentHashMap<>();
        this.interstitialAdUnitIdToBidAdHandler = new ConcurrentHashMap<>();
        this.interstitialAdsAvailability = new ConcurrentHashMap<>();
        this.bannerAdUnitIdToSmashListener = new ConcurrentHashMap<>();
        this.bannerAdUnitIdToBannerView = new ConcurrentHashMap<>();
        this.bannerAdUnitIdToBannerLayout = new ConcurrentHashMap<>();
        this.didInitSdk = new AtomicBoolean(false);
    }

    /**
     * Describes the integration for validation. It lists the two SDK activities that must be
     * declared and asks for the write-external-storage permission check.
     */
    public static IntegrationData getIntegrationData(Activity activity) {
        IntegrationData ret = new IntegrationData("Mintergal", VERSION);
        ret.activities = new String[]{"com.mintegral.msdk.activity.MTGCommonActivity", "com.mintegral.msdk.reward.player.MTGRewardVideoActivity"};
        ret.validateWriteExternalStorage = true;
        return ret;
    }

    /**
     * Factory the mediation layer calls to create the adapter for a provider name.
     */
    public static MintegralAdapter startAdapter(String providerName) {
        return new MintegralAdapter(providerName);
    }

    /**
     * Returns a fixed SDK version string, which getCoreSDKVersion reports unchanged.
     */
    public static String getAdapterSDKVersion() {
        return "MAL_13.0.41";
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getCoreSDKVersion() {
        return getAdapterSDKVersion();
    }

    @Override
    protected void setConsent(boolean consent) {
        setConsent = consent;
        if (didInitSdk.get()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                    // The SDK takes consent as an int, so true becomes 1 and false becomes 0.
                    int consentStatus = setConsent ? 1 : 0;
                    IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " setConsentStatus consentStatus = " + consentStatus, 0);
                    sdk.setConsentStatus(activity, consentStatus);
                }
            });
        }
    }

    @Override
    protected void setMetaData(String key, String value) {

        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " setMetaData: key = " + key + ", value = " + value, 1);
        //Mintegral supports only CCPA
        if (MetaDataUtils.isValidCCPAMetaData(key, value)) {
            setCCPAValue(MetaDataUtils.getCCPABooleanValue(value));
        }
    }

    /**
     * Unlike consent, the CCPA flag is sent at once and is not stored. It is posted to the main
     * thread whether or not the SDK has been initialized.
     */
    private void setCCPAValue(final boolean value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " setCCPAValue value = " + value, 1);
                sdk.setDoNotTrackStatus(value);
            }
        });
    }

    /**
     * Posted to the main thread so that SDK setup runs there. appId and appKey build the
     * configuration map passed to init.
     */
    private void initSDK(final String appId, final String appKey) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // When activity is still null the flag stays false and nothing happens, so a later
                // init call with an activity can still start the SDK. compareAndSet lets only the
                // first qualifying run through.
                if (activity != null && didInitSdk.compareAndSet(false, true)) {
                    MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                    Map<String, String> map = sdk.getMTGConfigurationMap(appId, appKey);
                    // Consent set before init is applied here, just before init, because
                    // setConsent skipped the SDK while didInitSdk was false.
                    if (setConsent != null) {
                        int consentStatus = setConsent ? 1 : 0;
                        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " setConsentStatus consentStatus = " + consentStatus, 0);
                        sdk.setConsentStatus(activity, consentStatus);
                    }
                    IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " send network initSDK appId = " + appId, 0);
                    sdk.init(map, activity);
                }
            }
        });
    }
    
    /***** Rewarded Video API *****/
    
    public Map<String, Object> getRvBiddingData(final JSONObject config) {
        logApi("");
        return getBiddingData();
    }
    
    /**
     * Bidding init only reports the init result to the listener. Loading waits for a later
     * loadVideo call that carries the server's bid payload.
     */
    public void initRvForBidding(Activity activity, String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener) {
        logApi("");
        initRewardedVideo(activity, config, listener, new ResultListener() {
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
     * Non-bidding init goes straight into a load when validation passes. A validation failure is
     * reported as availability false, not as an init failure.
     */
    public void initRewardedVideo(Activity activity, String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener) {
        logApi("");
        initRewardedVideo(activity, config, listener, new ResultListener() {
            @Override
            public void onSuccess() {
                loadRewardVideo(config, listener, null);
            }

            @Override
            public void onFail(IronSourceError error) {
                listener.onRewardedVideoAvailabilityChanged(false);
            }
        });
    }
    
    /**
     * Shared by both public rewarded video inits. It records the activity before validating, and
     * on success it registers the listener under the unit id before starting the SDK, so callbacks
     * for that unit can find their listener.
     */
    private void initRewardedVideo(Activity activity, JSONObject config, RewardedVideoSmashListener listener, ResultListener initListener) {
        logApi("");
        this.activity = activity;
        validateInitParams(config, "Rewarded Video", new ResultListener() {
            @Override
            public void onSuccess() {
                String adUnitId = config.optString(AD_UNIT_ID);
                String appId = config.optString(APP_ID);
                String appKey = config.optString(APP_KEY);
                logApi("initRewardedVideo - adUnitId = " + adUnitId);
                rewardedVideoAdUnitIdToSmashListener.put(adUnitId, listener);
                initSDK(appId, appKey);
                initListener.onSuccess();
            }

            @Override
            public void onFail(IronSourceError error) {
                initListener.onFail(error);
            }
        });
        
    }
    
    /**
     * Load entry used with bidding. serverData is the bid payload handed to loadFromBid.
     */
    public void loadVideo(JSONObject config, RewardedVideoSmashListener listener, String serverData) {
        logApi("");
        loadRewardVideo(config, listener, serverData);
    }

    /**
     * Load entry for non-bidding reloads. The listener is the one stored at init for the config's
     * unit id, and no bid payload is passed.
     */
    public void fetchRewardedVideo(final JSONObject config) {
        logApi("");
        String adUnitId = config.optString(AD_UNIT_ID);
        loadRewardVideo(config, rewardedVideoAdUnitIdToSmashListener.get(adUnitId), null);
    }
    
    /**
     * The empty-unit check and the cache check run on the caller's thread, and only an actual
     * network load is posted to the main thread. A unit already marked available is reported as
     * loaded and available without a new request.
     */
    private void loadRewardVideo(final JSONObject config, final RewardedVideoSmashListener listener, String serverData) {
        final String adUnitId = config.optString(AD_UNIT_ID);
        logApi("adUnitId = " + adUnitId);
        if (TextUtils.isEmpty(adUnitId)) {
            logApi("error - missing param = unitId");
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }
        if (isRewardedVideoAvailable(config)) {
            // A throw from the load-success callback is swallowed so that the availability update
            // below still runs.
            try {
                listener.onRewardedVideoLoadSuccess();
            } catch (Throwable throwable) {
                // ignore listener failures
            }
            listener.onRewardedVideoAvailabilityChanged(true);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The choice between handlers is made per call from the config. A unit loaded
                    // through one path and shown through another would use two different cached
                    // handlers.
                    Boolean isBidder = isBidder(config);
                    logApi("loadRewardVideo - isBidder = " + isBidder);
                    if(isBidder) {
                        MTGBidRewardVideoHandler bidRewardVideoHandler = getRewardedVideoBidAdHandler(adUnitId);
                        // Handlers are created and cached on first use. The result arrives later
                        // through RewardVideoListenerWrapper, which updates availability.
                        bidRewardVideoHandler.loadFromBid(serverData);
                    } else {
                        MTGRewardVideoHandler rewardVideoHandler = getRewardedVideoAdHandler(adUnitId);
                        rewardVideoHandler.load();
                    }
                }
            });
        }
    }
    
    /**
     * Runs on the main thread. It first checks the adapter's own availability flag and then asks
     * the SDK handler whether it is ready, and each check failing leads to a show-failed error.
     */
    public void showRewardedVideo(final JSONObject config, final RewardedVideoSmashListener listener) {
        logApi("");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String adUnitId = config.optString(AD_UNIT_ID);
                logApi("showRewardedVideo - adUnitId = " + adUnitId);
                if (isRewardedVideoAvailable(config)) {
                    Boolean isBidder = isBidder(config);
                    logApi("showRewardedVideo - isBidder = " + isBidder);
                    if(isBidder) {
                        MTGBidRewardVideoHandler bidRewardVideoHandler = getRewardedVideoBidAdHandler(adUnitId);
                        if (bidRewardVideoHandler.isBidReady()) {
                            // The empty string and the dynamic user id are passed as the two
                            // arguments to the bid handler's show call.
                            bidRewardVideoHandler.showFromBid("", getDynamicUserId());
                        } else {
                            sendRewardedVideoShowFailedError(listener, "video not available for adUnitId = " + adUnitId);
                        }
                    } else {
                        MTGRewardVideoHandler rewardVideoHandler = getRewardedVideoAdHandler(adUnitId);
                        if (rewardVideoHandler.isReady()) {
                            rewardVideoHandler.show("", getDynamicUserId());
                        } else {
                            sendRewardedVideoShowFailedError(listener, "video not available for adUnitId = " + adUnitId);
                        }
                    }
                    // Once a show has been attempted the unit is marked unavailable and the
                    // listener is told so, whether or not the handler was ready. A new load is
                    // needed before the next show.
                    listener.onRewardedVideoAvailabilityChanged(false);
                    rewardedVideoAdsAvailability.put(adUnitId, false);
                } else {
                    sendRewardedVideoShowFailedError(listener, "video not available for adUnitId = " + adUnitId);
                }
            }
        });
    }
    
    /**
     * Reads only the adapter's map and does not ask the SDK. A unit that never received a load
     * callback is absent from the map and reads as false.
     */
    public boolean isRewardedVideoAvailable(JSONObject config) {
        String adUnitId = config.optString(AD_UNIT_ID);
        boolean isRewardedVideoAvailable = rewardedVideoAdsAvailability.containsKey(adUnitId) && rewardedVideoAdsAvailability.get(adUnitId);
        logApi("adUnitId = " + adUnitId + ", isRewardedVideoAvailable = " + isRewardedVideoAvailable);
        return isRewardedVideoAvailable;
    }

    /**
     * Wraps the message in a show-failed error tagged with the rewarded video ad unit name.
     */
    private void sendRewardedVideoShowFailedError(RewardedVideoSmashListener listener, String message) {
        listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildShowFailedError("Rewarded Video", message));
    }

    /***** Interstitial API *****/
    
    public Map<String, Object> getIsBiddingData(final JSONObject config) {
        logApi("");
        return getBiddingData();
    }
    
    /**
     * Bidding and non-bidding interstitial init behave the same: both only report init success or
     * failure and do not load.
     */
    public void initInterstitialForBidding(Activity activity, String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {
        initInterstitial(activity, appKey, userId, config, listener);
    }

    public void initInterstitial(Activity activity, String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {
        initInterstitial(activity, appKey, userId, config, listener, new ResultListener() {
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
    
    /**
     * Records the activity, validates the config and, on success, registers the listener under the
     * unit id before starting the shared SDK init.
     */
    private void initInterstitial(Activity activity, String appKey, String userId, JSONObject config, InterstitialSmashListener listener, ResultListener initListener) {
        this.activity = activity;
        validateInitParams(config, "Interstitial", new ResultListener() {
            @Override
            public void onSuccess() {
                String adUnitId = config.optString(AD_UNIT_ID);
                String appId = config.optString(APP_ID);
                String appKey = config.optString(APP_KEY);
                logApi("initInterstitial - adUnitId = " + adUnitId);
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

    /**
     * Bidding load entry. serverData is passed through to loadFromBid.
     */
    public void loadInterstitial(final JSONObject config, final InterstitialSmashListener listener, String serverData) {
        loadInterstitialInternal(config, listener, serverData);
    }
    
    /**
     * Non-bidding load entry. Passing null as serverData is harmless because the non-bidding
     * branch never reads it.
     */
    public void loadInterstitial(final JSONObject config, final InterstitialSmashListener listener) {
        loadInterstitialInternal(config, listener, null);
    }

    /**
     * A missing unit id is reported as a load failure, built with the init-failed error helper. A
     * unit already marked ready is reported as ready at once, without a new request.
     */
    private void loadInterstitialInternal(final JSONObject config, final InterstitialSmashListener listener, String serverData) {
        final String adUnitId = config.optString(AD_UNIT_ID);
        logApi("adUnitId = " + adUnitId);
        if (TextUtils.isEmpty(adUnitId)) {
            logApi("error - missing param = unitId");
            listener.onInterstitialAdLoadFailed(ErrorBuilder.buildInitFailedError("missing param = unitId", "Interstitial"));
            return;
        }
        if (isInterstitialReady(config)) {
            listener.onInterstitialAdReady();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Boolean isBidder = isBidder(config);
                    logApi("loadInterstitial - isBidder = " + isBidder);
                    if(isBidder) {
                        MTGBidInterstitialVideoHandler bidInterstitialHandler = getInterstitialBidAdHandler(adUnitId);
                        bidInterstitialHandler.loadFromBid(serverData);
                    } else {            
                        MTGInterstitialVideoHandler interstitialHandler = getInterstitialAdHandler(adUnitId);
                        interstitialHandler.load();
                    }
                }
            });
        }
    }
    
    /**
     * Runs on the main thread. It checks the availability map, then handler readiness, and sends a
     * show-failed error when either check fails.
     */
    public void showInterstitial(final JSONObject config, final InterstitialSmashListener listener) {
        logApi("");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String adUnitId = config.optString(AD_UNIT_ID);
                logApi("showInterstitial - adUnitId = " + adUnitId);
                if (isInterstitialReady(config)) {
                    Boolean isBidder = isBidder(config);
                    logApi("showInterstitial - isBidder = " + isBidder);
                    if(isBidder) {
                        MTGBidInterstitialVideoHandler bidInterstitialHandler = getInterstitialBidAdHandler(adUnitId);
                        if (bidInterstitialHandler.isBidReady()) {
                            bidInterstitialHandler.showFromBid();
                        } else {
                            sendInterstitialShowFailedError(listener, "not available for adUnitId = " + adUnitId);
                        }
                    } else {   
                        MTGInterstitialVideoHandler interstitialHandler = getInterstitialAdHandler(adUnitId);
                        if (interstitialHandler.isReady()) {
                            interstitialHandler.show();
                        } else {
                            sendInterstitialShowFailedError(listener, "not available for adUnitId = " + adUnitId);
                        }
                    }
                    // Availability is cleared after any show attempt on an available unit. Unlike
                    // the rewarded video path, no availability callback is sent here.
                    interstitialAdsAvailability.put(adUnitId, false);
                } else {
                    sendInterstitialShowFailedError(listener, "not available for adUnitId = " + adUnitId);
                }
            }
        });
    }
    
    /**
     * Reads only the adapter's map. An unknown unit id reads as false.
     */
    public boolean isInterstitialReady(final JSONObject config) {
        String adUnitId = config.optString(AD_UNIT_ID);
        boolean isInterstitialReady = interstitialAdsAvailability.containsKey(adUnitId) && interstitialAdsAvailability.get(adUnitId);
        logApi("adUnitId = " + adUnitId + ", isInterstitialReady = " + isInterstitialReady);
        return isInterstitialReady;
    }

    /**
     * Wraps the message in a show-failed error tagged with the interstitial ad unit name.
     */
    private void sendInterstitialShowFailedError(InterstitialSmashListener listener, String message) {
        listener.onInterstitialAdShowFailed(ErrorBuilder.buildShowFailedError("Interstitial", message));
    }

    /***** Banner API *****/
    public void initBanners(Activity activity, String appKey, String userId, JSONObject config, BannerSmashListener listener) {
        initBanners(activity, appKey, userId, config, listener, new ResultListener() {
            @Override
            public void onSuccess() {
                listener.onBannerInitSuccess();
            }

            @Override
            public void onFail(IronSourceError error) {
                listener.onBannerInitFailed(error);
            }
        });
    }
    
    /**
     * Stores the activity and, after validation, the listener under the unit id, then starts the
     * shared SDK init. Banner views that loadBanner creates later use this activity.
     */
    private void initBanners(Activity activity, String appKey, String userId, JSONObject config, BannerSmashListener listener, ResultListener initListener) {
        this.activity = activity;
        validateInitParams(config, "Banner", new ResultListener() {
            @Override
            public void onSuccess() {
                String adUnitId = config.optString(AD_UNIT_ID);
                String appId = config.optString(APP_ID);
                String appKey = config.optString(APP_KEY);
                logApi("banners - adUnitId = " + adUnitId);
                bannerAdUnitIdToSmashListener.put(adUnitId, listener);
                initSDK(appId, appKey);
                initListener.onSuccess();
            }

            @Override
            public void onFail(IronSourceError error) {
                initListener.onFail(error);
            }
        });
    }
    
    /**
     * Checks the unit id and then the size on the caller's thread, failing through the listener
     * before anything is posted. The layout is stored before the post so that the load-success
     * callback can later read its size.
     */
    public void loadBanner(final IronSourceBannerLayout banner, final JSONObject config, final BannerSmashListener listener) {
        final String adUnitId = config.optString(AD_UNIT_ID);
        
        if (TextUtils.isEmpty(adUnitId)) {
            logApi("error - missing param = unitId");
            listener.onBannerAdLoadFailed(ErrorBuilder.buildInitFailedError("missing param = unitId", "Banner"));
            return;
        }
        if (!isBannerSizeSupported(banner.getSize())) {
            logApi("error - size not supported, size = " + banner.getSize().getDescription());
            listener.onBannerAdLoadFailed(ErrorBuilder.unsupportedBannerSize(getProviderName()));
            return;
        }
        logApi("adUnitId = " + adUnitId);
        bannerAdUnitIdToBannerLayout.put(adUnitId, banner);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every load builds a new banner view and replaces the one stored for the unit.
                // The older view is released once it has been replaced.
                MTGBannerView mtgBannerView = new MTGBannerView(activity);
                // Only sizes accepted by isBannerSizeSupported reach this point, so getBannerSize
                // has a mapping for them.
                BannerSize bannerSize = getBannerSize(banner.getSize());
                mtgBannerView.init(bannerSize, adUnitId);
                // Close button hidden and refresh time 0, so each new banner comes only from
                // another loadBanner or reloadBanner call.
                mtgBannerView.setAllowShowCloseBtn(false); // Set close button hidden
                mtgBannerView.setRefreshTime(0); // not auto refresh
                // The wrapper carries the unit id, and the load-success callback uses it to find
                // this view and its layout in the maps.
                mtgBannerView.setBannerAdListener(new BannerListenerWrapper(adUnitId));
                MTGBannerView previousBannerView = bannerAdUnitIdToBannerView.put(adUnitId, mtgBannerView);
                if (previousBannerView != null) {
                    previousBannerView.release();
                }
                // The view is stored in the map before the load starts, so the success callback
                // finds this view and not the released one.
                mtgBannerView.load();
            }
        });
    }

    /**
     * Reloads with the layout and listener stored under the config's unit id, so the unit must
     * have been initialized and loaded before.
     */
    public void reloadBanner(final JSONObject config) {
        final String adUnitId = config.optString(AD_UNIT_ID);
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, "reloadBanner - adUnitId = " + adUnitId, 1);
        loadBanner(bannerAdUnitIdToBannerLayout.get(adUnitId), config, bannerAdUnitIdToSmashListener.get(adUnitId));
    }
    
    // Destroy 
    public void destroyBanner(final JSONObject config) {
        final String adUnitId = config.optString(AD_UNIT_ID);
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, "destroyBanner - adUnitId = " + adUnitId, 1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MTGBannerView mtgBannerView = bannerAdUnitIdToBannerView.get(adUnitId);
                if (mtgBannerView != null) {
                    mtgBannerView.release();
                    bannerAdUnitIdToBannerView.remove(adUnitId);
                    bannerAdUnitIdToBannerLayout.remove(adUnitId);
                }
            }
        });
    }

    @Override
    public boolean shouldBindBannerViewOnReload() {
        return true;
    }

    /******* Listeners *********/
    
    /**
     * RewardVideoListenerWrapper
     */
    public class RewardVideoListenerWrapper implements RewardVideoListener {
        private String adUnitId;
        
        public RewardVideoListenerWrapper(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public void onVideoLoadSuccess(String adUnitId) {
            logCallback("RewardVideoListener - adUnitId = " + adUnitId);
            if (rewardedVideoAdUnitIdToSmashListener.containsKey(adUnitId)) {
                rewardedVideoAdsAvailability.put(adUnitId, true);
                // As in loadRewardVideo, a throw from the load-success callback must not block the
                // availability callback below.
                try {
                    rewardedVideoAdUnitIdToSmashListener.get(adUnitId).onRewardedVideoLoadSuccess();
                } catch (Throwable throwable) {
                    // ignore listener failures
                }
                rewardedVideoAdUnitIdToSmashListener.get(adUnitId).onRewardedVideoAvailabilityChanged(true);
            }
        }

        @Override
        public void onLoadSuccess(String adUnitId) {
            
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            logCallback("RewardVideoListener - adUnitId = " + adUnitId + ", errorMsg=" + errorMsg);
            if (rewardedVideoAdUnitIdToSmashListener.containsKey(adUnitId)) {
                rewardedVideoAdsAvailability.put(adUnitId, false);
                // A throw from the load-failed callback is swallowed so that availability false is
                // still reported.
                try {
                    rewardedVideoAdUnitIdToSmashListener.get(adUnitId).onRewardedVideoLoadFailed(ErrorBuilder.buildLoadFailedError(errorMsg));
                } catch (Throwable throwable) {
                    // ignore listener failures
                }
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
            if (isCompleteView) {
                if (rewardedVideoAdUnitIdToSmashListener.containsKey(adUnitId)) {
                    rewardedVideoAdUnitIdToSmashListener.get(adUnitId).onRewardedVideoAdRewarded();
                }
            } else {
                logCallback("RewardVideoListener - adUnitId = " + adUnitId + "errorMsg= The rewarded video was not watched until completion. The user will not get rewarded.");
            }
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

        @Override
        public void onVideoComplete(String adUnitId) {
            logCallback("RewardVideoListener - adUnitId = " + adUnitId + " onVideoComplete");
        }

        @Override
        public void onEndcardShow(String adUnitId) {
            
        }
    }

    /**
     * InterstitialVideoListenerWrapper
     */
    public class InterstitialVideoListenerWrapper implements InterstitialVideoListener {
        private String adUnitId;
        
        public InterstitialVideoListenerWrapper(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public void onLoadSuccess(String adUnitId) {
            
        }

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
            logCallback("InterstitialVideoListener - adUnitId = " + adUnitId + ", errorMsg = " + errorMsg);
            interstitialAdsAvailability.put(adUnitId, false);
            if (interstitialAdUnitIdToSmashListener.containsKey(adUnitId)) {
                interstitialAdUnitIdToSmashListener.get(adUnitId).onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError(errorMsg));
            }
        }

        @Override
        public void onAdShow() {
            logCallback("InterstitialVideoListener - adUnitId = " + adUnitId);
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
            logCallback("InterstitialVideoListener - adUnitId = " + adUnitId + ", errorMsg = " + errorMsg);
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

        @Override
        public void onVideoComplete(String adUnitId) {
            
        }
        
        @Override
        public void onAdCloseWithIVReward(boolean isComplete, int rewardAlertStatus) {

        }

        @Override
        public void onEndcardShow(String adUnitId) {

        }
    }

    /**
     * BannerListenerWrapper
     */
    public class BannerListenerWrapper implements BannerAdListener {
        private String adUnitId;

        public BannerListenerWrapper(String adUnitId) {
            this.adUnitId = adUnitId;
        }
        
        /**
         * Failed to load banner ad
         */
        @Override
        public void onLoadFailed(String errorMsg) {
            logCallback("BannerListenerWrapper: onLoadFailed - adUnitId = " + adUnitId + ", errorMsg = " + errorMsg);
            if (bannerAdUnitIdToSmashListener.containsKey(adUnitId)) {
                bannerAdUnitIdToSmashListener.get(adUnitId).onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError(errorMsg));
            }
        }

        /**
         * Load banner ad successfully
         */
        @Override
        public void onLoadSuccessed() {
            logCallback("BannerListenerWrapper: onLoadSuccessed - adUnitId = " + adUnitId);
            if (bannerAdUnitIdToSmashListener.containsKey(adUnitId)) {
                // Any throw while building the params or notifying the listener is swallowed, for
                // instance when destroyBanner has already removed the layout.
                try {
                    bannerAdUnitIdToSmashListener.get(adUnitId).onBannerAdLoaded(bannerAdUnitIdToBannerView.get(adUnitId), getBannerLayoutParams(bannerAdUnitIdToBannerLayout.get(adUnitId).getSize()));
                } catch (Throwable e) {
                    // ignore listener failures
                }
            }
        }

        /**
         * Notify when the banner impression
         */
        @Override
        public void onLogImpression() {
            logCallback("BannerListenerWrapper: onLogImpression - adUnitId = " + adUnitId);
        }
        
        /**
         * Notify when the user clicks the banner
         */
        @Override
        public void onClick() {
            logCallback("BannerListenerWrapper: onClick - adUnitId = " + adUnitId);
            if (bannerAdUnitIdToSmashListener.containsKey(adUnitId)) {
                bannerAdUnitIdToSmashListener.get(adUnitId).onBannerAdClicked();
            }
        }

        /**
         * Notify leaving the application
         */
        @Override
        public void onLeaveApp() {
            logCallback("BannerListenerWrapper: onLeaveApp - adUnitId = " + adUnitId);
            if (bannerAdUnitIdToSmashListener.containsKey(adUnitId)) {
                bannerAdUnitIdToSmashListener.get(adUnitId).onBannerAdLeftApplication();
            }
        }

        @Override
        public void showFullScreen() {
            
        }

        @Override
        public void closeFullScreen() {
            
        }

        /**
         * Click the close button
         */
        @Override
        public void onCloseBanner() {
            
        }
    }
    
    /******* Common Bidding Data *********/
    private Map<String, Object> getBiddingData() {
        String bidderToken = BidManager.getBuyerUid(activity);
        String returnedToken = !TextUtils.isEmpty(bidderToken) ? bidderToken : "";
        logApi("token = " + returnedToken);
        Map<String, Object> ret = new HashMap<>();
        ret.put("token", returnedToken);
        return ret;
    }
    
    /******* Helper Methods *********/
    private void logApi(String message) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, createLogMessage(message), 0);
    }

    /**
     * Same as logApi but under the callback tag, for events that come from the SDK.
     */
    private void logCallback(String message) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK, createLogMessage(message), 0);
    }

    /**
     * Produces "class method - message", for example "MintegralAdapter showRewardedVideo -
     * adUnitId = X" when called through logApi from showRewardedVideo.
     */
    private String createLogMessage(String message) {
        return String.format("%s %s - %s", this.getClass().getSimpleName(), getMethodNameForLog(), message);
    }

    /**
     * Index 5 is taken as the method that called logApi or logCallback, counted past the
     * stack-capture frames and this helper chain. Adding or removing a helper layer in between
     * changes which method name gets logged.
     */
    private String getMethodNameForLog() {
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        return stackTrace[5].getMethodName();
    }
    
    /**
     * optInt returns 0 for a missing or non-numeric instanceType, so only a config with the value
     * 2 takes the bidding path.
     */
    private Boolean isBidder(final JSONObject config) {
        return config.optInt(INSTANCE_TYPE) == 2;
    }
    
    /**
     * Returns the cached bid handler for the unit or creates one bound to the stored activity.
     * Only main-thread runnables call it, so the check and the insert are not raced.
     */
    private MTGBidRewardVideoHandler getRewardedVideoBidAdHandler(String adUnitId) {
        if (rewardedVideoAdUnitIdToBidAdHandler.containsKey(adUnitId)) {
            return rewardedVideoAdUnitIdToBidAdHandler.get(adUnitId);
        }
        // Initialize in the main thread
        MTGBidRewardVideoHandler bidRewardVideoHandler = new MTGBidRewardVideoHandler(activity, adUnitId);
        bidRewardVideoHandler.setRewardVideoListener(new RewardVideoListenerWrapper(adUnitId));
        rewardedVideoAdUnitIdToBidAdHandler.put(adUnitId, bidRewardVideoHandler);
        return bidRewardVideoHandler;
    }

    /**
     * Same lazy-cache pattern for the non-bidding rewarded handler. Its wrapper is bound to the
     * unit so that callbacks without a unit id can still be routed.
     */
    private MTGRewardVideoHandler getRewardedVideoAdHandler(String adUnitId) {
        if (rewardedVideoAdUnitIdToAdHandler.containsKey(adUnitId)) {
            return rewardedVideoAdUnitIdToAdHandler.get(adUnitId);
        }
        // Initialize in the main thread
        MTGRewardVideoHandler rewardVideoHandler = new MTGRewardVideoHandler(activity, adUnitId);
        rewardVideoHandler.setRewardVideoListener(new RewardVideoListenerWrapper(adUnitId));
        rewardedVideoAdUnitIdToAdHandler.put(adUnitId, rewardVideoHandler);
        return rewardVideoHandler;
    }
    
    
    /**
     * Lazy-cached bid interstitial handler. The interstitial wrapper is attached through the
     * setter named for reward video listeners.
     */
    private MTGBidInterstitialVideoHandler getInterstitialBidAdHandler(String adUnitId) {
        if (interstitialAdUnitIdToBidAdHandler.containsKey(adUnitId)) {
            return interstitialAdUnitIdToBidAdHandler.get(adUnitId);
        }

        // Initialize in the main thread
        MTGBidInterstitialVideoHandler bidInterstitialHandler = new MTGBidInterstitialVideoHandler(activity, adUnitId);
        bidInterstitialHandler.setRewardVideoListener(new InterstitialVideoListenerWrapper(adUnitId));
        interstitialAdUnitIdToBidAdHandler.put(adUnitId, bidInterstitialHandler);
        return bidInterstitialHandler;
    }
    
    

    /**
     * Lazy-cached non-bidding interstitial handler with a unit-bound interstitial wrapper.
     */
    private MTGInterstitialVideoHandler getInterstitialAdHandler(String adUnitId) {
        if (interstitialAdUnitIdToAdHandler.containsKey(adUnitId)) {
            return interstitialAdUnitIdToAdHandler.get(adUnitId);
        }

        // Initialize in the main thread
        MTGInterstitialVideoHandler interstitialHandler = new MTGInterstitialVideoHandler(activity, adUnitId);
        interstitialHandler.setInterstitialVideoListener(new InterstitialVideoListenerWrapper(adUnitId));
        interstitialAdUnitIdToAdHandler.put(adUnitId, interstitialHandler);
        return interstitialHandler;
    }

    /**
     * Callback pair used for both validation and init results, so each public init can choose its
     * own success and failure reactions.
     */
    private interface ResultListener {
        void onSuccess();
        void onFail(IronSourceError error);
    }
    
    /**
     * Checks appId, then appKey, then unitId, and fails on the first one that is empty. For
     * example, a config with appId but no appKey fails with "missing param = appKey" and never
     * checks unitId.
     */
    private void validateInitParams(JSONObject config, String adUnit, ResultListener initListener) {
        String appId = config.optString(APP_ID);
        if (TextUtils.isEmpty(appId)) {
            logApi("error - missing param = appId");
            initListener.onFail(ErrorBuilder.buildInitFailedError("missing param = appId", adUnit));
            return;
        }
        String appKey = config.optString(APP_KEY);
        if (TextUtils.isEmpty(appKey)) {
            logApi("error - missing param = appKey");
            initListener.onFail(ErrorBuilder.buildInitFailedError("missing param = appKey", adUnit));
            return;
        }
        String adUnitId = config.optString(AD_UNIT_ID);
        if (TextUtils.isEmpty(adUnitId)) {
            logApi("error - missing param = unitId");
            initListener.onFail(ErrorBuilder.buildInitFailedError("missing param = unitId", adUnit));
            return;
        }
        initListener.onSuccess();
    }

    /**
     * Five size descriptions are accepted; any other size is rejected before a view is built.
     */
    private boolean isBannerSizeSupported(ISBannerSize size) {
        switch (size.getDescription()) {
            case "BANNER":
            case "LARGE":
            case "RECTANGLE":
            case "SMART":
            case "CUSTOM":
                return true;
        }
        return false;
    }

    /**
     * Maps each supported description to an SDK banner size. SMART becomes 728 by 90 on a large
     * screen and 320 by 50 otherwise, and CUSTOM takes the layout's own width and height.
     */
    private BannerSize getBannerSize(ISBannerSize size) {
        switch (size.getDescription()) {
            case "BANNER":
                return new BannerSize(4, 320, 50);
            case "LARGE":
                return new BannerSize(1, 320, 90);
            case "RECTANGLE":
                return new BannerSize(2, 300, 250);
            case "SMART":
                return AdapterUtils.isLargeScreen(activity) ? new BannerSize(3, 728, 90)
                        : new BannerSize(3, 320, 50);
            case "CUSTOM":
                return new BannerSize(5, size.getWidth(), size.getHeight());
        }
        // Reached only for descriptions that isBannerSizeSupported rejects, which loadBanner
        // filters out first.
        return null;
    }

    /**
     * Pixel layout params matching getBannerSize's dimensions, converted from dp for the stored
     * activity. A description outside the five leaves the 0 by 0 default, still with center
     * gravity.
     */
    private FrameLayout.LayoutParams getBannerLayoutParams(ISBannerSize size) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0,0);
        switch (size.getDescription()) {
            case "BANNER":
                layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(activity, 320), AdapterUtils.dpToPixels(activity, 50));
                break;
            case "LARGE":
                layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(activity, 320), AdapterUtils.dpToPixels(activity, 90));                     
                break;
            case "RECTANGLE":
                layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(activity, 300), AdapterUtils.dpToPixels(activity, 250));                     
                break;
            case "SMART":
                if (AdapterUtils.isLargeScreen(activity)) {
                    layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(activity, 728), AdapterUtils.dpToPixels(activity, 90));                     
                } else {
                    layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(activity, 320), AdapterUtils.dpToPixels(activity, 50));                     
                } 
                break;
            case "CUSTOM":
                layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(activity, size.getWidth()), AdapterUtils.dpToPixels(activity, size.getHeight()));                     
                break;
        }
        // Centers the banner within its container whatever its size.
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }
}
