/*
 * Connects the ironSource mediation adapter API to the HyprMX SDK for rewarded video, interstitial
 * and banner ads, keyed by the propertyId read from each config. Init calls check distributorId,
 * propertyId and a per-install user id, then store the smash listener under the propertyId. After
 * that they either answer at once from the static mInitState or go through initSDK, which starts
 * the SDK once per process and registers adapters in a static set until the result arrives. Load
 * calls create a Placement or HyprMXBannerView per propertyId and keep it in a map, so show,
 * availability checks, destroy and releaseMemory can find it later. Consent and the
 * age-restriction flag are static and are passed to the SDK's initialize call.
 */
package com.ironsource.adapters.hyprmx;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.hyprmx.android.sdk.banner.HyprMXBannerSize;
import com.hyprmx.android.sdk.banner.HyprMXBannerView;
import com.hyprmx.android.sdk.consent.ConsentStatus;
import com.hyprmx.android.sdk.core.HyprMX;
import com.hyprmx.android.sdk.core.HyprMXIf;
import com.hyprmx.android.sdk.placement.Placement;
import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.AdapterUtils;
import com.ironsource.mediationsdk.INetworkInitCallbackListener;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.metadata.MetaData;
import com.ironsource.mediationsdk.metadata.MetaDataUtils;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.ironsource.mediationsdk.utils.IronSourceConstants;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Instances come only from startAdapter. Static fields hold the init state, consent, age flag and
 * waiting adapters, all shared by every instance. The ConcurrentHashMaps hold this instance's
 * listeners and ads, keyed by propertyId.
 */
public class HyprMXAdapter extends AbstractAdapter implements INetworkInitCallbackListener {

    // network constants
    private final static String VERSION = "4.3.8";
    private static final String GitHash = "92d9e8d";

    // keys
    private final String KEY_PROPERTY_ID = "propertyId";
    /**
     * Config key for the distributor id passed to HyprMX.initialize. Every init method rejects the
     * config when it is empty, as it does an empty propertyId.
     */
    private final String KEY_DISTRIBUTOR_ID = "distributorId";

    // SharedPreferences keys
    private final String KEY_HYPRMX_PREFS = "hyprmx_prefs";
    /**
     * Key under which getUserId saves the generated UUID in the hyprmx_prefs file, so the same
     * user id is sent to the SDK on every launch.
     */
    private final String KEY_HYPRMX_USER_ID = "hyprUserId";
    /**
     * Mediation name handed to setMediationProvider in initSDK, together with the mediation SDK
     * version and the adapter VERSION.
     */
    private final String MEDIATION_SERVICE_NAME = "ironsource";

    // Consent configuration
    // for COPPA  - HyprMX_ageRestricted [boolean]
    private final static String META_DATA_HYPRMX_AGE_RESTRICTION_KEY = "HyprMX_ageRestricted";
    /**
     * Static and set only from metadata. It is read when initSDK calls HyprMX.initialize, so a
     * value set after that call is not passed to the SDK by this class.
     */
    private static boolean mAgeRestrictionData = false;

    // init state
    private enum EInitState{
        /**
         * NOT_INIT and INIT_IN_PROGRESS both send init calls to initSDK to wait for the result.
         * INIT_SUCCESS and INIT_FAIL are written only by takeInitCallbackListeners when the SDK
         * answers.
         */
        NOT_INIT,
        INIT_IN_PROGRESS,
        INIT_SUCCESS,
        INIT_FAIL
    }

    // initial state
    private static EInitState mInitState = EInitState.NOT_INIT;
    /**
     * Guards the single initialize call. compareAndSet lets exactly one initSDK caller across all
     * instances start the SDK, even when several read NOT_INIT at the same moment. It is never
     * reset.
     */
    private static AtomicBoolean mInitCalled = new AtomicBoolean(false);
    
    // all the rewardedVideo placementIds
    protected ConcurrentHashMap<String, RewardedVideoSmashListener> mPropertyIdToRewardedVideoSmashListener = new ConcurrentHashMap<>();
    /**
     * Placements created by loadRewardedVideoInternal, kept so showRewardedVideo and
     * isRewardedVideoAvailable can reach the same object later.
     */
    protected ConcurrentHashMap<String, Placement> mPropertyIdToRewardedVideoAd = new ConcurrentHashMap<>();
    /**
     * Marks propertyIds that came through initRewardedVideoWithCallback. When the init result
     * arrives, those listeners get init success or failure. Ids stored only by
     * initAndLoadRewardedVideo get a load or availability false instead.
     */
    protected CopyOnWriteArraySet<String> mRewardedVideoPropertiesForInitCallbacks = new CopyOnWriteArraySet<>();

