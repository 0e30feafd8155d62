/*
 * Bridges the mediation SDK's rewarded video, interstitial and banner calls to the HyprMX SDK for
 * one provider instance. Each init entry point checks distributorId and propertyId and stores the
 * smash listener by propertyId. It then either answers from the static init state or joins
 * initSDK, which starts HyprMX once per process and passes the result to every registered adapter
 * through onNetworkInitCallbackSuccess or onNetworkInitCallbackFailed. Loads fetch a Placement, or
 * build a HyprMXBannerView on the UI thread, by propertyId, and a non-null serverData selects the
 * bidding load overload. Rewarded and interstitial placements also go into static holders shared
 * by all instances, which the show, ready and duplicate-load checks read.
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
import com.hyprmx.android.sdk.placement.HyprMXLoadAdListener;
import com.hyprmx.android.sdk.placement.Placement;
import com.hyprmx.android.sdk.utility.HyprMXLog;
import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.AdapterUtils;
import com.ironsource.mediationsdk.INetworkInitCallbackListener;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IntegrationData;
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

import java.util.ArrayList;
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
 * Implements INetworkInitCallbackListener so the shared init path can notify this instance.
 * Instances come only from startAdapter, since the constructor is private.
 */
public class HyprMXAdapter extends AbstractAdapter implements INetworkInitCallbackListener {

    /**
     * Reported by getVersion and getIntegrationData, and passed as the adapter version to
     * HyprMX.setMediationProvider.
     */
    private static final String VERSION = "5.2.0";
    private static final String GitHash = "bda1f20";
    /**
     * Metadata key checked in setMetaData. Only a valid boolean value under this key reaches
     * setAgeRestrictedUser.
     */
    private static final String META_DATA_HYPRMX_AGE_RESTRICTION_KEY = "HyprMX_ageRestricted";

    /**
     * Lifecycle of the process-wide SDK init. It is NOT_INIT until initSDK first starts HyprMX and
     * INIT_IN_PROGRESS while waiting. One of the two final states is set inside
     * takeInitCallbackListeners when the HyprMX callback fires.
     */
    private enum EInitState {
        NOT_INIT,
        INIT_IN_PROGRESS,
        INIT_SUCCESS,
        INIT_FAIL
    }

    /**
     * Keys read from the provider config JSON. optString returns an empty string for a missing
     * key, which the init methods reject through TextUtils.isEmpty.
     */
    private final String KEY_PROPERTY_ID = "propertyId";
    private final String KEY_DISTRIBUTOR_ID = "distributorId";
    /**
     * Passed as the mediation provider name to HyprMX before initialize.
     */
    private final String MEDIATION_SERVICE_NAME = "ironsource";

    // INIT
    private static EInitState mInitState = EInitState.NOT_INIT;
    /**
     * Static, so it guards the whole process. compareAndSet in initSDK lets only the first caller
     * across all adapter instances invoke HyprMX.initialize, and nothing here resets it.
     */
    private static AtomicBoolean mInitCalled = new AtomicBoolean(false);

    // REWARDED VIDEO
    private static final HyprMXAdHolder<Placement> mRewardedVideoAds = new HyprMXAdHolder<>();

    /**
     * Rewarded listeners keyed by propertyId. Both rewarded init routes add to it, and the init
     * callbacks walk it to answer each entry.
     */
    protected ConcurrentHashMap<String, RewardedVideoSmashListener> mPropertyIdToRewardedVideoSmashListener = new ConcurrentHashMap<>();
    /**
     * Filled in loadRewardedVideoInternal with the Placement fetched for each propertyId.
     */
    protected ConcurrentHashMap<String, Placement> mPropertyIdToRewardedVideoAd = new ConcurrentHashMap<>();
    /**
     * PropertyIds that came through initRewardedVideoWithCallback. The init callbacks use
     * membership to choose between an init-style answer and the initAndLoad handling (availability
     * false, or an immediate load).
     */
    protected CopyOnWriteArraySet<String> mRewardedVideoPropertiesForInitCallbacks = new CopyOnWriteArraySet<>();
    /**
     * Set on each rewarded load. isRewardedPropertyIdExist reads it from every adapter in the
     * static holder to refuse a second load for the same propertyId.
     */
    protected String mRewardedVideoPropertyId;

    // INTERSTITIAL
    private static final HyprMXAdHolder<Placement> mInterstitialAds = new HyprMXAdHolder<>();
    /**
     * Same role as mRewardedVideoPropertyId for interstitials, read by
     * isInterstitialPropertyIdExist. It stays null until this instance first loads.
     */
    String mInterstitialPropertyId = null;
    /**
     * Interstitial listeners by propertyId, answered in bulk by the init callbacks.
     */
    protected ConcurrentHashMap<String, InterstitialSmashListener> mPropertyIdToInterstitialSmashListener = new ConcurrentHashMap<>();

