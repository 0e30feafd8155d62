/*
 * Bridges the mediation SDK's rewarded video, interstitial and banner calls to the HyprMX SDK,
 * keyed by the property id read from each config JSON. Each init call checks distributorId and
 * propertyId, stores the smash listener in a per-format map, then either joins the shared SDK
 * initialization or answers at once from the static init state. HyprMX.initialize is started at
 * most once per process; instances waiting on it sit in a static listener set and are called back
 * through onNetworkInitCallbackSuccess or onNetworkInitCallbackFailed, which fan the result out to
 * every stored listener. Loads fetch a Placement, or build a banner view on the UI thread, and
 * store it by property id so show, readiness checks and destroy can find it. releaseMemory empties
 * one format's maps.
 */
package com.ironsource.adapters.hyprmx;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.hyprmx.android.sdk.banner.HyprMXBannerSize;
import com.hyprmx.android.sdk.banner.HyprMXBannerView;
import com.hyprmx.android.sdk.consent.ConsentStatus;
import com.hyprmx.android.sdk.core.HyprMX;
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
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.metadata.MetaData;
import com.ironsource.mediationsdk.metadata.MetaDataUtils;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Instances are created through startAdapter, one per provider name. The maps below belong to each
 * instance, while the init state, the init flag and the waiting-listener set are static and shared
 * by every instance.
 */
public class HyprMXAdapter extends AbstractAdapter implements INetworkInitCallbackListener {

    /**
     * Returned by getVersion and getIntegrationData, and passed to HyprMX as the adapter version
     * in setMediationProvider.
     */
    private final static String VERSION = "4.3.10";
    private final static String GitHash = "60db7c6";
    /**
     * The only meta data key that setMetaData acts on; values under any other key are ignored.
     */
    private static final String META_DATA_HYPRMX_AGE_RESTRICTION_KEY = "HyprMX_ageRestricted";

    /**
     * Config field whose value keys every per-format map and is also handed to HyprMX as the
     * placement name.
     */
    private final String KEY_PROPERTY_ID = "propertyId";
    private final String KEY_DISTRIBUTOR_ID = "distributorId";
    /**
     * Sent to HyprMX as the mediation provider name before initialize.
     */
    private final String MEDIATION_SERVICE_NAME = "ironsource";

    /**
     * Life cycle of the shared SDK init: NOT_INIT moves to INIT_IN_PROGRESS when initSDK first
     * starts HyprMX, then to INIT_SUCCESS or INIT_FAIL from the initialize callback. No shown path
     * leads back to NOT_INIT.
     */
    private enum EInitState {
        NOT_INIT,
        INIT_IN_PROGRESS,
        INIT_SUCCESS,
        INIT_FAIL
    }

    /**
     * Static, so every adapter instance reads the same state; it is written only through
     * setInitState.
     */
    private static EInitState mInitState = EInitState.NOT_INIT;
    /**
     * compareAndSet on this flag lets only one caller start HyprMX.initialize, even when several
     * init calls arrive while the state is still NOT_INIT.
     */
    private static AtomicBoolean mInitCalled = new AtomicBoolean(false);

    //Rewarded Video
    protected ConcurrentHashMap<String, RewardedVideoSmashListener> mPropertyIdToRewardedVideoSmashListener = new ConcurrentHashMap<>();
    /**
     * Rewarded placement per property id, written by loadRewardedVideoInternal and read by
     * showRewardedVideo and isRewardedVideoAvailable.
     */
    protected ConcurrentHashMap<String, Placement> mPropertyIdToRewardedVideoAd = new ConcurrentHashMap<>();
    /**
     * Property ids that came through initRewardedVideoWithCallback. When init completes, these ids
     * get init callbacks, while other ids in the listener map, which came from
     * initAndLoadRewardedVideo, get a load or an availability of false.
     */
    protected CopyOnWriteArraySet<String> mRewardedVideoPropertiesForInitCallbacks = new CopyOnWriteArraySet<>();
    //Interstitial
    protected ConcurrentHashMap<String, InterstitialSmashListener> mPropertyIdToInterstitialSmashListener = new ConcurrentHashMap<>();
    /**
     * Interstitial placement per property id, written by loadInterstitial and read by the show and
     * readiness checks.
     */
    protected ConcurrentHashMap<String, Placement> mPropertyIdToInterstitialAd = new ConcurrentHashMap<>();
    //Banner
    protected ConcurrentHashMap<String, BannerSmashListener> mPropertyIdToBannerSmashListener = new ConcurrentHashMap<>();
    /**
     * Banner views built on the UI thread in loadBanner; destroyBanner and releaseMemory destroy
     * them and remove them from here.
     */
    protected ConcurrentHashMap<String, HyprMXBannerView> mPropertyIdToBannerAdView = new ConcurrentHashMap<>();
    /**
     * Layout stored at load time; the load callback reads it again from this map to size the view,
     * so removing the entry before the ad arrives drops the loaded callback.
     */
    protected ConcurrentHashMap<String, IronSourceBannerLayout> mPropertyIdToBannerLayout = new ConcurrentHashMap<>();

