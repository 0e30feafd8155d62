/*
 * Bridges the mediation SDK's bidding banner calls to the Smaato SDK for one provider instance.
 * Initialization is shared across all instances through static state. The first init call starts a
 * single SmaatoSdk.init, and instances that ask while init is not finished wait in a shared
 * listener set. The init result goes to each waiting instance and then to every banner listener
 * that instance holds. Banners are tracked per placement id in two concurrent maps, which init and
 * load fill and destroyBanner or releaseMemory empty. Loading turns the bid's server data into a
 * saved Smaato bid and requests the ad with its id, and SmaatoBannerListener relays the view's
 * callbacks.
 */
package com.ironsource.adapters.smaato;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.AdapterUtils;
import com.ironsource.mediationsdk.INetworkInitCallbackListener;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.metadata.MetaDataUtils;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.smaato.sdk.banner.ad.AutoReloadInterval;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;
import com.smaato.sdk.core.Config;
import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.core.ad.AdRequestParams;
import com.smaato.sdk.core.log.LogLevel;
import com.smaato.sdk.iahb.InAppBid;
import com.smaato.sdk.iahb.InAppBiddingException;
import com.smaato.sdk.iahb.SmaatoSdkInAppBidding;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class SmaatoAdapter extends AbstractAdapter implements INetworkInitCallbackListener  {

    /**
     * Reported by getVersion and by getIntegrationData.
     */
    private static final String VERSION = "4.3.10";
    private static final String GitHash = BuildConfig.GitHash;

    /**
     * Keys read from the provider's JSON config; the placement id read with PLACEMENT_ID also keys
     * both placement maps.
     */
    private final String PLACEMENT_ID = "adspaceID";
    private final String PUBLISHER_ID = "publisherId";
    /**
     * Preference key under which setCCPAValue writes the US privacy string.
     */
    private final String CCPA_KEY = "IABUSPrivacy_String";

    // banner params
    private ConcurrentHashMap<String, BannerSmashListener> mBannerPlacementToListenerMap = new ConcurrentHashMap<>();
    /**
     * Maps a placement id to the BannerView created by loadBannerForBidding, while the listener
     * map above holds the listener for the same id; init results are sent to every listener in
     * that map.
     */
    private ConcurrentHashMap<String, BannerView> mBannerPlacementToAdMap = new ConcurrentHashMap<>();

    // network initialization params
    public enum InitState {
        /**
         * Lifecycle of the shared Smaato init: NONE until the first init call, IN_PROGRESS while
         * SmaatoSdk.init is pending, then SUCCESS or FAILED once its listener fires, with nothing
         * in this class setting it back to NONE.
         */
        INIT_STATE_NONE,
        INIT_STATE_IN_PROGRESS,
        INIT_STATE_SUCCESS,
        INIT_STATE_FAILED
    }

    /**
     * Static and never reset, so SmaatoSdk.init runs at most once per process however many
     * adapters are created, even after a failure.
     */
    private static AtomicBoolean mDidCallInit = new AtomicBoolean(false);
    /**
     * Volatile so the switch in initBannerForBidding sees the latest value without taking the
     * lock; it is written in initSDK and in takeInitCallbackListeners.
     */
    protected static volatile InitState mInitState = InitState.INIT_STATE_NONE;
    /**
     * Adapters waiting for the init result, guarded by synchronizing on the set itself; being a
     * set, an adapter that calls init repeatedly is held and notified once.
     */
    protected static HashSet<INetworkInitCallbackListener> initCallbackListeners = new HashSet<>();

    
    // ---------------------- SDK INIT AND INTEGRATION INTERFACE ---------------------------
    public static SmaatoAdapter startAdapter(String providerName) {
        // The only way to obtain an adapter, since the constructor is private.
        return new SmaatoAdapter(providerName);
    }

    private SmaatoAdapter(String providerName) {
        super(providerName);
    }

    public static IntegrationData getIntegrationData(Context context) {
        return new IntegrationData("Smaato", VERSION);
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    public String getCoreSDKVersion() {
        return getAdapterSDKVersion();
    }

    /**
     * Returns null when SmaatoSdk.getVersion throws, because the exception is swallowed.
     */
    public static String getAdapterSDKVersion() {
        String sdkVersion = null;
        try {
            sdkVersion = SmaatoSdk.getVersion();
        } catch (Exception e) {
        }
        return sdkVersion;
    }

    /**
     * Queues this adapter for the init result while init has not finished, then starts
     * SmaatoSdk.init only for the first caller across all instances; later callers just wait in
     * initCallbackListeners.
     */
    private void initSDK(String publisherId) {

        synchronized (initCallbackListeners) {
            if (mInitState == InitState.INIT_STATE_NONE || mInitState == InitState.INIT_STATE_IN_PROGRESS) {

                initCallbackListeners.add(this);
            }
        }

        // compareAndSet lets exactly one caller win even when several threads arrive at once.
        if (mDidCallInit.compareAndSet(false, true)) {

            IronLog.ADAPTER_API.verbose("publisherId = " + publisherId);
            mInitState = InitState.INIT_STATE_IN_PROGRESS;

            Config config;
            // Adapter debug mode raises Smaato logging to DEBUG; otherwise the builder defaults
            // are used.
            if (isAdaptersDebugEnabled()) {
                config = Config.builder()
                        .setLogLevel(LogLevel.DEBUG)
                        .build();
            } else {
                config = Config.builder().build();
            }

            // Needs a current active activity to reach the Application, and the publisherId of the
            // first caller is the one used for every instance.
            SmaatoSdk.init(ContextProvider.getInstance().getCurrentActiveActivity().getApplication(),
                    config,
                    publisherId,
                    new SmaatoSdk.SmaatoSdkInitialisationListener() {
                        @Override
                        public void onInitialisationSuccess() {
                            IronLog.ADAPTER_CALLBACK.verbose();
                            // The snapshot was taken under the lock, so each waiting adapter is
                            // notified outside it and only once.
                            for (INetworkInitCallbackListener adapter : takeInitCallbackListeners(InitState.INIT_STATE_SUCCESS)) {
                                adapter.onNetworkInitCallbackSuccess();
                            }
                        }

                        @Override
                        public void onInitialisationFailure(String error) {
                            IronLog.ADAPTER_CALLBACK.verbose("error = " + error);
                            for (INetworkInitCallbackListener adapter : takeInitCallbackListeners(InitState.INIT_STATE_FAILED)) {
                                adapter.onNetworkInitCallbackFailed(error);
                            }
                        }
                    });
        }
    }

    /**
     * Sets the final state and empties the waiting set in one locked step, so an adapter checking
     * the state in initSDK either joins before the snapshot or sees the final state and is not
     * added.
     */
    private static HashSet<INetworkInitCallbackListener> takeInitCallbackListeners(InitState state) {
        synchronized (initCallbackListeners) {
            mInitState = state;
            HashSet<INetworkInitCallbackListener> listeners = new HashSet<>(initCallbackListeners);
            initCallbackListeners.clear();
            return listeners;
        }
    }

    @Override
    public void onNetworkInitCallbackSuccess() {
        // Fans the network result out to every placement listener registered on this adapter, not
        // only the one that started init.
        for (BannerSmashListener listener : mBannerPlacementToListenerMap.values()) {
            listener.onBannerInitSuccess();
        }
    }

    @Override
    public void onNetworkInitCallbackFailed(String error) {
        for (BannerSmashListener listener : mBannerPlacementToListenerMap.values()) {
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError(error, "Banner"));
        }
    }

    // --------------------- BANNER API ----------------------------
    @Override
    public void initBannerForBidding(String appKey, String userId, JSONObject config, final BannerSmashListener listener) {

        // optString yields an empty string for a missing key, which the isEmpty checks below
        // catch.
        String publisherId = config.optString(PUBLISHER_ID);
        String placementId = config.optString(PLACEMENT_ID);

        if (TextUtils.isEmpty(publisherId)) {
            IronLog.INTERNAL.error("publisherId is empty");
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("Missing publisherId", "Banner"));
            return;
        }

        // A missing placement id is reported through the load-failure callback rather than the
        // init-failure one.
        if (TextUtils.isEmpty(placementId)) {
            IronLog.INTERNAL.error("placementId is empty");
            listener.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError("Banner",
                    getProviderName(), "Missing " + PLACEMENT_ID));
            return;
        }

        IronLog.INTERNAL.verbose("publisherId = " + publisherId + ", placementId = " + placementId);

        // Registered before the state switch so an init still in flight can reach this listener
        // through onNetworkInitCallbackSuccess or onNetworkInitCallbackFailed.
        mBannerPlacementToListenerMap.put(placementId, listener);

        // NONE and IN_PROGRESS both go through initSDK, which queues this adapter; SUCCESS and
        // FAILED answer at once from the stored state.
        switch (mInitState) {

            case INIT_STATE_NONE:
            case INIT_STATE_IN_PROGRESS:
                initSDK(publisherId);
                break;
            case INIT_STATE_SUCCESS:
                listener.onBannerInitSuccess();
                break;
            case INIT_STATE_FAILED:
                IronLog.INTERNAL.verbose("init failed - placementId = " + placementId);
                listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("Smaato sdk init failed", "Banner"));
                break;
        }
    }

    @Override
    public void loadBannerForBidding(JSONObject config, JSONObject adData, String serverData, final IronSourceBannerLayout banner, final BannerSmashListener listener) {

        String placementId = config.optString(PLACEMENT_ID);
        IronLog.ADAPTER_API.verbose("placementId = " + placementId);
        // Replaces any listener stored at init for this placement, so later init fan-outs reach
        // the one passed here.
        mBannerPlacementToListenerMap.put(placementId, listener);

        // For example, a SMART size on a large screen maps to LEADERBOARD_728x90, while any
        // description other than BANNER, RECTANGLE or SMART gives null and fails here.
        BannerAdSize bannerSize = getBannerSize(banner.getSize());
        if (bannerSize == null) {
            listener.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError("Banner", getProviderName(),
                    "Unsupported banner size"));
            return;
        }
        BannerView bannerView = new BannerView(ContextProvider.getInstance().getApplicationContext());
        bannerView.setEventListener(new SmaatoBannerListener(SmaatoAdapter.this, listener, placementId));
        // Auto reload is disabled, so the view shows only the ad loaded for this bid.
        bannerView.setAutoReloadInterval(AutoReloadInterval.DISABLED);
        // Stored before loading so destroyBanner and releaseMemory can reach the view even if the
        // load fails; a second load for the same placement replaces the stored view.
        mBannerPlacementToAdMap.put(placementId, bannerView);

        // Null when the server data cannot be turned into a saved bid, in which case no request is
        // sent.
        AdRequestParams adRequestParams = getAdRequest(serverData);
        if (adRequestParams != null) {

            bannerView.loadAd(placementId, bannerSize, adRequestParams);
        } else {

            listener.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError("Banner", getProviderName(),
                    "Got an error while creating Smaato AdRequestParams"));
        }
    }

    @Override
    public void destroyBanner(JSONObject config) {
        IronLog.ADAPTER_API.verbose();

        String placementId = config.optString(PLACEMENT_ID);
        // Only placements with a stored view are cleaned up; an unknown id leaves both maps
        // untouched.
        BannerView bannerView = mBannerPlacementToAdMap.get(placementId);
        if (bannerView != null) {

            bannerView.destroy();
            mBannerPlacementToAdMap.remove(placementId);
            mBannerPlacementToListenerMap.remove(placementId);
        }
    }

    @Override
    public Map<String, Object> getBannerBiddingData(JSONObject config, JSONObject adData) {
        // A new empty map, so this adapter adds no fields to the bidding request.
        return new HashMap<>();
    }

    @Override
    protected void setMetaData(final String key, final List<String> value) {
        // Only the first value of a key is used, and an empty list is ignored.
        if (value.isEmpty()) return;

        String metaValue = value.get(0);
        IronLog.ADAPTER_API.verbose("key = " + key + ", value = " + metaValue);

        // Any pair other than a valid CCPA key and value is ignored.
        if (MetaDataUtils.isValidCCPAMetaData(key, metaValue)) {
            setCCPAValue(MetaDataUtils.getMetaDataBooleanValue(metaValue));
        }
    }

    // stores the IAB US privacy string in the default shared preferences
    private void setCCPAValue(boolean shouldNotSell) {
        Context context = ContextProvider.getInstance().getApplicationContext();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();

        String ccpaValue = shouldNotSell ? "1YYN" : "1YNN";
        IronLog.ADAPTER_API.verbose("key = " + CCPA_KEY + ", value = " + ccpaValue);

        editor.putString(CCPA_KEY, ccpaValue);
        // commit writes synchronously before returning, unlike apply.
        editor.commit();
    }

    private BannerAdSize getBannerSize(ISBannerSize size) {

        if (size == null) {

            IronLog.INTERNAL.error("bannerSize is null");
            return null;
        }

        String description = size.getDescription();

        // Matched on the size's description string; an unlisted description falls out of the
        // switch and returns null.
        switch (description) {

            case "BANNER":
                return BannerAdSize.XX_LARGE_320x50;
            case "RECTANGLE":
                return BannerAdSize.MEDIUM_RECTANGLE_300x250;
            case "SMART":
                // SMART chooses by screen: the leaderboard on large screens, otherwise 320x50.
                if (AdapterUtils.isLargeScreen(ContextProvider.getInstance().getApplicationContext())) {
                    return BannerAdSize.LEADERBOARD_728x90;
                } else {
                    return BannerAdSize.XX_LARGE_320x50;
                }
        }

        return null;
    }

    /**
     * Turns the Smaato size into pixel layout params; for example, MEDIUM_RECTANGLE_300x250
     * becomes dpToPixels(300) by dpToPixels(250). Any other size keeps the 0 by 0 params, and all
     * results are centered.
     */
    protected FrameLayout.LayoutParams getBannerLayoutParams(BannerAdSize bannerSize) {

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
        Context context = ContextProvider.getInstance().getApplicationContext();

        if (bannerSize == BannerAdSize.XX_LARGE_320x50) {
            layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(context, 320), AdapterUtils.dpToPixels(context, 50));

        } else if (bannerSize == BannerAdSize.MEDIUM_RECTANGLE_300x250) {
            layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(context, 300), AdapterUtils.dpToPixels(context, 250));

        } else if (bannerSize == BannerAdSize.LEADERBOARD_728x90) {
            layoutParams = new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(context, 728), AdapterUtils.dpToPixels(context, 90));
        }

        layoutParams.gravity = Gravity.CENTER;

        return layoutParams;
    }


    /**
     * Parses the bid's server data into an InAppBid and saves it with Smaato, whose returned
     * unique id ties the ad request to that bid. A parse or save failure is logged and null is
     * returned, which the caller turns into a load failure.
     */
    private AdRequestParams getAdRequest(String serverData) {
        String uniqueId = null;
        AdRequestParams adRequestParams = null;
        try {
            InAppBid inAppBid = InAppBid.create(serverData);
            uniqueId = SmaatoSdkInAppBidding.saveBid(inAppBid);
            adRequestParams = AdRequestParams.builder().setUBUniqueId(uniqueId).build();
        } catch (InAppBiddingException ex) {
            IronLog.ADAPTER_API.error("Cannot create AdRequest, error: " + ex.getMessage());
        }

        return adRequestParams;
    }

    // destroys all loaded banners
    @Override
    public void releaseMemory(IronSource.AD_UNIT adUnit, JSONObject config) {
        IronLog.INTERNAL.verbose("adUnit = " + adUnit);
        // Other ad units are ignored; for banners every stored view is destroyed before both maps
        // are cleared.
        if (adUnit == IronSource.AD_UNIT.BANNER) {

            for (BannerView bannerView : mBannerPlacementToAdMap.values()) {
                bannerView.destroy();
            }
            mBannerPlacementToAdMap.clear();
            mBannerPlacementToListenerMap.clear();
        }
    }
}
