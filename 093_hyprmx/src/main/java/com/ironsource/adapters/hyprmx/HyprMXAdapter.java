/*
 * Connects HyprMX rewarded video, interstitial and banner ads to the ironSource mediation layer.
 * It turns mediation calls into HyprMX placement and banner-view calls, and passes the results
 * back to the smash listeners. Each ad unit's init method checks distributorId and propertyId in
 * the config and stores the listener under its property id. Then, depending on the static init
 * state, it starts or joins the one-time SDK initialization, or answers at once. Adapters waiting
 * on that initialization are held in a static set and later notified through
 * onNetworkInitCallbackSuccess or onNetworkInitCallbackFailed, which fan out to the stored
 * listeners. Loaded rewarded and interstitial placements sit in static holders shared by all
 * adapter instances, and those holders are also used to refuse a second load of a property id that
 * is already held; banner views, layouts and listeners live in per-instance maps.
 */
package com.ironsource.adapters.hyprmx;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.hyprmx.android.sdk.banner.HyprMXBannerSize;
import com.hyprmx.android.sdk.banner.HyprMXBannerView;
import com.hyprmx.android.sdk.consent.ConsentStatus;
import com.hyprmx.android.sdk.core.HyprMX;
import com.hyprmx.android.sdk.core.InitResult;
import com.hyprmx.android.sdk.placement.HyprMXLoadAdListener;
import com.hyprmx.android.sdk.placement.Placement;
import com.hyprmx.android.sdk.utility.HyprMXLog;
import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.AdapterUtils;
import com.ironsource.mediationsdk.INetworkInitCallbackListener;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.bidding.BiddingDataCallback;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.metadata.MetaData;
import com.ironsource.mediationsdk.metadata.MetaDataUtils;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.unity3d.mediation.LevelPlay;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * One instance is created per provider through startAdapter. Static fields hold state shared by
 * every instance: the init state, the init guard, the waiting-adapter set and the ad holders.
 * Instance fields hold this provider's listeners and property ids.
 */
public class HyprMXAdapter extends AbstractAdapter implements INetworkInitCallbackListener {

    // Network Keys
    private final String KEY_PROPERTY_ID = "propertyId";
    /**
     * Both keys are read with optString, which returns an empty string when the key is absent, so
     * the init methods test them with TextUtils.isEmpty rather than against null.
     */
    private final String KEY_DISTRIBUTOR_ID = "distributorId";

    private static final String VERSION = "4.3.15";
    private static final String GitHash = "94abdd4";



    /**
     * Lifecycle of the shared SDK initialization. The first initSDK call moves it from NOT_INIT to
     * INIT_IN_PROGRESS, and the HyprMX init callback moves it to INIT_SUCCESS or INIT_FAIL.
     * Nothing in this class returns it to NOT_INIT.
     */
    private enum EInitState {
        NOT_INIT,
        INIT_IN_PROGRESS,
        INIT_SUCCESS,
        INIT_FAIL
    }
    /**
     * Volatile because the init switches and collectBiddingData read it without holding a lock.
     * Every write goes through setInitState, and the final write happens under the
     * initCallbackListeners lock.
     */
    private static volatile EInitState mInitState = EInitState.NOT_INIT;
    /**
     * compareAndSet lets exactly one caller, across all instances and threads, reach
     * HyprMX.INSTANCE.initialize. Every later caller only registers for, or receives, the result.
     */
    private static AtomicBoolean mInitCalled = new AtomicBoolean(false);

    // Rewarded Params.
    protected ConcurrentHashMap<String, RewardedVideoSmashListener> mPropertyIdToRewardedVideoSmashListener;
    /**
     * Filled in loadRewardedVideoInternal with the placement fetched for each property id.
     */
    protected ConcurrentHashMap<String, Placement> mPropertyIdToRewardedVideoAd;
    /**
     * Holds the property ids registered through initRewardedVideoWithCallback. On an init result,
     * these listeners get init success or failure. Listeners present only in the listener map came
     * from initAndLoadRewardedVideo, and they get a load or an availability of false instead.
     */
    protected CopyOnWriteArraySet<String> mRewardedVideoPropertiesForInitCallbacks;
    //managed reference to Rewarded Video ads
    private static final HyprMXAdHolder<Placement> mRewardedVideoAds = new HyprMXAdHolder<>();
    /**
     * Property id of this instance's latest rewarded load. isRewardedPropertyIdExist reads it from
     * every adapter in the shared holder to detect duplicate loads.
     */
    protected String mRewardedVideoPropertyId;

    // Interstitial Params.
    protected ConcurrentHashMap<String, InterstitialSmashListener> mPropertyIdToInterstitialSmashListener;
    //managed reference to Interstitial ads
    private static final HyprMXAdHolder<Placement> mInterstitialAds = new HyprMXAdHolder<>();
    /**
     * Interstitial counterpart of mRewardedVideoPropertyId, read by isInterstitialPropertyIdExist
     * across all adapters in the interstitial holder.
     */
    String mInterstitialPropertyId;

    // Banner Params
    protected ConcurrentHashMap<String, BannerSmashListener> mPropertyIdToBannerSmashListener;
    /**
     * Views are created inside the posted UI task of loadBannerInternal and removed by
     * destroyBanner or releaseMemory.
     */
    protected ConcurrentHashMap<String, HyprMXBannerView> mPropertyIdToBannerAdView;
    /**
     * The layout is kept so the load callback can read the container size when fill arrives. A
     * missing entry at that point suppresses the loaded callback.
     */
    protected ConcurrentHashMap<String, IronSourceBannerLayout> mPropertyIdToBannerLayout;

    // Mediation
    private final String MEDIATION_SERVICE_NAME = "ironsource";

    // metadata
    private static final String META_DATA_HYPRMX_AGE_RESTRICTION_KEY = "HyprMX_ageRestricted";