    // all the interstitial placementIds
    protected ConcurrentHashMap<String, InterstitialSmashListener> mPropertyIdToInterstitialSmashListener = new ConcurrentHashMap<>();
    /**
     * Interstitial placements stored by loadInterstitial and read by showInterstitial and
     * isInterstitialReady.
     */
    protected ConcurrentHashMap<String, Placement> mPropertyIdToInterstitialAd = new ConcurrentHashMap<>();

    // all the banner placementIds
    protected ConcurrentHashMap<String, BannerSmashListener> mPropertyIdToBannerSmashListener = new ConcurrentHashMap<>();
    /**
     * Written, read and cleared only inside runnables posted to the UI thread by loadBanner,
     * destroyBanner and releaseMemory.
     */
    protected ConcurrentHashMap<String, HyprMXBannerView> mPropertyIdToBannerAdView = new ConcurrentHashMap<>();
    protected ConcurrentHashMap<String , IronSourceBannerLayout> mPropertyIdToBannerLayout = new ConcurrentHashMap<>();

    /**
     * Starts unknown. setConsent records a value at any time, initSDK passes the current value to
     * initialize, and onNetworkInitCallbackSuccess sends it again once init has succeeded.
     */
    private static ConsentStatus mConsent = ConsentStatus.CONSENT_STATUS_UNKNOWN;
    /**
     * Adapters waiting for the shared init result. Every access locks on the set itself, and
     * takeInitCallbackListeners empties it when the SDK reports.
     */
    private static HashSet<INetworkInitCallbackListener> initCallbackListeners = new HashSet<>();

    /**
     * True once this adapter got the shared init result, so initSDK does not answer it again.
     */
    private volatile boolean mInitResultDelivered = false;

    /**
     * Private, so the mediation layer gets instances only through startAdapter.
     */
    private HyprMXAdapter(String providerName) {
        super(providerName);
    }

    /**
     * Returns a new adapter on each call. Because the init state and waiting set are static, a
     * second instance still shares the one SDK initialization.
     */
    public static HyprMXAdapter startAdapter(String providerName) {
        return new HyprMXAdapter(providerName);
    }
    
    public static IntegrationData getIntegrationData(Context context) {
        String providerName = "HyprMX";
        // Builds the integration data from the fixed provider name and the VERSION constant.
        return new IntegrationData(providerName, VERSION);
    }

    /**
     * returns the adapter version
     * @return adapter version
     */
    @Override
    public String getVersion(){
        return VERSION;
    }

    @Override
    public String getCoreSDKVersion() {
        // Reports the same fixed HyprMX SDK version string as the static getAdapterSDKVersion.
        return getAdapterSDKVersion();
    }

    /**
     * returns the HyprMX SDK version
     */
    static public String getAdapterSDKVersion() {
        // Returns a constant string rather than asking the SDK at runtime.
        return "6.2.3";
    }

    @Override
    public boolean isUsingActivityBeforeImpression(@NotNull IronSource.AD_UNIT adUnit) {
        // Returns false for every ad unit. Banner views here are built with the application
        // context, not an activity.
        return false;
    }

    /**
     * add consent information to the request
     */
    @Override
    protected void setConsent(boolean consent) {
        // Stored even before init so initSDK can pass it to initialize. For example,
        // setConsent(false) before any init makes initialize receive CONSENT_DECLINED.
        mConsent = consent ?  ConsentStatus.CONSENT_GIVEN : ConsentStatus.CONSENT_DECLINED;
        // Sent to the SDK only after init succeeded. While init is pending,
        // onNetworkInitCallbackSuccess calls setConsent again to apply the stored value.
        if (mInitState == EInitState.INIT_SUCCESS) {
            IronLog.ADAPTER_API.verbose("consent = " + consent);
            HyprMX.INSTANCE.setConsentStatus(mConsent);
        }
    }

    @Override
    protected void setMetaData(String key, List<String> values) {
        // An empty list is ignored, and only the first value is used when there are several.
        if (values.isEmpty()) {
            return;
        }

        String value = values.get(0);
        IronLog.ADAPTER_API.verbose("key = " + key + ", value = " + value);

        // Formats the value as a boolean, then applies it only when isValidMetaData accepts the
        // key and value against META_DATA_HYPRMX_AGE_RESTRICTION_KEY. Any other key falls through
        // without effect.
        value = MetaDataUtils.formatValueForType(value, MetaData.MetaDataValueTypes.META_DATA_VALUE_BOOLEAN);
        if (MetaDataUtils.isValidMetaData(key, META_DATA_HYPRMX_AGE_RESTRICTION_KEY, value)) {
            setAgeRestrictionValue(MetaDataUtils.getMetaDataBooleanValue(value));
        }
    }

    /**
     * Sets the age restriction data.
     * It`s to enable COPPA
     *
     * @param tag - Should be true if age restrictions are applied to the user.
     */
    private void setAgeRestrictionValue(final boolean tag){
        IronLog.ADAPTER_API.verbose("ageRestricted = " + tag);
        // Writes the static flag only. The SDK sees it only when initSDK makes the initialize
        // call.
        mAgeRestrictionData = tag;
    }