    /**
     * Adapters waiting for SDK init. initSDK adds the calling instance while init is pending, and
     * the initialize callback notifies each one and then clears the set; being a set, an instance
     * added several times is notified once.
     */
    private static HashSet<INetworkInitCallbackListener> initCallbackListeners = new HashSet<>();

    /**
     * Private, so instances come only from startAdapter.
     */
    private HyprMXAdapter(String providerName) {
        super(providerName);
    }

    public static HyprMXAdapter startAdapter(String providerName) {
        return new HyprMXAdapter(providerName);
    }

    /**
     * The context is not read; the result holds the network name and the adapter VERSION.
     */
    public static IntegrationData getIntegrationData(Context context) {
        String name = "HyprMX";
        return new IntegrationData(name, VERSION);
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getCoreSDKVersion() {
        // Reports the fixed HyprMX SDK version string from getAdapterSDKVersion, not a value read
        // from the SDK at runtime.
        return getAdapterSDKVersion();
    }

    public static String getAdapterSDKVersion() {
        return "6.4.2";
    }

    @Override
    public boolean isUsingActivityBeforeImpression(@NotNull IronSource.AD_UNIT adUnit) {
        // False for every ad unit.
        return false;
    }

    /**
     * This method enables you to pass to the mediation partner network the GDPR consent obtained from
     * your user.
     * Pass the parameter according to the values the mediation partner network expects to receive
     *
     * @param consent - GDPR consent boolean value
     */
    @Override
    protected void setConsent(boolean consent) {
        // Only two statuses are ever sent: true maps to CONSENT_GIVEN and false to
        // CONSENT_DECLINED.
        IronLog.ADAPTER_API.verbose("consent = " + consent);
        /** Propagate the value to the network. */
        HyprMX.INSTANCE.setConsentStatus(consent ? ConsentStatus.CONSENT_GIVEN : ConsentStatus.CONSENT_DECLINED);
    }

    /**
     * Meta Data is used to pass additional information to the network.
     * Only the first value is used; the age restriction key is passed on as a boolean.
     *
     * @param key:    meta data key
     * @param values: meta data values
     */
    @Override
    protected void setMetaData(String key, List<String> values) {
        // An empty list makes no HyprMX call at all.
        if (values.isEmpty()) {
            return;
        }
        String value = values.get(0);
        IronLog.ADAPTER_API.verbose("key = " + key + ", value = " + value);
        // The value is put into boolean form before validation. For example, key
        // HyprMX_ageRestricted with values ["true", "x"] uses only "true". setAgeRestrictionValue
        // runs only when isValidMetaData accepts the key and the formatted value.
        String formattedValue = MetaDataUtils.formatValueForType(value,
                MetaData.MetaDataValueTypes.META_DATA_VALUE_BOOLEAN);

        if (MetaDataUtils.isValidMetaData(key, META_DATA_HYPRMX_AGE_RESTRICTION_KEY, formattedValue)) {
            setAgeRestrictionValue(MetaDataUtils.getMetaDataBooleanValue(formattedValue));
        }
    }

    /**
     * Call this method to let the SDK know that the user is below the age of consent
     *
     * @param ageRestricted - true if the user is age restricted, false otherwise.
     */
    private void setAgeRestrictionValue(boolean ageRestricted) {
        IronLog.ADAPTER_API.verbose("ageRestricted = " + ageRestricted);
        /** set age restriction value. */
        HyprMX.INSTANCE.setAgeRestrictedUser(ageRestricted);
    }


    /**
     * Rewarded Video API
     */
    @Override
    public void initRewardedVideoWithCallback(String appKey, String userId, JSONObject config,
                                              RewardedVideoSmashListener listener) {
        // distributorId is checked first, so a config missing both ids reports the distributorId
        // error. Either failure reports init failed and stores nothing.
        IronLog.INTERNAL.verbose();
        String distributorId = config.optString(KEY_DISTRIBUTOR_ID);
        String propertyId = config.optString(KEY_PROPERTY_ID);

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

        //add to rewarded map (ad listeners)
        mPropertyIdToRewardedVideoSmashListener.put(propertyId, listener);
        // Marking the id here makes the shared init callback report init success or failure for it
        // instead of loading an ad; initAndLoadRewardedVideo does not add to this set.
        mRewardedVideoPropertiesForInitCallbacks.add(propertyId);

        //config successful, init HyprMX
        switch (mInitState) {
            // While init is pending, initSDK registers this instance for the shared callback, and
            // only the first caller actually starts HyprMX. Once init has finished, the listener
            // is answered directly from the cached state.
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
            default:
                break;
        }
    }

    @Override
    public void initAndLoadRewardedVideo(String appKey, String userId, JSONObject config, JSONObject adData,
                                         RewardedVideoSmashListener listener) {
        IronLog.INTERNAL.verbose();
        String distributorId = config.optString(KEY_DISTRIBUTOR_ID);
        String propertyId = config.optString(KEY_PROPERTY_ID);

        // Unlike the init-only path, credential failures are reported as availability false rather
        // than as init failed.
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

        //add to rewarded map (ad listeners)
        mPropertyIdToRewardedVideoSmashListener.put(propertyId, listener);

        //config successful, init HyprMX
        switch (mInitState) {
            // While init is pending the load is deferred: onNetworkInitCallbackSuccess later finds
            // this id outside the init set and calls loadRewardedVideoInternal for it.
            case NOT_INIT:
            case INIT_IN_PROGRESS:
                initSDK(distributorId);
                break;
            case INIT_SUCCESS:
                loadRewardedVideoInternal(propertyId, listener);
                break;
            case INIT_FAIL:
                listener.onRewardedVideoAvailabilityChanged(false);
                break;
            default:
                break;
        }
    }


    @Override
    public void loadRewardedVideo(JSONObject config, JSONObject adData, RewardedVideoSmashListener listener) {
        // No init-state check or empty-id check is made here; the property id goes straight to
        // loadRewardedVideoInternal.
        String propertyId = config.optString(KEY_PROPERTY_ID);
        loadRewardedVideoInternal(propertyId, listener);
    }

    /**
     * Each load fetches the Placement from HyprMX and replaces any earlier one stored for the id
     * before loadAd starts, so show and availability read the latest. The callback's boolean
     * chooses between availability true and a load-failed error.
     */
    public void loadRewardedVideoInternal(String propertyId, RewardedVideoSmashListener listener) {
        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);

        //create an instance of the ad and store it before loading
        Placement rewardedVideoAd = HyprMX.INSTANCE.getPlacement(propertyId);
        mPropertyIdToRewardedVideoAd.put(propertyId, rewardedVideoAd);

        rewardedVideoAd.loadAd(available -> {
            if (available) {
                listener.onRewardedVideoAvailabilityChanged(true);
            } else {
                listener.onRewardedVideoLoadFailed(ErrorBuilder.buildLoadFailedError("Rewarded Video onAdNotAvailable"));
            }
        });

    }