    //initialization callbacks
    private static HashSet<INetworkInitCallbackListener> initCallbackListeners = new HashSet<>();

    /**
     * True once this adapter got the shared init result, so initSDK does not answer it again.
     */
    private volatile boolean mInitResultDelivered = false;


    //region Adapter Methods
    private HyprMXAdapter(String providerName) {
        // Every map is created per instance and starts empty. The constructor is private, so
        // instances come only from startAdapter.
        super(providerName);
        mPropertyIdToRewardedVideoSmashListener = new ConcurrentHashMap<>();
        mPropertyIdToRewardedVideoAd = new ConcurrentHashMap<>();
        mRewardedVideoPropertiesForInitCallbacks = new CopyOnWriteArraySet<>();
        mPropertyIdToInterstitialSmashListener = new ConcurrentHashMap<>();
        mPropertyIdToBannerSmashListener = new ConcurrentHashMap<>();
        mPropertyIdToBannerAdView = new ConcurrentHashMap<>();
        mPropertyIdToBannerLayout = new ConcurrentHashMap<>();
    }

    //get instance of the adapter
    public static HyprMXAdapter startAdapter(String providerName) {
        // Builds a fresh adapter on every call; nothing is cached here.
        return new HyprMXAdapter(providerName);
    }

    //get the integration data
    public static IntegrationData getIntegrationData(Context context) {
        return new IntegrationData("HyprMX", VERSION);
    }

    //get adapter version
    @Override
    public String getVersion() {
        return VERSION;
    }

    //get network sdk version
    @Override
    public String getCoreSDKVersion() {
        // Reports the HyprMX SDK version string from getAdapterSDKVersion, not the adapter's own
        // VERSION.
        return getAdapterSDKVersion();
    }

    //get network sdk version
    public static String getAdapterSDKVersion() {
        return "6.4.3";
    }

    @Override
    public boolean isUsingActivityBeforeImpression(@NotNull IronSource.AD_UNIT adUnit) {
        // Returns false for every ad unit.
        return false;
    }


    // Forward the user's consent to HyprMX
    protected void setConsent(boolean consent) {
        IronLog.ADAPTER_API.verbose("consent = " + consent);
        // Maps true to CONSENT_GIVEN and false to CONSENT_DECLINED; there is no third state from
        // this path.
        HyprMX.INSTANCE.setConsentStatus(consent ? ConsentStatus.CONSENT_GIVEN : ConsentStatus.CONSENT_DECLINED);
    }

    // Only the age restriction flag is handled
    protected void setMetaData(String key, List<String> values) {
        // An empty list is ignored. Otherwise only the first value is used and any further values
        // are dropped.
        if (values.isEmpty()) {
            return;
        }
        String value = values.get(0);
        IronLog.ADAPTER_API.verbose("key = " + key + ", value = " + value);
        // The value is normalized as a boolean before validation. isValidMetaData then checks that
        // the key is the age-restriction key, so any other metadata key leaves HyprMX untouched.
        String formattedValue = MetaDataUtils.formatValueForType(value, MetaData.MetaDataValueTypes.META_DATA_VALUE_BOOLEAN);

        if (MetaDataUtils.isValidMetaData(key, META_DATA_HYPRMX_AGE_RESTRICTION_KEY, formattedValue)) {
            setAgeRestrictionValue(MetaDataUtils.getMetaDataBooleanValue(formattedValue));
        }
    }

    private void setAgeRestrictionValue(boolean ageRestricted) {
        IronLog.ADAPTER_API.verbose("ageRestricted = " + ageRestricted);
        HyprMX.INSTANCE.setAgeRestrictedUser(ageRestricted);
    }

    private void collectBiddingData(BiddingDataCallback biddingDataCallback) {
        // A token is requested only after a successful init. NOT_INIT, INIT_IN_PROGRESS and
        // INIT_FAIL all answer onFailure with the message plus " - HyprMX".
        if (mInitState != EInitState.INIT_SUCCESS) {
            String error = "returning null as token since init is not successful";

            IronLog.INTERNAL.verbose(error);
            biddingDataCallback.onFailure(error + " - " + "HyprMX");
            return;
        }

        String returnedToken = HyprMX.INSTANCE.sessionToken();
        // A null or empty session token is also reported through onFailure rather than passed on.
        if (returnedToken == null || returnedToken.isEmpty()) {
            String error = "failed to receive token - returned null/empty token";

            IronLog.INTERNAL.verbose(error);
            biddingDataCallback.onFailure(error + " - " + "HyprMX");
            return;
        }

        IronLog.ADAPTER_API.verbose("token = " + returnedToken);

        // On success the callback receives a map with a single "token" entry.
        Map<String, Object> biddingDataMap = new HashMap<>();
        biddingDataMap.put("token", returnedToken);
        biddingDataCallback.onSuccess(biddingDataMap);
    }
    //endregion