    // BANNER
    protected ConcurrentHashMap<String, BannerSmashListener> mPropertyIdToBannerSmashListener = new ConcurrentHashMap<>();
    /**
     * Banner views created on the UI thread, kept so destroyBanner can find and destroy them.
     */
    protected ConcurrentHashMap<String, HyprMXBannerView> mPropertyIdToBannerAdView = new ConcurrentHashMap<>();
    /**
     * Size requested per propertyId. The load callback reads it back to build layout params, and
     * destroyBanner drops it.
     */
    protected ConcurrentHashMap<String, ISBannerSize> mPropertyIdToBannerSize = new ConcurrentHashMap<>();

    // INITIALIZATION LISTENERS
    private static HashSet<INetworkInitCallbackListener> initCallbackListeners = new HashSet<>();

    /**
     * True once this adapter got the shared init result, so initSDK does not answer it again.
     */
    private volatile boolean mInitResultDelivered = false;

    /**
     * Private constructor of the adapter.
     */
    private HyprMXAdapter(String providerName) {
        super(providerName);
    }


    /**
     * Static method that creates a new instance of the adapter.
     */
    public static HyprMXAdapter startAdapter(String providerName) {
        // Each call yields a new adapter with its own listener maps. Init state and the rewarded
        // and interstitial ad holders are static and shared.
        return new HyprMXAdapter(providerName);
    }