    @Override
    public void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener) {
        String propertyId = config.optString(KEY_PROPERTY_ID);

        // The placement is read before the availability check, which reads the map again on its
        // own.
        Placement rewardedVideoAd = mPropertyIdToRewardedVideoAd.get(propertyId);

        if (isRewardedVideoAvailable(config)) {
            IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);
            // The wrapper gets this adapter, the smash listener and the property id so that show
            // events from HyprMX reach the right listener.
            HyprMxRewardedVideoListener rewardedAdListener = new HyprMxRewardedVideoListener(this, listener, propertyId);
            // The null check guards the placement from the first map read, which is separate from
            // the read inside isRewardedVideoAvailable.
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
    public boolean isRewardedVideoAvailable(JSONObject config) {

        String propertyId = config.optString(KEY_PROPERTY_ID);
        Placement rewardedVideoAd = mPropertyIdToRewardedVideoAd.get(propertyId);

        // True only when a load stored a placement for this id and HyprMX reports an ad ready;
        // before any load, or after releaseMemory, it is false.
        return rewardedVideoAd != null && rewardedVideoAd.isAdAvailable();
    }

    /**
     * Interstitial API
     **/
    @Override
    public void initInterstitial(String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {
        // Follows rewarded init but keeps no separate init set, so on SDK completion every stored
        // interstitial listener receives init success or init failed.
        String distributorId = config.optString(KEY_DISTRIBUTOR_ID);
        String propertyId = config.optString(KEY_PROPERTY_ID);

        //validate credentials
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

        //add to interstitial map (ad listeners)
        mPropertyIdToInterstitialSmashListener.put(propertyId, listener);

        //config successful, init HyprMX
        switch (mInitState) {
            // Pending init registers this instance and waits; a finished init answers the listener
            // at once.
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
            default:
                break;
        }
    }

    @Override
    public void loadInterstitial(JSONObject config, JSONObject adData, InterstitialSmashListener listener) {
        // As with rewarded loads, the init state is not checked. The new placement replaces any
        // earlier one for the id before loadAd starts, so isInterstitialReady tracks this load.
        String propertyId = config.optString(KEY_PROPERTY_ID);
        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);
        //create an instance of the ad and store it before loading
        Placement interstitialAd = HyprMX.INSTANCE.getPlacement(propertyId);
        mPropertyIdToInterstitialAd.put(propertyId, interstitialAd);

        // Available maps to onInterstitialAdReady; not available maps to a load-failed error.
        interstitialAd.loadAd(available -> {
            if (available) {
                listener.onInterstitialAdReady();
            } else {
                listener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("Interstitial onAdNotAvailable"));
            }
        });
    }

    @Override
    public void showInterstitial(JSONObject config, InterstitialSmashListener listener) {
        String propertyId = config.optString(KEY_PROPERTY_ID);
        // Read before the readiness check, which reads the map again, hence the separate null
        // check below.
        Placement interstitialAd = mPropertyIdToInterstitialAd.get(propertyId);

        if (isInterstitialReady(config)) {
            IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);
            // Relays show events from HyprMX to the smash listener, tagged with the property id.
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
        Placement interstitialAd = mPropertyIdToInterstitialAd.get(propertyId);

        // False before any load or after releaseMemory, and also while HyprMX reports no ad ready.
        return interstitialAd != null && interstitialAd.isAdAvailable();
    }


    /**
     * Banner API
     **/
    @Override
    public void initBanners(String appKey, String userId, JSONObject config, BannerSmashListener listener) {
        // Same credential checks and order as the other formats, reported as banner init failed.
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

        //add to banner map so the init callback reaches this listener
        mPropertyIdToBannerSmashListener.put(propertyId, listener);

        // Pending init waits for the shared callback; a finished init answers directly.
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
            default:
                break;
        }
    }

    @Override
    public void loadBanner(JSONObject config, JSONObject adData, IronSourceBannerLayout banner,
                           BannerSmashListener listener) {
        // Three checks, each reported as a load failure with nothing stored: an empty property id,
        // a null layout, and an unsupported or null size.
        String propertyId = config.optString(KEY_PROPERTY_ID);

        if (TextUtils.isEmpty(propertyId)) {
            String msg = "null propertyId";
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

        // isBannerSizeSupported also rejects a null size, so at validation time only BANNER,
        // RECTANGLE or SMART pass on to getBannerSize.
        if (!isBannerSizeSupported(banner.getSize())) {
            IronLog.INTERNAL.error("loadBanner - size not supported, size = " + (banner.getSize() == null ? null : banner.getSize().getDescription()));
            listener.onBannerAdLoadFailed(ErrorBuilder.unsupportedBannerSize(getProviderName()));
            return;
        }

        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);

        // Layout and listener are stored before posting, so the load callback and
        // onBannerViewBound can find them by property id.
        mPropertyIdToBannerLayout.put(propertyId, banner);
        mPropertyIdToBannerSmashListener.put(propertyId, listener);

        // The view is created and loaded on the UI thread, using the application context and no
        // attribute set.
        postOnUIThread(() -> {
            IronLog.INTERNAL.verbose("creating HyprMXBannerView");
            final HyprMXBannerSize bannerSize = getBannerSize(banner.getSize());

            HyprMXBannerView bannerView = new HyprMXBannerView(ContextProvider.getInstance().getApplicationContext(), null);
            bannerView.setPlacementName(propertyId);
            bannerView.setAdSize(bannerSize);
            // HyprMxBannerListener gets the smash listener and the property id to relay later
            // banner events.
            bannerView.setListener(new HyprMxBannerListener(listener, propertyId));
            // Stored so destroyBanner and releaseMemory can find and destroy the view.
            mPropertyIdToBannerAdView.put(propertyId, bannerView);

            IronLog.INTERNAL.verbose("loadAd");
            bannerView.loadAd(isAdAvailable -> {
                if (isAdAvailable) {
                    // The layout is read from the map rather than from the captured parameter; if
                    // destroyBanner removed it meanwhile, the loaded ad is not reported.
                    IronSourceBannerLayout currentBanner = mPropertyIdToBannerLayout.get(propertyId);

                    if (currentBanner == null || currentBanner.getSize() == null) {
                        IronLog.INTERNAL.verbose("banner layout is null");
                        return;
                    }
                    // Layout params come from the layout's size; for example, BANNER gives 320x50
                    // dp converted to pixels and centered.
                    listener.onBannerAdLoaded(bannerView, getBannerLayoutParams(currentBanner.getSize()));
                } else {
                    // No ad is reported as a no-fill load error.
                    IronSourceError ironSourceErrorObject = new IronSourceError(IronSourceError.ERROR_BN_LOAD_NO_FILL, "Ad is not available");
                    listener.onBannerAdLoadFailed(ironSourceErrorObject);
                }
            });
        });
    }

    @Override
    public void destroyBanner(JSONObject config) {
        String propertyId = config.optString(KEY_PROPERTY_ID);
        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);
        // Runs on the UI thread. When no view is stored for the id, the listener and layout
        // entries are left in place.
        postOnUIThread(() -> {
            {
                HyprMXBannerView bannerView = mPropertyIdToBannerAdView.get(propertyId);
                if (bannerView != null) {
                    bannerView.destroy();

                    mPropertyIdToBannerAdView.remove(propertyId);
                    mPropertyIdToBannerSmashListener.remove(propertyId);
                    mPropertyIdToBannerLayout.remove(propertyId);
                }
            }
        });
    }

    @Override
    public void onBannerViewBound(@NotNull JSONObject config) {
        String propertyId = config.optString(KEY_PROPERTY_ID);
        IronLog.ADAPTER_API.verbose("propertyId = " + propertyId);
        // The impression goes to the listener stored for the id; an id with no stored listener,
        // for example after destroyBanner, is logged and ignored.
        BannerSmashListener listener = mPropertyIdToBannerSmashListener.get(propertyId);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }
        listener.onBannerAdShown();
    }

    /***** Helpers *****/

    /**
     * Initiate HyprMX SDK
     *
     * @param distributorId
     */
    private void initSDK(String distributorId) {
        IronLog.ADAPTER_API.verbose();

        // Callers reach initSDK only in these two states, so registration normally happens; the
        // check keeps an instance out of the set once the result is known, because only the
        // initialize callback drains it.
        if (mInitState == EInitState.NOT_INIT || mInitState == EInitState.INIT_IN_PROGRESS) {
            initCallbackListeners.add(HyprMXAdapter.this);
        }

        // init the HyprMX SDK
        if (mInitCalled.compareAndSet(false,true)) {
            IronLog.ADAPTER_API.verbose("initializing sdk with distributorId=" + distributorId);
            // Set before initialize, so init calls arriving meanwhile see a pending state and
            // register to wait.
            setInitState(EInitState.INIT_IN_PROGRESS);
            /**
             * Tell HyprMX the mediation provider and the mediation and adapter versions
             * */
            HyprMX.INSTANCE.setMediationProvider(MEDIATION_SERVICE_NAME, getMediationSDKVersion(), getHyprMxAdapterVersion());
            // HyprMX is given the mediation name and the mediation and adapter versions first,
            // then initialized with the application context and distributorId.
            HyprMX.INSTANCE.initialize(ContextProvider.getInstance().getApplicationContext(), distributorId, result -> {
                if (result.isSuccess() == true) {
                    IronLog.ADAPTER_CALLBACK.verbose();
                    // The state is set before the loop, so init calls made after this point answer
                    // from INIT_SUCCESS directly instead of waiting.
                    setInitState(EInitState.INIT_SUCCESS);
                    for (INetworkInitCallbackListener adapter : initCallbackListeners) {
                        adapter.onNetworkInitCallbackSuccess();
                    }

                    // Cleared after notifying, so each waiting instance is called back once.
                    initCallbackListeners.clear();
                } else {
                    IronLog.ADAPTER_CALLBACK.verbose();
                    // INIT_FAIL is cached, so later init calls report failure at once without
                    // waiting.
                    setInitState(EInitState.INIT_FAIL);
                    for (INetworkInitCallbackListener adapter : initCallbackListeners) {
                        adapter.onNetworkInitCallbackFailed("HyprMX SDK failed to initiate");
                    }

                    initCallbackListeners.clear();
                }
            });
        }



    }


    @Override
    public void onNetworkInitCallbackFailed(String error) {
        // For rewarded, the init set decides for each id: ids from initRewardedVideoWithCallback
        // get init failed, and ids from initAndLoadRewardedVideo get availability false. Every
        // interstitial and banner listener of this instance then gets init failed.
        Iterator<String> iterator = mPropertyIdToRewardedVideoSmashListener.keySet().iterator();
        while (iterator.hasNext()) {
            String propertyId = iterator.next();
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

    @Override
    public void onNetworkInitCallbackSuccess() {
        // Example: property A came from initRewardedVideoWithCallback and B from
        // initAndLoadRewardedVideo; A gets onRewardedVideoInitSuccess, while B now starts the load
        // that was deferred until HyprMX was ready.
        Iterator<String> iterator = mPropertyIdToRewardedVideoSmashListener.keySet().iterator();
        while (iterator.hasNext()) {
            String propertyId = iterator.next();
            RewardedVideoSmashListener listener = mPropertyIdToRewardedVideoSmashListener.get(propertyId);
            if (mRewardedVideoPropertiesForInitCallbacks.contains(propertyId)) {
                listener.onRewardedVideoInitSuccess();
            } else {
                loadRewardedVideoInternal(propertyId, listener);
            }
        }

        // Every interstitial listener of this instance is told init succeeded; loads come later
        // through loadInterstitial.
        for (InterstitialSmashListener listener : mPropertyIdToInterstitialSmashListener.values()) {
            listener.onInterstitialInitSuccess();
        }


        // Every banner listener stored so far, from initBanners or loadBanner, gets init success.
        for (BannerSmashListener listener : mPropertyIdToBannerSmashListener.values()) {
            listener.onBannerInitSuccess();
        }
    }

    private String getMediationSDKVersion() {
        // The mediation SDK version, logged and passed to HyprMX in setMediationProvider.
        String mediationVersion = IronSourceUtils.getSDKVersion();
        IronLog.INTERNAL.verbose("mediationVersion = " + mediationVersion);
        return mediationVersion;
    }

    private String getHyprMxAdapterVersion() {
        String adapterVersion = VERSION;
        IronLog.INTERNAL.verbose("adapterVersion = " + adapterVersion);
        return adapterVersion;
    }


    private void setInitState(EInitState state) {
        IronLog.INTERNAL.verbose(":init state changed from "+ mInitState + " to "+ state + ")");
        // The only place mInitState is written; the old and new states are logged first.
        mInitState = state;
    }

    /**
     * Banner Helpers
     */

    private boolean isBannerSizeSupported(ISBannerSize size) {

        // A null size counts as unsupported, so loadBanner fails before any view is built.
        if (size == null) {
            IronLog.INTERNAL.error("bannerSize is null");
            return false;
        }

        // Matched on the size's description string; only these three names pass, and any other
        // size fails the load with an unsupported-size error.
        switch (size.getDescription()) {
            case "BANNER":
            case "RECTANGLE":
            case "SMART":
                return true;
            default:
                return false;
        }
    }

    /**
     * SMART picks Leaderboard on large screens and Banner otherwise. Any other description returns
     * null, which loadBanner rules out by checking support first.
     */
    private HyprMXBannerSize getBannerSize(ISBannerSize size) {
        switch (size.getDescription()) {
            case "BANNER":
                return HyprMXBannerSize.HyprMXAdSizeBanner.INSTANCE;
            case "RECTANGLE":
                return HyprMXBannerSize.HyprMXAdSizeMediumRectangle.INSTANCE;
            case "SMART":
                return AdapterUtils.isLargeScreen(ContextProvider.getInstance().getApplicationContext()) ? HyprMXBannerSize.HyprMXAdSizeLeaderboard.INSTANCE : HyprMXBannerSize.HyprMXAdSizeBanner.INSTANCE;
        }

        return null;
    }

    /**
     * Sizes are given in dp and converted to pixels with the application context; for example,
     * RECTANGLE becomes 300x250 dp. The SMART case uses the same large-screen test as
     * getBannerSize, so the params match the view size chosen there. Any other description keeps
     * the 0x0 params.
     */
    protected FrameLayout.LayoutParams getBannerLayoutParams(ISBannerSize size) {

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);

        Context context = ContextProvider.getInstance().getApplicationContext();

        switch (size.getDescription()) {
            // BANNER (320 x 50)
            case "BANNER":
                layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(context, 320), AdapterUtils.dpToPixels(context, 50));
                break;
            // MREC (300x250)
            case "RECTANGLE":
                layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(context, 300), AdapterUtils.dpToPixels(context, 250));
                break;
            case "SMART":
                // SMART Banner Tablet - 728x90
                if (AdapterUtils.isLargeScreen(context)) {
                    layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(context, 728), AdapterUtils.dpToPixels(context, 90));
                }
                // SMART Banner Phone - 320x50
                else {
                    layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(context, 320), AdapterUtils.dpToPixels(context, 50));
                }
                break;
            // CUSTOM
            default:
                break;
        }
        // Every size, including the 0x0 fallback, is centered in its container.
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    /**
     * Clears only the maps of the given ad unit, and config is not read. The static init state and
     * the waiting-listener set are left unchanged, so later init calls answer from the cached
     * state.
     */
    public void releaseMemory(IronSource.AD_UNIT adUnit, JSONObject config) {
        IronLog.INTERNAL.verbose("adUnit = " + adUnit);
        if (adUnit == IronSource.AD_UNIT.REWARDED_VIDEO) {
            mPropertyIdToRewardedVideoSmashListener.clear();
            mPropertyIdToRewardedVideoAd.clear();
            mRewardedVideoPropertiesForInitCallbacks.clear();
        } else if (adUnit == IronSource.AD_UNIT.INTERSTITIAL) {
            mPropertyIdToInterstitialSmashListener.clear();
            mPropertyIdToInterstitialAd.clear();
        } else if (adUnit == IronSource.AD_UNIT.BANNER) {
            // Banner cleanup is posted to the UI thread, where each view is destroyed and its
            // listener detached before the three banner maps are emptied in the same task.
            postOnUIThread(() -> {
                for (HyprMXBannerView bannerView : mPropertyIdToBannerAdView.values()) {
                    bannerView.destroy();
                    //need to reset the listener as well
                    bannerView.setListener(null);
                }
                mPropertyIdToBannerSmashListener.clear();
                mPropertyIdToBannerAdView.clear();
                mPropertyIdToBannerLayout.clear();
            });
        }

    }
}