    //region Rewarded Video Methods
    public void initRewardedVideoWithCallback(String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener) {
        IronLog.INTERNAL.verbose();
        // Missing keys come back as empty strings. Distributor id is checked first, so a config
        // missing both reports only the distributor id.
        String distributorId = config.optString(KEY_DISTRIBUTOR_ID);
        final String propertyId = config.optString(KEY_PROPERTY_ID);

        if (TextUtils.isEmpty(distributorId)) {
            IronLog.INTERNAL.error("null " + KEY_DISTRIBUTOR_ID);
            listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - " + KEY_DISTRIBUTOR_ID, "Rewarded Video"));
            return;
        }

        if (TextUtils.isEmpty(propertyId)) {
            IronLog.INTERNAL.error("null " + KEY_PROPERTY_ID);
            listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - " + KEY_PROPERTY_ID, "Rewarded Video"));
            return;
        }

        // Save the rewarded video listener for later use
        mPropertyIdToRewardedVideoSmashListener.put(propertyId, listener);
        // Marks this property so init results answer it with init callbacks, as opposed to the
        // load path used for initAndLoadRewardedVideo.
        mRewardedVideoPropertiesForInitCallbacks.add(propertyId);

        // NOT_INIT and INIT_IN_PROGRESS both call initSDK, which starts init or registers this
        // adapter; the answer then arrives through the onNetworkInit callbacks. Finished states
        // answer at once.
        switch (mInitState) {
            case NOT_INIT:
            case INIT_IN_PROGRESS:
                initSDK(distributorId);
                break;
            case INIT_SUCCESS:
                listener.onRewardedVideoInitSuccess();
                break;
            case INIT_FAIL:
                listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError("HyprMX SDK failed to initiate", "Rewarded Video"));
                break;
        }
    }

    /**
     * Errors here are reported as availability false rather than init failure. The property id is
     * not added to mRewardedVideoPropertiesForInitCallbacks, so a later successful init loads an
     * ad for it, and a failed init reports availability false.
     */
    @Override
    public void initAndLoadRewardedVideo(String appKey, String userId, JSONObject config, JSONObject adData, RewardedVideoSmashListener listener) {
        IronLog.INTERNAL.verbose();
        String distributorId = config.optString(KEY_DISTRIBUTOR_ID);
        final String propertyId = config.optString(KEY_PROPERTY_ID);

        if (TextUtils.isEmpty(distributorId)) {
            IronLog.INTERNAL.error("null " + KEY_DISTRIBUTOR_ID);
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }

        if (TextUtils.isEmpty(propertyId)) {
            IronLog.INTERNAL.error("null " + KEY_PROPERTY_ID);
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }

        // Save the rewarded video listener for later use
        mPropertyIdToRewardedVideoSmashListener.put(propertyId, listener);

        switch (mInitState) {
            case NOT_INIT:
            case INIT_IN_PROGRESS:
                initSDK(distributorId);
                break;
            case INIT_SUCCESS:
                // When the SDK is already up, the load starts right away with no server data, as a
                // non-bidding load.
                loadRewardedVideoInternal(propertyId, null, listener);
                break;
            case INIT_FAIL:
                listener.onRewardedVideoAvailabilityChanged(false);
                break;
        }
    }

    public void loadRewardedVideo(JSONObject config, JSONObject adData, RewardedVideoSmashListener listener) {
        final String propertyId = config.optString(KEY_PROPERTY_ID);
        // Non-bidding path: passing null serverData selects the plain loadAd call.
        loadRewardedVideoInternal(propertyId, null, listener);
    }

    @Override
    public void loadRewardedVideoForBidding(JSONObject config, JSONObject adData, String serverData, RewardedVideoSmashListener listener) {
        final String propertyId = config.optString(KEY_PROPERTY_ID);
        // Bidding path: the server payload is handed to the placement's loadAd overload.
        loadRewardedVideoInternal(propertyId, serverData, listener);
    }

    /**
     * Checks that no adapter in the shared holder already holds this property id. It then fetches
     * the HyprMX placement named by the property id, starts the load, and records the property id
     * and placement for show and availability checks.
     */
    public void loadRewardedVideoInternal(final String propertyId, final String serverData, RewardedVideoSmashListener listener) {
        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);

        // verify that this propertyId doesn't already exist
        if(isRewardedPropertyIdExist(propertyId)){
            // The first failure path: the ad already held for this property id stays in place and
            // the listener gets a load failure with this message.
            String errorMessage = "HyprMX can't load multiple rewarded video ads for the same " + KEY_PROPERTY_ID + " - " +
                    propertyId + ", skipping load attempt since there is a loaded rewarded video ad for this " + KEY_PROPERTY_ID;

            IronLog.INTERNAL.info(errorMessage);
            listener.onRewardedVideoLoadFailed(ErrorBuilder.buildLoadFailedError(errorMessage));
            return;
        }

        // The property id is used as the HyprMX placement name.
        final Placement rewardedVideoAd = HyprMX.INSTANCE.getPlacement(propertyId);
        mPropertyIdToRewardedVideoAd.put(propertyId, rewardedVideoAd);

        //load the rewarded video ad
        HyprMXLoadAdListener rewardedVideoListener = isAdAvailable -> {
            // HyprMX reports only a boolean. True becomes availability true. False becomes
            // availability false followed by a load failure, so the listener receives both calls.
            if (isAdAvailable) {
                listener.onRewardedVideoAvailabilityChanged(true);
            } else {
                listener.onRewardedVideoAvailabilityChanged(false);
                listener.onRewardedVideoLoadFailed(ErrorBuilder.buildLoadFailedError("Rewarded Video onAdNotAvailable"));
            }
        };

        // A null serverData selects the waterfall load; any non-null string, even an empty one,
        // selects the bidding load.
        if (serverData == null) {
            rewardedVideoAd.loadAd(rewardedVideoListener);
        } else {
            rewardedVideoAd.loadAd(serverData, rewardedVideoListener);
        }

        // Set after loadAd is started. From here on, duplicate checks by any adapter see this
        // property id.
        mRewardedVideoPropertyId = propertyId;
        // Stores the placement under this adapter in the shared holder, where showRewardedVideo
        // and isRewardedVideoAvailable look it up.
        mRewardedVideoAds.storeAd(this, rewardedVideoAd);
    }

    @Override
    public void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener) {
        final String propertyId = config.optString(KEY_PROPERTY_ID);
        // The placement is fetched before the availability check. The null test below covers the
        // case where the holder has no entry for this adapter.
        Placement rewardedVideoAd = mRewardedVideoAds.retrieveAd(this);

        if (isRewardedVideoAvailable(config)) {
            IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);
            // The show listener receives this adapter, the smash listener and the property id, so
            // playback callbacks can reach the right smash listener.
            HyprMxRewardedVideoListener rewardedAdListener = new HyprMxRewardedVideoListener(this, listener, propertyId);

            if (rewardedVideoAd != null) {
                rewardedVideoAd.showAd(rewardedAdListener);
            } else {
                listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
            }
        } else {
            IronLog.INTERNAL.error("video is not available");

            // When nothing can be shown, this adapter's entry is removed from the shared holder
            // before the show failure is reported.
            disposeRewardedVideoAd(config);

            listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
        }
    }

    public void collectRewardedVideoBiddingData(JSONObject config, JSONObject adData, @NonNull BiddingDataCallback biddingDataCallback) {
        collectBiddingData(biddingDataCallback);
    }

    @Override
    public boolean isRewardedVideoAvailable(JSONObject config) {
        final String propertyId = config.optString(KEY_PROPERTY_ID);
        Placement rewardedVideoAd = mRewardedVideoAds.retrieveAd(this);
        // All three must hold: a stored placement, HyprMX saying an ad is ready, and the config's
        // property id held by some adapter in the holder.
        return rewardedVideoAd != null && rewardedVideoAd.isAdAvailable() && isRewardedPropertyIdExist(propertyId);
    }

    public void disposeRewardedVideoAd(JSONObject config) {
        final String propertyId;
        // A null config yields an empty property id. In the String overload the id is only logged,
        // so removal still happens.
        if (null != config)
            propertyId = config.optString(KEY_PROPERTY_ID);
        else
            propertyId = "";
        disposeRewardedVideoAd(propertyId);
    }

    void disposeRewardedVideoAd(String propertyId) {
        // Remove the ad from the memory
        IronLog.ADAPTER_API.verbose("Dispose rewarded video ad of " + getProviderName() + ", " + KEY_PROPERTY_ID + " = " + propertyId);
        // Removal is keyed by this adapter, not by the property id.
        mRewardedVideoAds.removeAd(this);
    }

    // Verifies if the rewarded video propertyId already in the parent mRewardedVideoAds
    private boolean isRewardedPropertyIdExist(String propertyID){
        // Scans every adapter in the shared holder, this one included. The config value from
        // optString is non-null, and an adapter whose id is still null simply fails the equals
        // test.
        for (HyprMXAdapter adapter : mRewardedVideoAds.getAdapters()) {
            if(propertyID.equals(adapter.getRewardedPropertyId())){
                return true;
            }
        }

        return  false;
    }

    private String getRewardedPropertyId() { return mRewardedVideoPropertyId; }

    //endregion


    //region Interstitial Methods
    @Override
    public void initInterstitial(String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {
        IronLog.ADAPTER_API.verbose();
        // Both interstitial init entry points share initInterstitialInternal and differ only in
        // the mediation API they implement.
        initInterstitialInternal(config, listener);
    }

    @Override
    public void initInterstitialForBidding(String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {
        IronLog.ADAPTER_API.verbose();
        initInterstitialInternal(config, listener);
    }

    /**
     * Same validation and state switch as the rewarded init. There is no init-callback marker
     * here, so interstitial listeners always receive init success or failure from the shared
     * result.
     */
    public void initInterstitialInternal(JSONObject config, InterstitialSmashListener listener) {
        String distributorId = config.optString(KEY_DISTRIBUTOR_ID);
        final String propertyId = config.optString(KEY_PROPERTY_ID);

        if (TextUtils.isEmpty(distributorId)) {
            IronLog.INTERNAL.error("null " + KEY_DISTRIBUTOR_ID);
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - " + KEY_DISTRIBUTOR_ID, "Interstitial"));
            return;
        }

        if (TextUtils.isEmpty(propertyId)) {
            IronLog.INTERNAL.error("null " + KEY_PROPERTY_ID);
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - " + KEY_PROPERTY_ID, "Interstitial"));
            return;
        }

        // Save the interstitial listener for later use
        mPropertyIdToInterstitialSmashListener.put(propertyId, listener);

        switch (mInitState) {
            case NOT_INIT:
            case INIT_IN_PROGRESS:
                initSDK(distributorId);
                break;
            case INIT_SUCCESS:
                listener.onInterstitialInitSuccess();
                break;
            case INIT_FAIL:
                listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("HyprMX SDK failed to initiate", "Interstitial"));
                break;
        }
    }

    public void loadInterstitial(JSONObject config, JSONObject adData, InterstitialSmashListener listener) {
        final String propertyId = config.optString(KEY_PROPERTY_ID);
        loadInterstitialInternal(propertyId, null, listener);
    }

    @Override
    public void loadInterstitialForBidding(JSONObject config, JSONObject adData, String serverData, InterstitialSmashListener listener) {
        final String propertyId = config.optString(KEY_PROPERTY_ID);
        loadInterstitialInternal(propertyId, serverData, listener);
    }

    private void loadInterstitialInternal(final String propertyId, final String serverData, InterstitialSmashListener listener) {
        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);

        // verify that this propertyId doesn't already exist
        if(isInterstitialPropertyIdExist(propertyId)){
            // Reported as a load failure; the placement already held for this property id is left
            // in place.
            String errorMessage = "HyprMX can't load multiple interstitial ads for the same " + KEY_PROPERTY_ID + " - " +
                    propertyId + ", skipping load attempt since there is a loaded interstitial ad for this " + KEY_PROPERTY_ID;

            IronLog.INTERNAL.info(errorMessage);
            listener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError(errorMessage));
            return;
        }
        // The property id and placement are recorded in the shared holder before the load starts.
        mInterstitialPropertyId = propertyId;
        final Placement interstitialAd = HyprMX.INSTANCE.getPlacement(propertyId);
        mInterstitialAds.storeAd(this, interstitialAd);

        HyprMXLoadAdListener interstitialListener = isAdAvailable -> {
            // Fill is reported as onInterstitialAdReady. No fill is reported as a load failure
            // only, with no availability callback as in the rewarded flow.
            if (isAdAvailable) {
                listener.onInterstitialAdReady();
            } else {
                listener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("Interstitial onAdNotAvailable"));
            }
        };

        if (serverData == null) {
            interstitialAd.loadAd(interstitialListener);
        } else {
            interstitialAd.loadAd(serverData, interstitialListener);
        }

        mInterstitialPropertyId = propertyId;
        mInterstitialAds.storeAd(this, interstitialAd);
    }

    @Override
    public void showInterstitial(JSONObject config, InterstitialSmashListener listener) {
        final String propertyId = config.optString(KEY_PROPERTY_ID);
        // Fetched before the readiness check; the null branch below covers a holder with no entry
        // for this adapter.
        Placement interstitialAd = mInterstitialAds.retrieveAd(this);

        // isInterstitialReady requires a stored placement, HyprMX availability and a property id
        // held by some adapter.
        if (isInterstitialReady(config)) {
            IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);

            // The show listener receives this adapter, the smash listener and the property id, so
            // it can route the show callbacks.
            HyprMxInterstitialListener interstitialAdListener = new HyprMxInterstitialListener(this, listener, propertyId);

            if (interstitialAd != null) {
                interstitialAd.showAd(interstitialAdListener);
            } else {
                listener.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
            }
        } else {
            IronLog.INTERNAL.error("interstitial is not available");
            disposeInterstitialAd(propertyId);
            disposeInterstitialAd(config);
            // The show failure is reported after this adapter's holder entry has been removed.
            listener.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
        }
    }

    @Override
    public boolean isInterstitialReady(JSONObject config) {
        final String propertyId = config.optString(KEY_PROPERTY_ID);
        Placement interstitialAd = mInterstitialAds.retrieveAd(this);

        // Same three-part test as isRewardedVideoAvailable, applied to the interstitial holder and
        // property ids.
        return interstitialAd != null && interstitialAd.isAdAvailable() && isInterstitialPropertyIdExist(propertyId);
    }

    public void disposeInterstitialAd(JSONObject config) {
        final String propertyId;
        // A null config gives an empty property id, which the String overload only uses for
        // logging.
        if (null != config)
            propertyId = config.optString(KEY_PROPERTY_ID);
        else
            propertyId = "";
        disposeInterstitialAd(propertyId);
    }

    void disposeInterstitialAd(String propertyId){
        // Remove the ad from the memory
        IronLog.ADAPTER_API.verbose("Dispose interstitial ad of " + getProviderName() + ", " + KEY_PROPERTY_ID + " = " + propertyId);
        // Removal is keyed by this adapter, so the property id passed in does not select which ad
        // is removed.
        mInterstitialAds.removeAd(this);
    }

    // Verifies if the interstitial propertyId already in the parent mInterstitialAds
    private boolean isInterstitialPropertyIdExist(String propertyId){
        // Scans every adapter in the interstitial holder, this instance included, comparing the
        // non-null config value against each stored id.
        for (HyprMXAdapter adapter : mInterstitialAds.getAdapters()) {
            if(propertyId.equals(adapter.getInterstitialPropertyId())){
                return true;
            }
        }

        return  false;
    }

    private String getInterstitialPropertyId() { return mInterstitialPropertyId; }

    @Override
    public void collectInterstitialBiddingData(JSONObject config, JSONObject adData, @NonNull BiddingDataCallback biddingDataCallback) {
        // All three ad units share one token source, the HyprMX session token.
        collectBiddingData(biddingDataCallback);
    }

    //endregion

    //region Banner Methods
    @Override
    public void initBanners(String appKey, String userId, JSONObject config, BannerSmashListener listener) {
        IronLog.ADAPTER_API.verbose();
        // Both banner init entry points share initBannersInternal.
        initBannersInternal(config, listener);
    }

    @Override
    public void initBannerForBidding(String appKey, String userId, JSONObject config, BannerSmashListener listener) {
        IronLog.ADAPTER_API.verbose();
        initBannersInternal(config, listener);
    }

    /**
     * Validates the credentials and stores the listener under its property id. It then answers
     * from the shared init state or joins the initialization, like the other ad units.
     */
    private void initBannersInternal(JSONObject config, BannerSmashListener listener) {
        String distributorId = config.optString(KEY_DISTRIBUTOR_ID);
        final String propertyId = config.optString(KEY_PROPERTY_ID);

        if (TextUtils.isEmpty(distributorId)) {
            IronLog.INTERNAL.error("null " + KEY_DISTRIBUTOR_ID);
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - " + KEY_DISTRIBUTOR_ID, "Banner"));
            return;
        }

        if (TextUtils.isEmpty(propertyId)) {
            IronLog.INTERNAL.error("null " + KEY_PROPERTY_ID);
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - " + KEY_PROPERTY_ID, "Banner"));
            return;
        }

        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);

        // Save the banner listener for later use
        mPropertyIdToBannerSmashListener.put(propertyId, listener);

        // NOT_INIT and INIT_IN_PROGRESS defer the answer to the onNetworkInit callbacks. Finished
        // states answer immediately.
        switch (mInitState) {
            case NOT_INIT:
            case INIT_IN_PROGRESS:
                initSDK(distributorId);
                break;
            case INIT_SUCCESS:
                listener.onBannerInitSuccess();
                break;
            case INIT_FAIL:
                listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("HyprMX SDK failed to initiate", "Banner"));
                break;
        }
    }

    public void loadBanner(JSONObject config, JSONObject adData, final IronSourceBannerLayout banner, final BannerSmashListener listener) {
        // Non-bidding banner load: null serverData selects the plain loadAd call on the view.
        loadBannerInternal(config, banner, null, listener);
    }

    @Override
    public void loadBannerForBidding(JSONObject config, JSONObject adData, String serverData, final IronSourceBannerLayout banner, final BannerSmashListener listener) {
        loadBannerInternal(config, banner, serverData, listener);
    }

    /**
     * Runs three checks on the calling thread: property id, layout and size. It stores the layout
     * and listener, then posts the view creation and load to the UI thread. Results come back
     * through the load lambda.
     */
    private void loadBannerInternal(JSONObject config, final IronSourceBannerLayout banner, final String serverData, final BannerSmashListener listener) {
        final String propertyId = config.optString(KEY_PROPERTY_ID);
        if (TextUtils.isEmpty(propertyId)) {
            String msg = "null " + KEY_PROPERTY_ID;
            IronLog.INTERNAL.error(msg);
            listener.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError("Banner", getProviderName(), msg));
            return;
        }

        if (banner == null) {
            String msg = "banner layout is null";
            IronLog.INTERNAL.error(msg);
            listener.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError("Banner", getProviderName(), msg));
            return;
        }

        // Only BANNER, RECTANGLE and SMART pass. Any other description, or a null size, fails with
        // unsupportedBannerSize.
        if (!isBannerSizeSupported(banner.getSize())) {
            IronLog.INTERNAL.error("loadBanner - size not supported, size = " + banner.getSize().getDescription());
            listener.onBannerAdLoadFailed(ErrorBuilder.unsupportedBannerSize(getProviderName()));
            return;
        }

        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);
        // The layout and listener are stored before posting, so the load callback can find the
        // layout by property id.
        mPropertyIdToBannerLayout.put(propertyId, banner);
        mPropertyIdToBannerSmashListener.put(propertyId, listener);

        // The banner view is created, configured and loaded inside the posted task, not on the
        // calling thread.
        postOnUIThread(() -> {
            // The size is read again from the layout when the posted task runs, and the load is
            // abandoned if it is no longer supported.
            if (!isBannerSizeSupported(banner.getSize())) {
                IronLog.INTERNAL.error("loadBanner - size not supported, size = " + banner.getSize().getDescription());
                listener.onBannerAdLoadFailed(ErrorBuilder.unsupportedBannerSize(getProviderName()));
                return;
            }
            IronLog.INTERNAL.verbose("creating HyprMXBannerView");

            // SMART depends on screen size: leaderboard on large screens, standard banner
            // otherwise.
            final HyprMXBannerSize bannerSize = getBannerSize(banner.getSize());
            // Built with the application context from ContextProvider and a null attribute set.
            final HyprMXBannerView bannerView = new HyprMXBannerView(ContextProvider.getInstance().getApplicationContext(), null);
            // The property id doubles as the HyprMX placement name, as with getPlacement for the
            // full-screen units.
            bannerView.setPlacementName(propertyId);
            bannerView.setAdSize(bannerSize);

            // Banner events from the view are sent to this HyprMxBannerListener, built with the
            // smash listener and the property id.
            bannerView.setListener(new HyprMxBannerListener(listener, propertyId));
            // Stored so destroyBanner and releaseMemory can destroy this view later.
            mPropertyIdToBannerAdView.put(propertyId, bannerView);
            IronLog.INTERNAL.verbose("loadAd");

            HyprMXLoadAdListener bannerlistener = (boolean isAdAvailable) -> {
                if (isAdAvailable) {
                    // If destroyBanner or releaseMemory removed the layout before fill arrived,
                    // the fill is dropped without any callback to the listener.
                    IronSourceBannerLayout banner1 = mPropertyIdToBannerLayout.get(propertyId);
                    if (banner1 == null || banner1.getSize() == null){
                        IronLog.INTERNAL.verbose("banner layout is null");
                        return;
                    }
                    // Layout params come from the layout's size at fill time. For example,
                    // RECTANGLE gives 300 by 250 dp converted to pixels and centered.
                    listener.onBannerAdLoaded(bannerView, getBannerLayoutParams(banner1.getSize()));
                } else {
                    // No fill is reported with the ERROR_BN_LOAD_NO_FILL code.
                    IronSourceError ironSourceErrorObject = new IronSourceError(IronSourceError.ERROR_BN_LOAD_NO_FILL, "Ad is not available");
                    listener.onBannerAdLoadFailed(ironSourceErrorObject);
                }
            };

            // A null serverData selects the waterfall load on the view; otherwise the bidding
            // payload is used.
            if (serverData == null) {
                bannerView.loadAd(bannerlistener);
            } else {
                bannerView.loadAd(serverData, bannerlistener);
            }
        });
    }

    @Override
    public void destroyBanner(JSONObject config) {
        final String propertyId = config.optString(KEY_PROPERTY_ID);
        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);

        // Runs on the UI thread. An unknown property id is a no-op; otherwise the view is
        // destroyed and all three maps drop the id.
        postOnUIThread(() -> {
            final HyprMXBannerView bannerView = mPropertyIdToBannerAdView.get(propertyId);
            if (bannerView != null) {
                bannerView.destroy();
                mPropertyIdToBannerAdView.remove(propertyId);
                mPropertyIdToBannerSmashListener.remove(propertyId);
                mPropertyIdToBannerLayout.remove(propertyId);
            }
        });

    }

    @Override
    public void collectBannerBiddingData(JSONObject config, JSONObject adData, @NonNull BiddingDataCallback biddingDataCallback) {
        collectBiddingData(biddingDataCallback);
    }

    @Override
    public void onBannerViewBound(@NotNull JSONObject config) {
        final String propertyId = config.optString(KEY_PROPERTY_ID);
        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);
        // The shown event is sent when mediation binds the view, not from a HyprMX callback. A
        // property with no stored listener is only logged.
        BannerSmashListener listener = mPropertyIdToBannerSmashListener.get(propertyId);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }
        listener.onBannerAdShown();
    }
    //endregion

    //region HyprMX SDK Callbacks
    private void initSDK(String distributorId) {
        // Registers this adapter for the shared init result and starts HyprMX initialization if no
        // one has yet. Init-state reads, registration and the final state write share one lock, so
        // each adapter is either registered before the result is handed out or sees the final
        // state.
        IronLog.ADAPTER_API.verbose();

        // Stays null while init is still pending; in that case the adapter has been registered and
        // waits for the callback.
        EInitState finalState = null;
        // Shared with takeInitCallbackListeners. If the state was still pending here, the adapter
        // lands in the set before the callback drains it.
        synchronized (initCallbackListeners) {
            if (mInitState == EInitState.NOT_INIT || mInitState == EInitState.INIT_IN_PROGRESS) {
                initCallbackListeners.add(this);
            } else {
                finalState = mInitState;
            }
        }
        // This covers init finishing between the caller's state switch and this lock.
        // mInitResultDelivered stops an adapter that already received the result from receiving it
        // again.
        if (!mInitResultDelivered && finalState == EInitState.INIT_SUCCESS) {
            onNetworkInitCallbackSuccess();
        } else if (!mInitResultDelivered && finalState == EInitState.INIT_FAIL) {
            onNetworkInitCallbackFailed("HyprMX SDK failed to initiate");
        }

        // Only the first caller across all instances starts initialization. Later callers end
        // after the registration or delivery above.
        if (mInitCalled.compareAndSet(false, true)) { // only single init will be called

            IronLog.ADAPTER_API.verbose("initializing sdk with " + KEY_DISTRIBUTOR_ID + "=" + distributorId);

            // HyprMX debug logging follows the adapter debug setting, which is read once at init
            // time.
            HyprMXLog.enableDebugLogs(isAdaptersDebugEnabled());

            // Set before initialize, so callers arriving during init take the INIT_IN_PROGRESS
            // branch and register.
            setInitState(EInitState.INIT_IN_PROGRESS);

            // Passes the mediation name, the mediation SDK version and this adapter's version to
            // HyprMX before initialize runs.
            HyprMX.INSTANCE.setMediationProvider(MEDIATION_SERVICE_NAME, getMediationSDKVersion(), getHyprMxAdapterVersion());

            // The callback receives an InitResult. Success or failure decides the final state and
            // which notification every registered adapter gets.
            HyprMX.INSTANCE.initialize(ContextProvider.getInstance().getApplicationContext(), distributorId, (InitResult result) -> {
                if (result.isSuccess()) {
                    IronLog.ADAPTER_CALLBACK.verbose();
                    // The waiting adapters are taken and the set is cleared before they are
                    // notified, so an adapter is never notified twice.
                    for (INetworkInitCallbackListener adapter : takeInitCallbackListeners(EInitState.INIT_SUCCESS)) {
                        adapter.onNetworkInitCallbackSuccess();
                    }
                } else {
                    IronLog.ADAPTER_CALLBACK.verbose();
                    // Failure follows the same pattern: the final state is set, the set is
                    // drained, and each waiting adapter gets the failure message.
                    for (INetworkInitCallbackListener adapter : takeInitCallbackListeners(EInitState.INIT_FAIL)) {
                        adapter.onNetworkInitCallbackFailed("HyprMX SDK failed to initiate");
                    }
                }
            });
        }
    }

    @Override
    public void onNetworkInitCallbackFailed(String error) {
        // Set first so a concurrent initSDK on this adapter does not deliver the result again.
        mInitResultDelivered = true;
        // Rewarded listeners registered through initRewardedVideoWithCallback get init failed.
        // Those from initAndLoadRewardedVideo get availability false.
        for (String propertyId : mPropertyIdToRewardedVideoSmashListener.keySet()) {
            RewardedVideoSmashListener listener = mPropertyIdToRewardedVideoSmashListener.get(propertyId);
            if (mRewardedVideoPropertiesForInitCallbacks.contains(propertyId)) {
                listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError(error, "Rewarded Video"));
            } else {
                listener.onRewardedVideoAvailabilityChanged(false);
            }
        }

        // Every stored interstitial listener gets the same failure text, labelled Interstitial.
        for (InterstitialSmashListener listener : mPropertyIdToInterstitialSmashListener.values()) {
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError(error, "Interstitial"));
        }

        // Every stored banner listener gets the same failure text, labelled Banner.
        for (BannerSmashListener listener : mPropertyIdToBannerSmashListener.values()) {
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError(error, "Banner"));
        }
    }

    @Override
    public void onNetworkInitCallbackSuccess() {
        // Marked before fanning out, for the same reason as in the failure path.
        mInitResultDelivered = true;
        for (String propertyId : mPropertyIdToRewardedVideoSmashListener.keySet()) {
            RewardedVideoSmashListener listener = mPropertyIdToRewardedVideoSmashListener.get(propertyId);
            if (mRewardedVideoPropertiesForInitCallbacks.contains(propertyId)) {
                // Listeners registered through the init-callback path only learn that init
                // succeeded.
                listener.onRewardedVideoInitSuccess();
            } else {
                // Listeners from initAndLoadRewardedVideo get the load deferred until now, run
                // without server data.
                loadRewardedVideoInternal(propertyId, null, listener);
            }
        }

        for (InterstitialSmashListener listener : mPropertyIdToInterstitialSmashListener.values()) {
            // Every stored interstitial listener is told init succeeded, whichever init method
            // stored it.
            listener.onInterstitialInitSuccess();
        }

        for (BannerSmashListener listener : mPropertyIdToBannerSmashListener.values()) {
            // Every stored banner listener is told init succeeded.
            listener.onBannerInitSuccess();
        }
    }

    // Get the mediation SDK version
    private String getMediationSDKVersion() {
        // The mediation SDK version passed to HyprMX.setMediationProvider.
        String mediationVersion = LevelPlay.getSdkVersion();
        IronLog.INTERNAL.verbose("mediationVersion = " + mediationVersion);
        return mediationVersion;
    }

    // Get the hyprMx Adapter version
    private String getHyprMxAdapterVersion() {
        // The adapter version passed to HyprMX.setMediationProvider.
        String adapterVersion = VERSION;
        IronLog.INTERNAL.verbose("adapterVersion = " + adapterVersion);
        return adapterVersion;
    }

    private void setInitState(EInitState state) {
        // Logs the old and new state before the volatile write.
        IronLog.INTERNAL.verbose(":init state changed from " + mInitState + " to " + state + ")");
        mInitState = state;
    }

    /**
     * Sets the final state, copies the waiting adapters and clears the set, all under one lock.
     * Any later initSDK therefore sees the final state instead of registering into a set that
     * nobody will drain. Callers notify from the copy after the lock is released.
     */
    private HashSet<INetworkInitCallbackListener> takeInitCallbackListeners(EInitState state) {
        synchronized (initCallbackListeners) {
            setInitState(state);
            HashSet<INetworkInitCallbackListener> listeners = new HashSet<>(initCallbackListeners);
            initCallbackListeners.clear();
            return listeners;
        }
    }
    //endregion

    //region Banner Helper Methods
    private boolean isBannerSizeSupported(ISBannerSize size) {
        // A null size counts as unsupported, so load fails with unsupportedBannerSize.
        if (size == null) {
            IronLog.INTERNAL.error("bannerSize is null");
            return false;
        }

        // Matching is on the size's description string; LARGE and other sizes fall to default.
        switch (size.getDescription()) {
            case "BANNER":
            case "RECTANGLE":
            case "SMART":
                return true;
            default:
                return false;
        }
    }

    private HyprMXBannerSize getBannerSize(ISBannerSize size) {
        // Assumes a size accepted by isBannerSizeSupported; the only caller checks the size first.
        switch (size.getDescription()) {
            case "BANNER":
                return HyprMXBannerSize.HyprMXAdSizeBanner.INSTANCE;
            case "RECTANGLE":
                return HyprMXBannerSize.HyprMXAdSizeMediumRectangle.INSTANCE;
            case "SMART":
                // The large-screen test picks between leaderboard and standard banner, the same
                // test getBannerLayoutParams uses.
                if (AdapterUtils.isLargeScreen(ContextProvider.getInstance().getApplicationContext())) {
                    return HyprMXBannerSize.HyprMXAdSizeLeaderboard.INSTANCE;
                } else {
                    return HyprMXBannerSize.HyprMXAdSizeBanner.INSTANCE;
                }
            default:
                // Returns null for any other description, which the caller never reaches after the
                // support check.
                return null;
        }
    }

    protected FrameLayout.LayoutParams getBannerLayoutParams(ISBannerSize size) {
        // The 0 by 0 default is kept only when the description matches no case; gravity is still
        // set to center below.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
        Context context = ContextProvider.getInstance().getApplicationContext();
        switch (size.getDescription()) {
            case "BANNER":
                // BANNER: 320 by 50 dp, converted to pixels for the current display density.
                layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(context, 320), AdapterUtils
                        .dpToPixels(context, 50));
                break;
            case "RECTANGLE":
                // RECTANGLE: 300 by 250 dp, matching the medium rectangle ad size.
                layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(context, 300), AdapterUtils
                        .dpToPixels(context, 250));
                break;
            case "SMART":
                // SMART uses 728 by 90 dp on large screens and 320 by 50 dp otherwise, matching
                // the view size chosen in getBannerSize.
                if (AdapterUtils.isLargeScreen(context)) {
                    layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(context, 728), AdapterUtils
                            .dpToPixels(context, 90));
                } else {
                    layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(context, 320), AdapterUtils
                            .dpToPixels(context, 50));
                }
                break;
        }
        // Centers the banner inside the mediation container whatever its size.
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }
    //endregion

    public void releaseMemory(IronSource.AD_UNIT adUnit, JSONObject config) {
        // Frees state for one ad unit only; any other unit value is ignored.
        IronLog.INTERNAL.verbose("adUnit = " + adUnit);
        if (adUnit == IronSource.AD_UNIT.REWARDED_VIDEO) {
            // Rewarded cleanup: clears the listeners, removes this adapter's holder entry and
            // drops the init-callback markers.
            mPropertyIdToRewardedVideoSmashListener.clear();
            disposeRewardedVideoAd(config);
            mRewardedVideoPropertiesForInitCallbacks.clear();
        } else if (adUnit == IronSource.AD_UNIT.INTERSTITIAL) {
            // Clears the interstitial listeners, then removes this adapter's entry from the
            // interstitial holder.
            mPropertyIdToInterstitialSmashListener.clear();
            disposeInterstitialAd(config);
        } else if (adUnit == IronSource.AD_UNIT.BANNER) {
            // Banner teardown runs on the UI thread. Each view is destroyed and its listener
            // detached. The maps are cleared in the same task, so a later fill finds no layout and
            // is dropped.
            postOnUIThread(() -> {
                for (HyprMXBannerView bannerView : mPropertyIdToBannerAdView.values()) {
                    bannerView.destroy();
                    bannerView.setListener(null);
                }
                mPropertyIdToBannerSmashListener.clear();
                mPropertyIdToBannerAdView.clear();
                mPropertyIdToBannerLayout.clear();
            });
        }
    }
}