    public static IntegrationData getIntegrationData(Context context) {
        // Reports the network name and VERSION. The context argument is not used.
        return new IntegrationData("HyprMX", VERSION);
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getCoreSDKVersion() {
        // The core SDK version is the fixed string returned by getAdapterSDKVersion.
        return getAdapterSDKVersion();
    }

    public static String getAdapterSDKVersion() {
        return "6.4.6";
    }

    @Override
    public boolean isUsingActivityBeforeImpression(@NotNull LevelPlay.AdFormat adFormat) {
        // Answers false for every ad format.
        return false;
    }

    // HANDLE CONSENT
    @Override
    protected void setConsent(boolean consent) {
        IronLog.ADAPTER_API.verbose("consent = " + consent);

        // Maps true to CONSENT_GIVEN and false to CONSENT_DECLINED. No path here sets any other
        // status.
        HyprMX.INSTANCE.setConsentStatus(consent ? ConsentStatus.CONSENT_GIVEN : ConsentStatus.CONSENT_DECLINED);
    }

    // HANDLE MetaData
    @Override
    protected void setMetaData(String key, List<String> values) {
        // An empty list is ignored. Otherwise only the first value is used, so extra values for
        // the same key have no effect.
        if (values.isEmpty()) {
            return;
        }

        String value = values.get(0);
        IronLog.ADAPTER_API.verbose("key = " + key + ", value = " + value);

        // Normalizes the raw string into the boolean form that isValidMetaData and
        // getMetaDataBooleanValue expect.
        value = MetaDataUtils.formatValueForType(value, MetaData.MetaDataValueTypes.META_DATA_VALUE_BOOLEAN);

        // Only the HyprMX age-restriction key with a valid boolean value is applied. Any other
        // key, or an invalid value, is dropped without a log.
        if (MetaDataUtils.isValidMetaData(key, META_DATA_HYPRMX_AGE_RESTRICTION_KEY, value)) {
            setAgeRestrictionValue(MetaDataUtils.getMetaDataBooleanValue(value));
        }
    }

    private void setAgeRestrictionValue(boolean ageRestricted) {
        IronLog.ADAPTER_API.verbose("ageRestricted = " + ageRestricted);

        // Forwarded as-is to the HyprMX singleton, which works whether or not init has run here.
        HyprMX.INSTANCE.setAgeRestrictedUser(ageRestricted);
    }

    /**
     * Shared by the bidding requests of all three formats. It fails at once unless the static init
     * state is INIT_SUCCESS, then asks HyprMX for a session token. A null or empty token is
     * reported as a failure; otherwise the callback gets a map whose single key is "token".
     */
    private void collectBiddingData(BiddingDataCallback biddingDataCallback) {
        if (mInitState != EInitState.INIT_SUCCESS) {
            String error = "returning null as token since init is not successful";
            IronLog.INTERNAL.verbose(error);
            // The " - HyprMX" suffix tags the failure message with the network for the caller.
            biddingDataCallback.onFailure(error + " - HyprMX");
            return;
        }
        String returnedToken = HyprMX.INSTANCE.sessionToken();
        if (returnedToken == null || returnedToken.isEmpty()) {
            String error = "failed to receive token - returned null/empty token";
            IronLog.INTERNAL.verbose(error);
            biddingDataCallback.onFailure(error + " - HyprMX");
            return;
        }
        IronLog.ADAPTER_API.verbose("token = " + returnedToken);
        Map<String, Object> biddingDataMap = new HashMap<String, Object>();
        biddingDataMap.put("token", returnedToken);
        biddingDataCallback.onSuccess(biddingDataMap);
    }


    // REWARDED VIDEO
    @Override
    public void initRewardedVideoWithCallback(String appKey, String userId, JSONObject config, final RewardedVideoSmashListener listener) {
        // Init-only rewarded entry point. It must answer with init success or failure rather than
        // availability, which is why its propertyId is recorded in
        // mRewardedVideoPropertiesForInitCallbacks.
        IronLog.INTERNAL.verbose();
        String distributorId = config.optString(KEY_DISTRIBUTOR_ID);
        String propertyId = config.optString(KEY_PROPERTY_ID);

        // Missing credentials fail this listener before anything is stored, so the init callbacks
        // never see this propertyId.
        if (TextUtils.isEmpty(distributorId)) {
            IronLog.INTERNAL.error("null distributorId");
            listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - distributorId", "Rewarded Video"));
            return;
        }

        if (TextUtils.isEmpty(propertyId)) {
            IronLog.INTERNAL.error("null propertyId");
            listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - propertyId", "Rewarded Video"));
            return;
        }

        // Registered before the state switch so that, if init is still pending, the result from
        // onNetworkInitCallbackSuccess or onNetworkInitCallbackFailed reaches this listener.
        mPropertyIdToRewardedVideoSmashListener.put(propertyId, listener);
        mRewardedVideoPropertiesForInitCallbacks.add(propertyId);
        // NOT_INIT and INIT_IN_PROGRESS both go to initSDK, which registers this adapter for the
        // pending result and starts HyprMX only for the first caller in the process. A finished
        // init is answered right away.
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

    @Override
    public void initAndLoadRewardedVideo(String appKey, String userId, JSONObject config, JSONObject adData, RewardedVideoSmashListener listener) {
        // Init-and-load entry point, which reports every failure only as availability false. Its
        // propertyId is not added to mRewardedVideoPropertiesForInitCallbacks, so a later init
        // success starts a load for it instead of reporting init success.
        IronLog.INTERNAL.verbose();
        String distributorId = config.optString(KEY_DISTRIBUTOR_ID);
        String propertyId = config.optString(KEY_PROPERTY_ID);

        if (TextUtils.isEmpty(distributorId)) {
            IronLog.INTERNAL.error("null distributorId");
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }

        if (TextUtils.isEmpty(propertyId)) {
            IronLog.INTERNAL.error("null propertyId");
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }

        // Same registration as the init-with-callback path. The missing set entry is what makes
        // the success callback load rather than report init.
        mPropertyIdToRewardedVideoSmashListener.put(propertyId, listener);
        switch (mInitState) {
            case NOT_INIT:
            case INIT_IN_PROGRESS:
                initSDK(distributorId);
                break;
            case INIT_SUCCESS:
                // Init is already done, so the ad is loaded straight away with null serverData,
                // using the non-bidding loadAd overload.
                loadRewardedVideoInternal(propertyId, null, listener);
                break;
            case INIT_FAIL:
                listener.onRewardedVideoAvailabilityChanged(false);
                break;
        }
    }

    @Override
    public void loadRewardedVideo(JSONObject config, JSONObject adData, RewardedVideoSmashListener listener) {
        String propertyId = config.optString(KEY_PROPERTY_ID);
        // A null serverData selects the non-bidding loadAd overload in loadRewardedVideoInternal.
        loadRewardedVideoInternal(propertyId, null, listener);
    }

    @Override
    public void loadRewardedVideoForBidding(JSONObject config, JSONObject adData, String serverData, RewardedVideoSmashListener listener) {
        String propertyId = config.optString(KEY_PROPERTY_ID);
        // The auction's serverData is forwarded, which makes loadRewardedVideoInternal call the
        // loadAd overload that takes it.
        loadRewardedVideoInternal(propertyId, serverData, listener);
    }

    /**
     * Loads one rewarded Placement for propertyId and reports through the listener: availability
     * true on fill, or availability false followed by a load failure on no fill. It records the
     * propertyId on this instance and stores the Placement in the static holder. Show and
     * isRewardedVideoAvailable read the Placement from that holder.
     */
    public void loadRewardedVideoInternal(String propertyId, String serverData, RewardedVideoSmashListener listener) {
        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);

        // Check that the rewarded video property ID does not already exist.
        if (isRewardedPropertyIdExist(propertyId)) {
            // The guard scans every adapter the static holder returns, including this one while it
            // is held. For example, if any held adapter last loaded propertyId "p1", a new load of
            // "p1" fails here without contacting HyprMX.
            String errorMessage = "HyprMX can't load multiple rewarded video ads for the same propertyId - "
                    + propertyId + ", skipping load attempt since there is a loaded rewarded video ad for this propertyId";
            IronLog.INTERNAL.info(errorMessage);
            listener.onRewardedVideoLoadFailed(ErrorBuilder.buildLoadFailedError(errorMessage));
            return;
        }

        // The Placement is looked up on the HyprMX singleton with the propertyId as its placement
        // name.
        final Placement rewardedVideoAd = HyprMX.INSTANCE.getPlacement(propertyId);
        mPropertyIdToRewardedVideoAd.put(propertyId, rewardedVideoAd);
        // Runs when the load finishes. On no fill it sends the availability change first and the
        // load failure second.
        HyprMXLoadAdListener rewardedVideoListener = (boolean isAdAvailable) -> {
            if (isAdAvailable) {
                listener.onRewardedVideoAvailabilityChanged(true);
            } else {
                listener.onRewardedVideoAvailabilityChanged(false);
                listener.onRewardedVideoLoadFailed(ErrorBuilder.buildLoadFailedError("Rewarded Video onAdNotAvailable"));
            }
        };

        if (serverData == null) {
            rewardedVideoAd.loadAd(rewardedVideoListener);
        } else {
            rewardedVideoAd.loadAd(serverData, rewardedVideoListener);
        }

        // Written after loadAd is called. The load callback reads neither this field nor the
        // holder; only show, availability and the duplicate guard do.
        mRewardedVideoPropertyId = propertyId;
        mRewardedVideoAds.storeAd(this, rewardedVideoAd);
    }

    @Override
    public void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener) {
        String propertyId = config.optString(KEY_PROPERTY_ID);
        // The Placement comes from the static holder entry for this instance, not from the config.
        // The config's propertyId only feeds the availability check, the log and the show
        // listener.
        Placement rewardedVideoAd = mRewardedVideoAds.retrieveAd(this);
        // isRewardedVideoAvailable repeats the holder lookup and adds the isAdAvailable and
        // propertyId checks. Either failure path reports a no-ads-to-show error.
        if (isRewardedVideoAvailable(config)) {
            IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);
            HyprMxRewardedVideoListener rewardedAdListener = new HyprMxRewardedVideoListener(this, listener, propertyId);
            if (rewardedVideoAd != null) {
                rewardedVideoAd.showAd(rewardedAdListener);
            } else {
                listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
            }
        } else {
            IronLog.INTERNAL.error("video is not available");
            listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
        }
    }

    @Override
    public void collectRewardedVideoBiddingData(JSONObject config, JSONObject adData, @NonNull BiddingDataCallback biddingDataCallback) {
        // Rewarded, interstitial and banner bidding all return the same HyprMX session token
        // through collectBiddingData.
        collectBiddingData(biddingDataCallback);
    }

    @Override
    public boolean isRewardedVideoAvailable(JSONObject config) {
        String propertyId = config.optString(KEY_PROPERTY_ID);
        Placement rewardedVideoAd = mRewardedVideoAds.retrieveAd(this);
        // True only when this instance holds a Placement, HyprMX reports it available, and some
        // held adapter has recorded the config's propertyId.
        return rewardedVideoAd != null && rewardedVideoAd.isAdAvailable() && isRewardedPropertyIdExist(propertyId);
    }

    @Override
    public void destroyRewardedVideoAd(JSONObject config) {
        // The empty default keeps the log line valid when config is null. The holder removal is
        // keyed by this instance, not by propertyId.
        String propertyId = "";
        if (config != null) {
            propertyId = config.optString(KEY_PROPERTY_ID);
        }
        IronLog.ADAPTER_API.verbose("Dispose rewarded video ad of " + getProviderName() + ", propertyId = " + propertyId);
        // Asks the static holder to drop the ad stored for this instance, which later show and
        // availability checks look up.
        mRewardedVideoAds.removeAd(this);
    }

    /**
     * Linear scan over the adapters in the static holder, comparing each one's last rewarded
     * propertyId. propertyID must be non-null because equals is called on it, and optString never
     * returns null.
     */
    private boolean isRewardedPropertyIdExist(String propertyID) {
        for (HyprMXAdapter rewardedVideoAdapter : mRewardedVideoAds.getAdapters()) {
            if (propertyID.equals(rewardedVideoAdapter.getRewardedPropertyId())) {
                return true;
            }
        }
        return false;
    }

    private String getRewardedPropertyId() {
        return mRewardedVideoPropertyId;
    }
    // INTERSTITIAL
    @Override
    public void initInterstitial(String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {
        // The plain and bidding interstitial inits share initInterstitialInternal, because bidding
        // changes nothing at init time.
        IronLog.ADAPTER_API.verbose();
        initInterstitialInternal(config, listener);
    }

    @Override
    public void initInterstitialForBidding(String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {
        IronLog.ADAPTER_API.verbose();
        initInterstitialInternal(config, listener);
    }

    /**
     * Same credential checks and state switch as the rewarded init. Missing credentials fail at
     * once; otherwise the listener is registered by propertyId and answered now or through the
     * init result.
     */
    public void initInterstitialInternal(JSONObject config, InterstitialSmashListener listener) {
        String distributorId = config.optString(KEY_DISTRIBUTOR_ID);
        String propertyId = config.optString(KEY_PROPERTY_ID);

        if (TextUtils.isEmpty(distributorId)) {
            IronLog.INTERNAL.error("null distributorId");
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - distributorId", "Interstitial"));
            return;
        }

        if (TextUtils.isEmpty(propertyId)) {
            IronLog.INTERNAL.error("null propertyId");
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - propertyId", "Interstitial"));
            return;
        }

        // Registered before the switch so a pending init result reaches this listener.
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

    @Override
    public void loadInterstitial(JSONObject config, JSONObject adData, InterstitialSmashListener listener) {
        String propertyId = config.optString(KEY_PROPERTY_ID);
        loadInterstitialInternal(propertyId, null, listener);
    }

    @Override
    public void loadInterstitialForBidding(JSONObject config, JSONObject adData, String serverData, InterstitialSmashListener listener) {
        String propertyId = config.optString(KEY_PROPERTY_ID);
        loadInterstitialInternal(propertyId, serverData, listener);
    }

    /**
     * Loads an interstitial Placement for propertyId, reporting ready on fill or a load failure on
     * no fill. Unlike the rewarded path, the propertyId and the Placement are recorded before
     * loadAd. The duplicate guard and show therefore see them while the load is still running.
     */
    private void loadInterstitialInternal(String propertyId, String serverData, InterstitialSmashListener listener) {
        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);

        // Check that the interstitial property ID does not already exist.
        if (isInterstitialPropertyIdExist(propertyId)) {
            // The duplicate case fails with a load error and leaves the existing entry untouched.
            String errorMessage = "HyprMX can't load multiple interstitial ads for the same propertyId - "
                    + propertyId + ", skipping load attempt since there is a loaded interstitial ad for this propertyId";
            IronLog.INTERNAL.info(errorMessage);
            listener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError(errorMessage));
            return;
        }

        mInterstitialPropertyId = propertyId;
        final Placement interstitialAd = HyprMX.INSTANCE.getPlacement(propertyId);
        mInterstitialAds.storeAd(this, interstitialAd);
        // A no fill sends only a load failure, since interstitials have no availability callback.
        HyprMXLoadAdListener interstitialListener = (boolean isAdAvailable) -> {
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
        String propertyId = config.optString(KEY_PROPERTY_ID);
        // Read from the static holder entry for this instance, as in showRewardedVideo. The
        // config's propertyId only feeds the ready check and the show listener.
        Placement interstitialAd = mInterstitialAds.retrieveAd(this);
        if (isInterstitialReady(config)) {
            IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);
            HyprMxInterstitialListener interstitialAdListener = new HyprMxInterstitialListener(this, listener, propertyId);
            if (interstitialAd != null) {
                interstitialAd.showAd(interstitialAdListener);
            } else {
                listener.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
            }
        } else {
            IronLog.INTERNAL.error("interstitial is not available");
            listener.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
        }
    }

    @Override
    public boolean isInterstitialReady(JSONObject config) {
        String propertyId = config.optString(KEY_PROPERTY_ID);
        Placement interstitialAd = mInterstitialAds.retrieveAd(this);
        // Same three conditions as isRewardedVideoAvailable, checked against the interstitial
        // holder and mInterstitialPropertyId.
        return interstitialAd != null && interstitialAd.isAdAvailable() && isInterstitialPropertyIdExist(propertyId);
    }

    @Override
    public void destroyInterstitialAd(JSONObject config) {
        // The empty default covers a null config, which is used here only for logging.
        String propertyId = "";
        if (config != null) {
            propertyId = config.optString(KEY_PROPERTY_ID);
        }
        IronLog.ADAPTER_API.verbose("Dispose interstitial ad of " + getProviderName() +
                ", propertyId = " + propertyId);
        mInterstitialAds.removeAd(this);
    }

    private boolean isInterstitialPropertyIdExist(String propertyId) {
        // Adapters whose mInterstitialPropertyId is still null never match, because equals is
        // called on the non-null argument.
        for (HyprMXAdapter interstitialVideoAdapter : mInterstitialAds.getAdapters()) {
            if (propertyId.equals(interstitialVideoAdapter.getInterstitialPropertyId())) {
                return true;
            }
        }
        return false;
    }

    private String getInterstitialPropertyId() {
        return mInterstitialPropertyId;
    }

    @Override
    public void collectInterstitialBiddingData(JSONObject config, JSONObject adData, @NonNull BiddingDataCallback biddingDataCallback) {
        collectBiddingData(biddingDataCallback);
    }

    // BANNERS
    public void initBanners(String appKey, String userId, JSONObject config, BannerSmashListener listener) {
        // The plain and bidding banner inits both lead to initBannersInternal.
        IronLog.ADAPTER_API.verbose();
        initBannersInternal(config, listener);
    }

    @Override
    public void initBannerForBidding(String appKey, String userId, JSONObject config, BannerSmashListener listener) {
        IronLog.ADAPTER_API.verbose();
        initBannersInternal(config, listener);
    }

    /**
     * Same flow as the interstitial init. The banner listener stored here is replaced by the one
     * passed to a later load for the same propertyId.
     */
    private void initBannersInternal(JSONObject config, BannerSmashListener listener) {
        String distributorId = config.optString(KEY_DISTRIBUTOR_ID);
        String propertyId = config.optString(KEY_PROPERTY_ID);

        if (TextUtils.isEmpty(distributorId)) {
            IronLog.INTERNAL.error("null distributorId");
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - distributorId", "Banner"));
            return;
        }

        if (TextUtils.isEmpty(propertyId)) {
            IronLog.INTERNAL.error("null propertyId");
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - propertyId", "Banner"));
            return;
        }
        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);
        mPropertyIdToBannerSmashListener.put(propertyId, listener);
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

    @Override
    public void loadBanner(JSONObject config, JSONObject adData, ISBannerSize bannerSize, BannerSmashListener listener) {
        loadBannerInternal(config, bannerSize, null, listener);
    }

    @Override
    public void loadBannerForBidding(JSONObject config, JSONObject adData, String serverData, ISBannerSize bannerSize, BannerSmashListener listener) {
        loadBannerInternal(config, bannerSize, serverData, listener);
    }

    /**
     * Validates propertyId and size on the caller's thread. An empty id, a null size, or a
     * description other than BANNER, RECTANGLE or SMART is reported as a load failure. It then
     * records size and listener by propertyId and builds and loads the HyprMXBannerView on the UI
     * thread. The load callback hands the view and its layout params to the listener.
     */
    private void loadBannerInternal(JSONObject config, ISBannerSize bannerSize, String serverData, BannerSmashListener listener) {
        String propertyId = config.optString(KEY_PROPERTY_ID);

        if (TextUtils.isEmpty(propertyId)) {
            String msg = "null propertyId";
            IronLog.INTERNAL.error(msg);
            listener.onBannerAdLoadFailed(
                    ErrorBuilder.buildLoadFailedError("Banner", getProviderName(), msg));
            return;
        }

        if (bannerSize == null) {
            String msg = "banner size is null";
            IronLog.INTERNAL.error(msg);
            listener.onBannerAdLoadFailed(
                    ErrorBuilder.buildLoadFailedError("Banner", getProviderName(), msg));
            return;
        }

        if (!isBannerSizeSupported(bannerSize)) {
            IronLog.INTERNAL.error("loadBanner - size not supported, size = " + bannerSize.getDescription());
            listener.onBannerAdLoadFailed(
                    ErrorBuilder.unsupportedBannerSize(getProviderName()));
            return;
        }
        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);

        // Stored before the UI-thread post so the load callback can read the size back. A later
        // load for the same propertyId overwrites both entries.
        mPropertyIdToBannerSize.put(propertyId, bannerSize);
        mPropertyIdToBannerSmashListener.put(propertyId, listener);

        // View creation and loadAd run on the UI thread through postOnUIThread, so this method
        // returns before the view exists.
        postOnUIThread(() -> {
            if (!isBannerSizeSupported(bannerSize)) {
                IronLog.INTERNAL.error("loadBanner - size not supported, size = " + bannerSize.getDescription());
                listener.onBannerAdLoadFailed(
                        ErrorBuilder.unsupportedBannerSize(getProviderName()));
                return;
            }
            IronLog.INTERNAL.verbose("creating HyprMXBannerView");
            // SMART is resolved here against the screen size at load time, matching the choice in
            // getBannerLayoutParams.
            HyprMXBannerSize hyprMXBannerSize = getBannerSize(bannerSize);
            // Built with the application context and a null attribute set.
            HyprMXBannerView bannerView = new HyprMXBannerView(ContextProvider.getInstance().getApplicationContext(), null);
            bannerView.setPlacementName(propertyId);
            bannerView.setAdSize(hyprMXBannerSize);
            bannerView.setListener(new HyprMxBannerListener(this, listener, propertyId));
            // Stored so destroyBanner on the UI thread can find and destroy it.
            mPropertyIdToBannerAdView.put(propertyId, bannerView);
            IronLog.INTERNAL.verbose("loadAd");

            // On fill, the size is read back from mPropertyIdToBannerSize. If destroyBanner
            // removed it in the meantime, the callback logs and returns without notifying the
            // listener.
            HyprMXLoadAdListener bannerlistener = (boolean isAdAvailable) -> {
                if (isAdAvailable) {
                    ISBannerSize isBannerSize = mPropertyIdToBannerSize.get(propertyId);
                    if (isBannerSize == null || bannerSize == null){
                        IronLog.INTERNAL.error("banner size is null");
                        return;
                    }
                    // The layout params follow the stored size. For example, a RECTANGLE request
                    // gets 300 by 250 dp converted to pixels, centered.
                    listener.onBannerAdLoaded(bannerView, getBannerLayoutParams(isBannerSize));
                } else {
                    // A no fill is reported with the ERROR_BN_LOAD_NO_FILL code.
                    IronSourceError ironSourceErrorObject = new IronSourceError(IronSourceError.ERROR_BN_LOAD_NO_FILL, "Ad is not available");
                    listener.onBannerAdLoadFailed(ironSourceErrorObject);
                }
            };

            if (serverData == null) {
                bannerView.loadAd(bannerlistener);
            } else {
                bannerView.loadAd(serverData, bannerlistener);
            }
        });

    }

    @Override
    public void destroyBanner(JSONObject config) {
        // Reads config without a null check, unlike the rewarded and interstitial destroy methods.
        String propertyId = config.optString(KEY_PROPERTY_ID);
        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);
        // Runs on the UI thread, where loadBannerInternal also creates views. When no view is
        // stored for the propertyId, the listener and size entries are left in place.
        postOnUIThread(() -> {
            HyprMXBannerView bannerView = mPropertyIdToBannerAdView.get(propertyId);
            if(bannerView != null) {
                bannerView.destroy();
                mPropertyIdToBannerAdView.remove(propertyId);
                mPropertyIdToBannerSmashListener.remove(propertyId);
                mPropertyIdToBannerSize.remove(propertyId);
            }
        });
    }

    @Override
    public void collectBannerBiddingData(JSONObject config, JSONObject adData, @NonNull BiddingDataCallback biddingDataCallback) {
        collectBiddingData(biddingDataCallback);
    }

    @Override
    public void onBannerViewBound(@NotNull JSONObject config) {
        // Forwards the bound banner as onBannerAdShown to the listener stored for the propertyId.
        // It does nothing when no listener is stored, for example after destroyBanner removed it.
        String propertyId = config.optString(KEY_PROPERTY_ID);
        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);

        BannerSmashListener listener = mPropertyIdToBannerSmashListener.get(propertyId);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }
        listener.onBannerAdShown();
    }

    // UTIL
    private void initSDK(String distributorId) {
        // Joins or starts the shared HyprMX init. Under the lock on the static listener set, it
        // registers this adapter if the result is still pending. If init has already finished and
        // this instance has not had a result, it answers itself with the stored outcome.
        // Separately, only the first caller in the process starts HyprMX.
        IronLog.ADAPTER_API.verbose();
        boolean registered;
        // takeInitCallbackListeners takes the same lock to set the final state and empty the set
        // together. Each adapter therefore either joins the set before the result is sent or finds
        // a final state here.
        synchronized (initCallbackListeners) {
            registered = mInitState == EInitState.NOT_INIT || mInitState == EInitState.INIT_IN_PROGRESS;
            if (registered) {
                initCallbackListeners.add(this);
            }
        }
        // Covers a caller that saw INIT_IN_PROGRESS just before the callback finished.
        // mInitResultDelivered stops a second answer when this instance already got the result.
        if (!registered && !mInitResultDelivered) {
            if (mInitState == EInitState.INIT_SUCCESS) {
                onNetworkInitCallbackSuccess();
            } else {
                onNetworkInitCallbackFailed("HyprMX SDK failed to initiate");
            }
        }
        // For example, three adapters calling initSDK together all register, but only one reaches
        // initialize and the other two wait for its result.
        if (mInitCalled.compareAndSet(false, true)) {
            IronLog.ADAPTER_API.verbose("initializing sdk with distributorId=" + distributorId);
            HyprMXLog.enableDebugLogs(isAdaptersDebugEnabled());
            // The state moves to INIT_IN_PROGRESS before initialize, so init calls arriving in the
            // meantime register and wait.
            setInitState(EInitState.INIT_IN_PROGRESS);
            HyprMX.INSTANCE.setMediationProvider(MEDIATION_SERVICE_NAME, getMediationSDKVersion(), getHyprMxAdapterVersion());
            // Only the distributorId of the first caller is used. Later callers' distributorIds do
            // not reach HyprMX.
            HyprMX.INSTANCE.initialize(ContextProvider.getInstance().getApplicationContext(), distributorId,
                (result) -> {
                    if (result.isSuccess()) {
                        IronLog.ADAPTER_CALLBACK.verbose();
                        // The static set is cleared when the result is taken, so a listener added
                        // by a later init request is never notified twice.
                        for (INetworkInitCallbackListener adapter : takeInitCallbackListeners(EInitState.INIT_SUCCESS)) {
                            adapter.onNetworkInitCallbackSuccess();
                        }
                    } else {
                        IronLog.ADAPTER_CALLBACK.verbose();
                        // The failure path mirrors success: it stores INIT_FAIL and fails every
                        // adapter taken from the set.
                        for (INetworkInitCallbackListener adapter : takeInitCallbackListeners(EInitState.INIT_FAIL)) {
                            adapter.onNetworkInitCallbackFailed("HyprMX SDK failed to initiate");
                        }
                    }
                });
        }
    }

    /**
     * Marks the result as delivered, then fails each stored listener. Rewarded ids from
     * init-with-callback get an init failure and ids from initAndLoad get availability false. Each
     * interstitial and banner listener gets an init failure, and all listeners stay in their maps.
     */
    @Override
    public void onNetworkInitCallbackFailed(String error) {
        mInitResultDelivered = true;
        for (String propertyId : mPropertyIdToRewardedVideoSmashListener.keySet()) {
            RewardedVideoSmashListener listener = mPropertyIdToRewardedVideoSmashListener.get(propertyId);
            if (mRewardedVideoPropertiesForInitCallbacks.contains(propertyId)) {
                listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError(error, "Rewarded Video"));
            } else {
                listener.onRewardedVideoAvailabilityChanged(false);
            }
        }

        for (InterstitialSmashListener listener : mPropertyIdToInterstitialSmashListener.values()) {
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError(error, "Interstitial"));
        }

        for (BannerSmashListener listener : mPropertyIdToBannerSmashListener.values()) {
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError(error, "Banner"));
        }
    }

    /**
     * Success counterpart of onNetworkInitCallbackFailed. Init-with-callback rewarded ids get init
     * success and initAndLoad ids start a non-bidding load. Each interstitial and banner listener
     * gets init success.
     */
    @Override
    public void onNetworkInitCallbackSuccess() {
        mInitResultDelivered = true;
        for (String propertyId : mPropertyIdToRewardedVideoSmashListener.keySet()) {
            RewardedVideoSmashListener listener = mPropertyIdToRewardedVideoSmashListener.get(propertyId);
            if (mRewardedVideoPropertiesForInitCallbacks.contains(propertyId)) {
                listener.onRewardedVideoInitSuccess();
            } else {
                loadRewardedVideoInternal(propertyId, null, listener);
            }
        }

        for (InterstitialSmashListener listener : mPropertyIdToInterstitialSmashListener.values()) {
            listener.onInterstitialInitSuccess();

        }

        for (BannerSmashListener listener : mPropertyIdToBannerSmashListener.values()) {
            listener.onBannerInitSuccess();
        }
    }

    // UTILS
    private String getMediationSDKVersion() {
        // Passed to HyprMX.setMediationProvider as the mediation SDK version.
        String mediationVersion = LevelPlay.getSdkVersion();
        IronLog.INTERNAL.verbose("mediationVersion = " + mediationVersion);
        return mediationVersion;
    }

    private String getHyprMxAdapterVersion() {
        String adapterVersion = VERSION;
        IronLog.INTERNAL.verbose("adapterVersion = " + adapterVersion);
        return adapterVersion;
    }

    private void setInitState(EInitState state) {
        IronLog.INTERNAL.verbose(":init state changed from " + mInitState + " to " + state + ")");
        // Logs the transition, then stores the new shared static state.
        mInitState = state;
    }

    /**
     * Sets the final state, then snapshots and clears the listener set in one locked step. The
     * copy lets the HyprMX callback notify adapters outside the lock.
     */
    private List<INetworkInitCallbackListener> takeInitCallbackListeners(EInitState state) {
        synchronized (initCallbackListeners) {
            setInitState(state);
            List<INetworkInitCallbackListener> listeners = new ArrayList<>(initCallbackListeners);
            initCallbackListeners.clear();
            return listeners;
        }
    }

    /**
     * Only these three descriptions pass. Null and any other description return false, which
     * loadBannerInternal reports as an unsupported size.
     */
    private boolean isBannerSizeSupported(ISBannerSize size){
        if (size == null) {
            IronLog.INTERNAL.error("bannerSize is null");
            return false;
        }
        switch(size.getDescription()) {
            case "BANNER":
            case "RECTANGLE":
            case "SMART":
                return true;
        }

        return false;
    }

    /**
     * SMART picks the leaderboard size on large screens and the standard banner otherwise. Any
     * other description returns null, which callers avoid by checking isBannerSizeSupported first.
     */
    private HyprMXBannerSize getBannerSize (ISBannerSize size) {
        switch(size.getDescription()) {
            case "BANNER":
                return HyprMXBannerSize.HyprMXAdSizeBanner.INSTANCE;
            case "RECTANGLE":
                return HyprMXBannerSize.HyprMXAdSizeMediumRectangle.INSTANCE;
            case "SMART":
                return AdapterUtils.isLargeScreen(ContextProvider.getInstance().getApplicationContext()) ?
                        HyprMXBannerSize.HyprMXAdSizeLeaderboard.INSTANCE : HyprMXBannerSize.HyprMXAdSizeBanner.INSTANCE;
        }
        return null;
    }

    /**
     * Converts the chosen size from dp to pixels and centers it. For example, SMART on a large
     * screen gives 728 by 90 dp, while an unlisted description keeps the initial 0 by 0 params,
     * still centered.
     */
    protected FrameLayout.LayoutParams getBannerLayoutParams(ISBannerSize size) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
        Context context = ContextProvider.getInstance().getApplicationContext();

        switch (size.getDescription()) {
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
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }
}