    /**
     * used to initialize the HyprMX SDK
     */
    @Override
    public void initRewardedVideoWithCallback(String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener) {
        IronLog.INTERNAL.verbose();
                
        // read the config
        String distributorId = config.optString(KEY_DISTRIBUTOR_ID);
        String propertyId = config.optString(KEY_PROPERTY_ID);
        // The userId argument is replaced by the stored per-install id, so the mediation user id
        // is not what reaches HyprMX.initialize.
        userId = getUserId();

        // check mandatory params
        if (TextUtils.isEmpty(distributorId)) {
            IronLog.INTERNAL.error("null distributorId");
            // Each missing value fails init at once and registers nothing, so this listener gets
            // no later init callback for this call.
            listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - distributorId", IronSourceConstants.REWARDED_VIDEO_AD_UNIT));
            return;
        }
        
        if (TextUtils.isEmpty(userId)) {
            IronLog.INTERNAL.error("null userId");
            listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - userId", IronSourceConstants.REWARDED_VIDEO_AD_UNIT));
            return;
        }
        
        if (TextUtils.isEmpty(propertyId)) {
            IronLog.INTERNAL.error("null propertyId");
            listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - propertyId", IronSourceConstants.REWARDED_VIDEO_AD_UNIT));
            return;
        }

        // keep dev listener
        mPropertyIdToRewardedVideoSmashListener.put(propertyId, listener);
        // Marks the id so the shared init result reaches this listener as init success or failure
        // rather than as a load.
        mRewardedVideoPropertiesForInitCallbacks.add(propertyId);

        // NOT_INIT and INIT_IN_PROGRESS both defer to initSDK, which registers this adapter for
        // the pending result. The finished states answer the listener directly.
        switch (mInitState) {
            case NOT_INIT:
            case INIT_IN_PROGRESS:
                initSDK(userId, distributorId);
                break;
            case INIT_SUCCESS:
                listener.onRewardedVideoInitSuccess();
                break;
            case INIT_FAIL:
                listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError("HyprMX SDK failed to initiate", IronSourceConstants.REWARDED_VIDEO_AD_UNIT));
                break;
        }
    }

    /**
     * used to initialize the HyprMX SDK if needed and load video
     */
    @Override
    public void initAndLoadRewardedVideo(String appKey, String userId, JSONObject config, JSONObject adData, RewardedVideoSmashListener listener) {
        IronLog.INTERNAL.verbose();
        
        // read the config
        String distributorId = config.optString(KEY_DISTRIBUTOR_ID);
        String propertyId = config.optString(KEY_PROPERTY_ID);
        userId = getUserId();


        // check mandatory params
        if (TextUtils.isEmpty(distributorId)) {
            IronLog.INTERNAL.error("null distributorId");
            // This path loads as well as inits, so bad credentials are reported as availability
            // false rather than as an init failure.
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }
        
        if (TextUtils.isEmpty(userId)) {
            IronLog.INTERNAL.error("null userId");
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }
        
        if (TextUtils.isEmpty(propertyId)) {
            IronLog.INTERNAL.error("null propertyId");
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }
        
        // Not added to mRewardedVideoPropertiesForInitCallbacks, so a later successful init loads
        // this id instead of reporting init success. An earlier initRewardedVideoWithCallback for
        // the same id leaves it marked, however.
        mPropertyIdToRewardedVideoSmashListener.put(propertyId, listener);

        switch (mInitState) {
            case NOT_INIT:
            case INIT_IN_PROGRESS:
                initSDK(userId, distributorId);
                break;
            case INIT_SUCCESS:
                // The SDK is already ready, so the ad is loaded immediately.
                loadRewardedVideoInternal(propertyId, listener);
                break;
            case INIT_FAIL:
                listener.onRewardedVideoAvailabilityChanged(false);
                break;
        }
    }

    /**
     * used to load a video
     */
    @Override
    public void loadRewardedVideo(JSONObject config, JSONObject metaData, RewardedVideoSmashListener listener) {

        // read the config
        String propertyId = config.optString(KEY_PROPERTY_ID);

        // Uses the same load path as initAndLoadRewardedVideo and onNetworkInitCallbackSuccess.
        loadRewardedVideoInternal(propertyId, listener);
    }

    /**
     * used to load a video
     */
    public void loadRewardedVideoInternal(String propertyId, RewardedVideoSmashListener listener) {

        // Asks the SDK for the placement, attaches a listener, stores the placement, then starts
        // the load. Storing it first lets availability checks find it while the load runs.
        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);

        // load the video
        Placement rewardedVideoAd = HyprMX.INSTANCE.getPlacement(propertyId);
        // Wraps the smash listener with this adapter and the propertyId so placement events can be
        // routed back to the right caller.
        rewardedVideoAd.setPlacementListener(new HyprMxRewardedVideoListener(this, listener, propertyId));
        
        // keep the rewardedVideoAd for it to be available for show
        mPropertyIdToRewardedVideoAd.put(propertyId, rewardedVideoAd);
        
        // call for load
        rewardedVideoAd.loadAd();
    }

    /**
     * used to present loaded video
     */
    @Override
    public void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener) {

        String propertyId = config.optString(KEY_PROPERTY_ID);
        // isRewardedVideoAvailable reads the same map entry and requires it to be non-null, so
        // showAd is reached only for a stored placement.
        Placement rewardedVideoAd = mPropertyIdToRewardedVideoAd.get(propertyId);

        // check if ad available
        if (isRewardedVideoAvailable(config)) {
            IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);
            rewardedVideoAd.showAd();
        } else {
            IronLog.INTERNAL.error("video is not available");
            // A placement that is missing or not ready is reported as a show failure with a no-ads
            // error. No SDK call is made.
            listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError(IronSourceConstants.REWARDED_VIDEO_AD_UNIT));
        }
    }

    /**
     * returns if rewarded video is ready to show or not
     */
    @Override
    public boolean isRewardedVideoAvailable(JSONObject config) {
        String propertyId = config.optString(KEY_PROPERTY_ID);
        Placement rewardedVideoAd = mPropertyIdToRewardedVideoAd.get(propertyId);
        // False when no load was started for this id, for example after releaseMemory cleared the
        // map, or when the SDK reports the placement not ready.
        return (rewardedVideoAd != null && rewardedVideoAd.isAdAvailable());
    }

    /**
     * initInterstitial within the adapter
     */
    @Override
    public void initInterstitial(String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {
        
        // read the config
        String distributorId = config.optString(KEY_DISTRIBUTOR_ID);
        String propertyId = config.optString(KEY_PROPERTY_ID);
        // Replaced by the per-install id from getUserId, as in the rewarded init path.
        userId = getUserId();

        // check mandatory params
        if (TextUtils.isEmpty(distributorId)) {
            IronLog.INTERNAL.error("null distributorId");
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - distributorId", IronSourceConstants.INTERSTITIAL_AD_UNIT));
            return;
        }
        
        if (TextUtils.isEmpty(userId)) {
            IronLog.INTERNAL.error("null userId");
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - userId", IronSourceConstants.INTERSTITIAL_AD_UNIT));
            return;
        }
        
        if (TextUtils.isEmpty(propertyId)) {
            IronLog.INTERNAL.error("null propertyId");
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - propertyId", IronSourceConstants.INTERSTITIAL_AD_UNIT));
            return;
        }
        
        // Stored before the state check so a pending init result reaches it through
        // onNetworkInitCallbackSuccess or onNetworkInitCallbackFailed.
        mPropertyIdToInterstitialSmashListener.put(propertyId, listener);

        // Same state handling as the rewarded init paths. Only the two pending states go through
        // initSDK.
        switch (mInitState) {
            case NOT_INIT:
            case INIT_IN_PROGRESS:
                initSDK(userId, distributorId);
                break;
            case INIT_SUCCESS:
                listener.onInterstitialInitSuccess();
                break;
            case INIT_FAIL:
                listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("HyprMX SDK failed to initiate", IronSourceConstants.INTERSTITIAL_AD_UNIT));
                break;
        }
    }

    /**
     * loadInterstitial to be called
     */
    @Override
    public void loadInterstitial(JSONObject config, JSONObject metaData, InterstitialSmashListener listener) {
        // read the config
        String propertyId = config.optString(KEY_PROPERTY_ID);

        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);

        // load the interstitial
        Placement interstitialAd = HyprMX.INSTANCE.getPlacement(propertyId);
        // Each load attaches a new HyprMxInterstitialListener that ties SDK events to this smash
        // listener and propertyId.
        interstitialAd.setPlacementListener(new HyprMxInterstitialListener(this, listener, propertyId));

        // keep the interstitialAd for it to be available for show
        mPropertyIdToInterstitialAd.put(propertyId, interstitialAd);
        
        // call for load
        interstitialAd.loadAd();
    }
    
    /**
     * showInterstitial to be called
     */
    @Override
    public void showInterstitial(JSONObject config, InterstitialSmashListener listener) {
    
        String propertyId = config.optString(KEY_PROPERTY_ID);
        Placement interstitialAd = mPropertyIdToInterstitialAd.get(propertyId);

        // check if ad available
        if (isInterstitialReady(config)) {
            IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);
            interstitialAd.showAd();
        } else {
            IronLog.INTERNAL.error("interstitial is not available");
            // Covers both an id with no stored placement and a placement the SDK reports as not
            // ready.
            listener.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError(IronSourceConstants.INTERSTITIAL_AD_UNIT));
        }
    }

    /**
     * isInterstitialReady
     */
    @Override
    public boolean isInterstitialReady(JSONObject config)  {
        String propertyId = config.optString(KEY_PROPERTY_ID);
        Placement interstitialAd = mPropertyIdToInterstitialAd.get(propertyId);
        // Same check as isRewardedVideoAvailable, against the interstitial map.
        return (interstitialAd != null && interstitialAd.isAdAvailable());
    }

    /**
     * initBanners to be called
     */
    @Override
    public void initBanners(String appKey, String userId, JSONObject config, BannerSmashListener listener) {
        // read the config
        String distributorId = config.optString(KEY_DISTRIBUTOR_ID);
        String propertyId = config.optString(KEY_PROPERTY_ID);
        // Replaced by the per-install id from getUserId, as in the other init methods.
        userId = getUserId();

        // check mandatory params
        if (TextUtils.isEmpty(distributorId)) {
            IronLog.INTERNAL.error("null distributorId");
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - distributorId", IronSourceConstants.BANNER_AD_UNIT));
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            IronLog.INTERNAL.error("null userId");
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - userId", IronSourceConstants.BANNER_AD_UNIT));
            return;
        }

        if (TextUtils.isEmpty(propertyId)) {
            IronLog.INTERNAL.error("null propertyId");
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - propertyId", IronSourceConstants.BANNER_AD_UNIT));
            return;
        }

        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);

        // keep the listener so it gets the init callback
        mPropertyIdToBannerSmashListener.put(propertyId, listener);

        // Same state handling as the other init methods, with the banner listener already stored
        // for the shared result.
        switch (mInitState) {
            case NOT_INIT:
            case INIT_IN_PROGRESS:
                initSDK(userId, distributorId);
                break;
            case INIT_SUCCESS:
                listener.onBannerInitSuccess();
                break;
            case INIT_FAIL:
                listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("HyprMX SDK failed to initiate", IronSourceConstants.BANNER_AD_UNIT));
                break;
        }
    }

    @Override
    public void loadBanner(JSONObject config, JSONObject metaData, final IronSourceBannerLayout banner, final BannerSmashListener listener) {
        // read the config
        final String propertyId = config.optString(KEY_PROPERTY_ID);
        
        // check mandatory params
        if (TextUtils.isEmpty(propertyId)) {
            String msg = "null propertyId";
            IronLog.INTERNAL.error(msg);
            // Bad input here is reported as a load failure, not an init failure, since init has
            // already happened for this ad unit.
            listener.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError(IronSourceConstants.BANNER_AD_UNIT, getProviderName(), msg));
            return;
        }

        // check mandatory params
        if (banner == null) {
            String msg = "banner layout is null";
            IronLog.INTERNAL.error(msg);
            listener.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError(IronSourceConstants.BANNER_AD_UNIT, getProviderName(), msg));
            return;
        }

        // Only the BANNER, RECTANGLE and SMART descriptions pass, and a null size fails too. This
        // keeps getBannerSize from reaching its null default inside the UI runnable.
        if (!isBannerSizeSupported(banner.getSize())) {
            IronLog.INTERNAL.error("loadBanner - size not supported, size = " + banner.getSize().getDescription());
            listener.onBannerAdLoadFailed(ErrorBuilder.unsupportedBannerSize(getProviderName()));
            return;
        }

        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);

        // The layout and listener are stored on the caller's thread, while the view itself is
        // created later on the UI thread.
        mPropertyIdToBannerLayout.put(propertyId, banner);
        mPropertyIdToBannerSmashListener.put(propertyId, listener);

        // The HyprMXBannerView is built on the UI thread, so mPropertyIdToBannerAdView gets its
        // entry only when this runnable runs, not when loadBanner returns.
        postOnUIThread(new Runnable() {
            @Override
            public void run() {
                /** Creating banner view */
                IronLog.INTERNAL.verbose("creating HyprMXBannerView");
                HyprMXBannerSize bannerSize = getBannerSize(banner.getSize());
                // Built with the application context and a null attribute set, as for a view
                // created in code rather than inflated from a layout.
                HyprMXBannerView bannerView = new HyprMXBannerView(ContextProvider.getInstance().getApplicationContext(), null);
                bannerView.setPlacementName(propertyId);
                bannerView.setAdSize(bannerSize);
                bannerView.setListener(new HyprMxBannerListener(HyprMXAdapter.this, listener, propertyId));
                // Stored before loadAd so destroyBanner and releaseMemory can reach the view while
                // the load is still pending.
                mPropertyIdToBannerAdView.put(propertyId, bannerView);

                /** Loading ad */
                IronLog.INTERNAL.verbose("loadAd");
                bannerView.loadAd();
            }
        });
    }

    @Override
    public void destroyBanner(JSONObject config) {
        final String propertyId = config.optString(KEY_PROPERTY_ID);

        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);

        // Cleanup runs on the UI thread, where the views are created. If no view is stored for the
        // id, the listener and layout entries are left in place.
        postOnUIThread(new Runnable() {
            @Override
            public void run() {
                HyprMXBannerView bannerView = mPropertyIdToBannerAdView.get(propertyId);
                if (bannerView != null) {
                    // The view is destroyed before its map entries are removed. The listener and
                    // layout are dropped only for an id that actually had a view.
                    bannerView.destroy();

                    mPropertyIdToBannerAdView.remove(propertyId);
                    mPropertyIdToBannerSmashListener.remove(propertyId);
                    mPropertyIdToBannerLayout.remove(propertyId);
                }
            }
        });
    }

    /**
     * The method is called after banner view is bound to a window and reports the banner impression
     */
    @Override
    public void onBannerViewBound(@NotNull JSONObject config) {
        String propertyId = config.optString(KEY_PROPERTY_ID);

        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);

        // Uses the listener stored by initBanners or loadBanner. After destroyBanner or
        // releaseMemory removed it, no impression is reported.
        BannerSmashListener listener = mPropertyIdToBannerSmashListener.get(propertyId);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        // trigger impression
        listener.onBannerAdShown();
    }

    /**
     * Registers this adapter for the shared init result, delivers a result that is already final,
     * and starts the SDK only on the first call in the process. The userId and distributorId of
     * later calls are not used once initialize has been made.
     */
    private void initSDK(final String userId, final String distributorId) {
        IronLog.ADAPTER_API.verbose();

        EInitState state;
        // State is read and the adapter added under the same lock that takeInitCallbackListeners
        // uses to set the final state and copy the set. So this adapter is either in that copy or
        // sees the final state here, never neither.
        synchronized (initCallbackListeners) {
            state = mInitState;
            if (state == EInitState.NOT_INIT || state == EInitState.INIT_IN_PROGRESS) {
                initCallbackListeners.add(this);
            }
        }

        // Initialization may have finished after the caller read mInitState; report that result
        // unless this adapter already got it.
        if (!mInitResultDelivered && state == EInitState.INIT_SUCCESS) {
            onNetworkInitCallbackSuccess();
        } else if (!mInitResultDelivered && state == EInitState.INIT_FAIL) {
            onNetworkInitCallbackFailed("HyprMX SDK failed to initiate");
        }

        // mInitCalled is never reset, so initialize is made at most once per process, even after
        // INIT_FAIL.
        if (mInitCalled.compareAndSet(false, true)) {
            IronLog.ADAPTER_API.verbose("initializing sdk with userId=" + userId + " distributorId=" + distributorId + " mConsent=" + mConsent);
            // Set before initialize so init calls arriving meanwhile see INIT_IN_PROGRESS and only
            // register for the result.
            setInitState(EInitState.INIT_IN_PROGRESS);
            // The mediation name, mediation SDK version and adapter version are reported before
            // initialize starts.
            HyprMX.INSTANCE.setMediationProvider(MEDIATION_SERVICE_NAME, getMediationSDKVersion(), getHyprMxAdapterVersion());
            // The consent and age-restriction values passed here are the static values current at
            // this moment.
            HyprMX.INSTANCE.initialize(ContextProvider.getInstance().getApplicationContext(), distributorId, userId, mConsent, mAgeRestrictionData, new HyprMXIf.HyprMXInitializationListener() {
                @Override
                public void initializationComplete() {
                    IronLog.ADAPTER_CALLBACK.verbose();

                    // takeInitCallbackListeners sets INIT_SUCCESS and empties the set under the
                    // lock. Callbacks then run on the copy with the lock released, so adapters
                    // reacting to the result do not hold it.
                    for(INetworkInitCallbackListener adapter : takeInitCallbackListeners(EInitState.INIT_SUCCESS)) {
                        adapter.onNetworkInitCallbackSuccess();
                    }

                    // Each registered adapter gets exactly one result from the copied set.
                    // Adapters that arrive later read mInitState instead of registering.
                }

                @Override
                public void initializationFailed() {
                    IronLog.ADAPTER_CALLBACK.verbose();

                    // Same hand-off as on success, with INIT_FAIL stored before any adapter is
                    // told.
                    for(INetworkInitCallbackListener adapter : takeInitCallbackListeners(EInitState.INIT_FAIL)) {
                        adapter.onNetworkInitCallbackFailed("HyprMX SDK failed to initiate");
                    }
                }
            });
        }
    }

    @Override
    public void onNetworkInitCallbackFailed(String errMsg) {
        // Set first so a concurrent initSDK on this adapter that reads the final state does not
        // report the result a second time.
        mInitResultDelivered = true;
        Set<String> rewardedVideoPlacementIds = mPropertyIdToRewardedVideoSmashListener.keySet();
        for (String propertyId : rewardedVideoPlacementIds) {
            RewardedVideoSmashListener listener = mPropertyIdToRewardedVideoSmashListener.get(propertyId);
            // Ids from initRewardedVideoWithCallback get an init failure. Ids only from
            // initAndLoadRewardedVideo get availability false, matching how that path reports
            // errors.
            if (mRewardedVideoPropertiesForInitCallbacks.contains(propertyId)) {
                listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError(errMsg, IronSourceConstants.REWARDED_VIDEO_AD_UNIT));
            }
            else {
                listener.onRewardedVideoAvailabilityChanged(false);
            }
        }

        Collection<InterstitialSmashListener> values = mPropertyIdToInterstitialSmashListener.values();
        for (InterstitialSmashListener listener : values) {
            // Every stored interstitial listener is failed. Unlike rewarded video, no per-id
            // marker separates init-only callers here.
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError(errMsg, IronSourceConstants.INTERSTITIAL_AD_UNIT));
        }

        Collection<BannerSmashListener> bannerlsListeners = mPropertyIdToBannerSmashListener.values();
        for (BannerSmashListener listener : bannerlsListeners) {
            // Banner listeners stored by initBanners or loadBanner are all told init failed.
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError(errMsg, IronSourceConstants.BANNER_AD_UNIT));
        }
    }

    @Override
    public void onNetworkInitCallbackSuccess() {
        // Set first for the same reason as in onNetworkInitCallbackFailed.
        mInitResultDelivered = true;

        Set<String> rewardedVideoPlacementIds = mPropertyIdToRewardedVideoSmashListener.keySet();            
        for (String propertyId : rewardedVideoPlacementIds) {
            RewardedVideoSmashListener listener = mPropertyIdToRewardedVideoSmashListener.get(propertyId);
            // Marked ids get init success. Other ids came from initAndLoadRewardedVideo and are
            // loaded now that the SDK is ready.
            if (mRewardedVideoPropertiesForInitCallbacks.contains(propertyId)) {
                listener.onRewardedVideoInitSuccess();
            }
            else {
                loadRewardedVideoInternal(propertyId, listener);
            }
        }

        Collection<InterstitialSmashListener> interstitialsListeners = mPropertyIdToInterstitialSmashListener.values();
        for (InterstitialSmashListener listener : interstitialsListeners) {
            // Each stored interstitial listener gets init success. Loading waits for a later
            // loadInterstitial call.
            listener.onInterstitialInitSuccess();
        }

        Collection<BannerSmashListener> bannersListeners = mPropertyIdToBannerSmashListener.values();
        for (BannerSmashListener listener : bannersListeners) {
            // Each stored banner listener gets init success, including one stored by an earlier
            // loadBanner call for the same id.
            listener.onBannerInitSuccess();
        }

        // Consent set while init was pending was only stored. The state is now INIT_SUCCESS, so
        // setConsent forwards it to the SDK. Unknown consent is not sent.
        if (mConsent != ConsentStatus.CONSENT_STATUS_UNKNOWN) {
            setConsent(mConsent ==  ConsentStatus.CONSENT_GIVEN);
        }
    }

    private String getUserId() {
        // Returns the same random UUID across launches: it is read from private preferences and
        // created and saved only when absent. If anything throws, the initial empty value is
        // returned, which the init methods reject as a missing userId.
        String userID = "";
        SharedPreferences mPrefs;
        try {
            mPrefs = ContextProvider.getInstance().getApplicationContext().getSharedPreferences(KEY_HYPRMX_PREFS, Context.MODE_PRIVATE);
            userID = mPrefs.getString(KEY_HYPRMX_USER_ID, null);
            if (userID == null) {
                userID = UUID.randomUUID().toString();
                // apply() saves in the background, so the new id is returned without waiting for
                // the disk write.
                mPrefs.edit().putString(KEY_HYPRMX_USER_ID, userID).apply();
            }
        } catch (Exception e) {
        }
        return userID;
    }

    private String getMediationSDKVersion() {
        // Reported to the SDK through setMediationProvider in initSDK.
        String mediationVersion = IronSourceUtils.getSDKVersion();

        IronLog.INTERNAL.verbose("mediationVersion = " + mediationVersion);

        return mediationVersion;
    }

    private String getHyprMxAdapterVersion() {
        // The adapter VERSION constant, logged and passed to setMediationProvider.
        String adapterVersion = VERSION;

        IronLog.INTERNAL.verbose("adapterVersion = " + adapterVersion);

        return adapterVersion;
    }
    
    /**
     * The only writer of mInitState. It is called from initSDK when init starts and from
     * takeInitCallbackListeners when the SDK answers.
     */
    private void setInitState(EInitState newState) {
        IronLog.INTERNAL.verbose(":init state changed from " + mInitState + " to " + newState + ")");
        mInitState = newState;
    }

    /**
     * Stores the final state, copies the waiting adapters and clears the set in one locked step.
     * Each waiting adapter therefore appears in exactly one copy, and later arrivals see the final
     * state instead.
     */
    private HashSet<INetworkInitCallbackListener> takeInitCallbackListeners(EInitState state) {
        synchronized (initCallbackListeners) {
            setInitState(state);
            HashSet<INetworkInitCallbackListener> listeners = new HashSet<>(initCallbackListeners);
            initCallbackListeners.clear();
            return listeners;
        }
    }
    
    /********* BANNER API *******/

    private boolean isBannerSizeSupported(ISBannerSize size) {
        // A null size is rejected here, so the size lookups that follow never see null from
        // loadBanner.
        if (size == null) {
            IronLog.INTERNAL.error("bannerSize is null");
            return false;
        }

        String description = size.getDescription();
        // Matched by description string. Any other size, such as a custom one, is reported as
        // unsupported.
        switch (description) {
            case "BANNER":
            case "RECTANGLE":
            case "SMART":
                return true;
            default:
                return false;
        }
    }

    private HyprMXBannerSize getBannerSize(ISBannerSize size) {
        String description = size.getDescription();
        // Example: SMART on a screen AdapterUtils does not count as large maps to the standard
        // banner size, and on a large screen to the leaderboard. The null default is not reached
        // from loadBanner because of the earlier size check.
        switch (description) {
            case "BANNER":
                return HyprMXBannerSize.HyprMXAdSizeBanner.INSTANCE;
            case "RECTANGLE":
                return HyprMXBannerSize.HyprMXAdSizeMediumRectangle.INSTANCE;
            case "SMART":
                Context applicationContext = ContextProvider.getInstance().getApplicationContext();
                return (AdapterUtils.isLargeScreen(applicationContext) ? HyprMXBannerSize.HyprMXAdSizeLeaderboard.INSTANCE : HyprMXBannerSize.HyprMXAdSizeBanner.INSTANCE);
            default:
                return null;
        }
    }

    protected FrameLayout.LayoutParams getBannerLayoutParams(ISBannerSize size) {
        // A 0x0 fallback, kept when the description matches none of the cases below.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0,0);
        Context context = ContextProvider.getInstance().getApplicationContext();
        String description = size.getDescription();
        // Uses the same mapping as getBannerSize, in dp converted to pixels: 320x50, 300x250, and
        // SMART as 728x90 on large screens or else 320x50.
        switch (description) {
            case "BANNER":
                layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(context, 320), AdapterUtils.dpToPixels(context, 50));
                break;
            case "RECTANGLE":
                layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(context, 300), AdapterUtils.dpToPixels(context, 250));
                break;
            case "SMART":
                if (AdapterUtils.isLargeScreen(context)) {
                    layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(context, 728), AdapterUtils.dpToPixels(context, 90));
                } else {
                    layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(context, 320), AdapterUtils.dpToPixels(context, 50));
                }
                break;
        }

        // Every result is centered in its parent, including the 0x0 fallback.
        layoutParams.gravity = Gravity.CENTER;

        return layoutParams;
    }

    @Override
    public void releaseMemory(IronSource.AD_UNIT adUnit, JSONObject config) {
        // Clears only the maps of the given ad unit. Rewarded and interstitial entries are dropped
        // without calls into the SDK, while banner views are destroyed on the UI thread first.
        IronLog.INTERNAL.verbose("adUnit = " + adUnit);

        if (adUnit == IronSource.AD_UNIT.REWARDED_VIDEO) {
            mPropertyIdToRewardedVideoSmashListener.clear();
            mPropertyIdToRewardedVideoAd.clear();
            // Cleared with the listener map, so an id registered again later starts unmarked.
            mRewardedVideoPropertiesForInitCallbacks.clear();
        } else if (adUnit == IronSource.AD_UNIT.INTERSTITIAL) {
            mPropertyIdToInterstitialSmashListener.clear();
            mPropertyIdToInterstitialAd.clear();
        } else if (adUnit == IronSource.AD_UNIT.BANNER) {
            postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    for(HyprMXBannerView bannerView : mPropertyIdToBannerAdView.values()){
                        bannerView.destroy();
                        // Detached after destroy, so the view no longer refers to the adapter's
                        // listener.
                        bannerView.setListener(null);
                    }

                    // Cleared after the loop, inside the same UI runnable, so all views are
                    // destroyed before their entries go away.
                    mPropertyIdToBannerSmashListener.clear();
                    mPropertyIdToBannerAdView.clear();
                    mPropertyIdToBannerLayout.clear();
                }
            });
        }
    }
}
