/*
 * Bridges the mediation SDK's rewarded video, interstitial and banner calls to the Pangle SDK,
 * with each slot keyed by the config's slotID. SDK setup is process-wide: static fields hold the
 * config builder, the init state, the shared TTAdNative and the adapters waiting for init, and
 * initSdk starts TTAdSdk.init at most once. Each entry point validates parameters through
 * checkInitParams or a load helper, stores the slot's listener or layout in per-instance maps, and
 * posts a task object that makes the SDK call later via postOnUIThread. The show methods require
 * availability true and a stored ad for the slot, and set availability back to false before
 * posting the show.
 */
package com.ironsource.adapters.pangle;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.AdapterUtils;
import com.ironsource.mediationsdk.INetworkInitCallbackListener;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.LoadWhileShowSupportState;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PangleAdapter extends AbstractAdapter implements INetworkInitCallbackListener {

    //region variables
    private static AtomicBoolean                    initStarted = new AtomicBoolean(false);
    /**
     * Shared by every adapter instance; setConsent and setCoppa write to it, but initSdk calls
     * build() only once per process, so only values set before that call are passed to
     * TTAdSdk.init.
     */
    private static TTAdConfig.Builder               configBuilder = new TTAdConfig.Builder();
    /**
     * Adapters waiting on the init in flight; initSdk adds to it, and the SDK success or fail
     * callback notifies each entry and then clears the set.
     */
    private static HashSet<INetworkInitCallbackListener> pendingInitCallbacks = new HashSet<>();

    //listeners
    protected ConcurrentHashMap<String, RewardedVideoSmashListener> rewardedVideoListeners;
    /**
     * Per-slot maps keyed by slotID; every interstitial and banner listener here receives the
     * network init result, and the load tasks refuse to load for a slot that is not present.
     */
    protected ConcurrentHashMap<String, InterstitialSmashListener> interstitialListeners;
    protected ConcurrentHashMap<String, BannerSmashListener> bannerListeners;
    /**
     * Rewarded slots that came through RewardedVideoInitTask; after network init they get an init
     * callback, while other rewarded slots get a load on success or availability false on failure.
     * releaseMemory leaves this set untouched.
     */
    CopyOnWriteArraySet<String>                     initializedPlacements;

    //ad objects
    protected ConcurrentHashMap<String, TTRewardVideoAd> rewardedVideoAds;
    protected ConcurrentHashMap<String, TTFullScreenVideoAd> interstitialAds;
    /**
     * Layout per banner slot, stored by loadBannerInternal and read by BannerLoadTask for the ad
     * size; destroyBanner removes it, which makes a pending load for that slot fail.
     */
    protected ConcurrentHashMap<String, IronSourceBannerLayout> bannerLayouts;
    protected ConcurrentHashMap<String, TTNativeExpressAd> bannerAds;

    //ad availability
    protected ConcurrentHashMap<String, Boolean> rewardedVideoAvailability;
    /**
     * A slot with no entry counts as unavailable; this class writes only false here, at load start
     * and before a show.
     */
    protected ConcurrentHashMap<String, Boolean> interstitialAvailability;
    //endregion

    enum InitState {
        INIT_STATE_NONE,
        INIT_STATE_IN_PROGRESS,
        INIT_STATE_SUCCESS,
        INIT_STATE_FAILED
    }

    /**
     * Created by the init success callback and null until then; every load task checks it before
     * loading.
     */
    static TTAdNative               adNative;
    /**
     * Moves from NONE to IN_PROGRESS in initSdk, then to SUCCESS or FAILED from the SDK callback;
     * the init tasks branch on it to answer at once or wait.
     */
    static InitState                initState = InitState.INIT_STATE_NONE;

    //region C'tor and initialization
    public static PangleAdapter startAdapter(String providerName) {
        // Each call creates a new instance with its own slot maps, while the init state and
        // adNative stay shared across instances.
        return new PangleAdapter(providerName);
    }

    private PangleAdapter(String providerName) {
        super(providerName);
        IronLog.INTERNAL.verbose("");
        rewardedVideoListeners = new ConcurrentHashMap<>();
        rewardedVideoAds = new ConcurrentHashMap<>();
        rewardedVideoAvailability = new ConcurrentHashMap<>();
        interstitialListeners = new ConcurrentHashMap<>();
        interstitialAds = new ConcurrentHashMap<>();
        interstitialAvailability = new ConcurrentHashMap<>();
        bannerListeners = new ConcurrentHashMap<>();
        bannerLayouts = new ConcurrentHashMap<>();
        bannerAds = new ConcurrentHashMap<>();
        initializedPlacements = new CopyOnWriteArraySet<>();
        mLWSSupportState = LoadWhileShowSupportState.LOAD_WHILE_SHOW_BY_INSTANCE;
    }

    public static IntegrationData getIntegrationData(Activity activity) {
        return new IntegrationData("Pangle", "4.3.14");
    }

    public String getVersion() {
        return "4.3.14";
    }

    public static String getAdapterSDKVersion() {
        // Before TTAdSdk has an ad manager, a fixed explanatory string is returned instead of a
        // version.
        if (TTAdSdk.getAdManager() != null) {
            return TTAdSdk.getAdManager().getSDKVersion();
        } else {
            return "Pangle sdk was not initiated yet";
        }
    }

    public String getCoreSDKVersion() {
        return getAdapterSDKVersion();
    }

    @Override
    protected void setMetaData(String key, List<String> values) {
        // Only the first value is considered and an empty list is ignored; anything other than key
        // Pangle_COPPA (in any case) with value "0" or "1" is dropped.
        if (!values.isEmpty()) {
            String value = values.get(0);
            IronLog.ADAPTER_API.verbose("key = " + key + ", value = " + value);
            boolean isValid = isValidCOPPAMetaData(key, value);
            if (isValid) {
                setCoppa(value);
            }
        }
    }

    protected void setConsent(boolean consent) {
        // Consent is inverted for the SDK's GDPR flag: true gives 0 and false gives 1. It changes
        // only the shared builder, so it takes effect only if called before initSdk builds the
        // config.
        int value = consent ? 0 : 1;
        IronLog.ADAPTER_API.verbose("consent = " + consent + " value passed = " + value);
        configBuilder.setGDPR(value);
    }

    void loadRewardedVideoInternal(final String placementId, final boolean isBidding, final String adm) {
        IronLog.ADAPTER_API.verbose("placementId = " + placementId);
        // Marked unavailable before the load is posted, so a show attempted while the load is
        // running fails its availability check.
        rewardedVideoAvailability.put(placementId, false);
        postOnUIThread(new RewardedVideoLoadTask(this, placementId, isBidding, adm));
    }

    private void loadInterstitialInternal(String placementId, boolean isBidding, final InterstitialSmashListener listener, String adm) {
        // The listener comes from the caller rather than from interstitialListeners, so an empty
        // slotID can still be reported; a non-empty slot without a registered listener is handled
        // later by InterstitialLoadTask.
        if (TextUtils.isEmpty(placementId)) {
            IronLog.INTERNAL.error("error - missing param = slotID");
            listener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError(getProviderName() + " - placement id is empty"));
            return;
        }

        IronLog.ADAPTER_API.verbose("placementId = " + placementId);
        interstitialAvailability.put(placementId, false);

        postOnUIThread(new InterstitialLoadTask(this, placementId, isBidding, adm));
    }

    private void loadBannerInternal(IronSourceBannerLayout banner, JSONObject config, final BannerSmashListener listener, final boolean isBidding, final String adm) {
        String placementId = config.optString("slotID");
        // Checks run in the order slotID, layout, size, and each one fails through the caller's
        // listener; the layout is stored only after all of them pass.
        if (TextUtils.isEmpty(placementId)) {
            IronLog.INTERNAL.error("error - missing param = slotID");
            listener.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError(getProviderName() + " - placement id is empty"));
            return;
        }

        if (banner == null) {
            IronLog.INTERNAL.error("banner is null");
            listener.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError("banner layout is null"));
            return;
        }

        // e.g. a SMART request on a large screen fails here with an unsupported-size error before
        // any load is posted.
        if (!isBannerSizeSupported(banner.getSize())) {
            IronLog.INTERNAL.error("loadBanner - size not supported, size = " + banner.getSize().getDescription());
            listener.onBannerAdLoadFailed(ErrorBuilder.unsupportedBannerSize(getProviderName()));
            return;
        }

        IronLog.ADAPTER_API.verbose("placementId = " + placementId);
        // BannerLoadTask reads the size from this stored layout, so it must be in place before the
        // task is posted; a reload for the same slot replaces it.
        bannerLayouts.put(placementId, banner);
        postOnUIThread(new BannerLoadTask(this, placementId, isBidding, adm));
    }
    //endregion

    //region init methods
    final void initSdk(String appId) {
        // Registration happens on every call while init is unsettled, even when init is already
        // running, so this adapter hears the single result; once SUCCESS or FAILED is set, a call
        // here does nothing at all.
        if ((initState == InitState.INIT_STATE_NONE) || (initState == InitState.INIT_STATE_IN_PROGRESS)) {
            pendingInitCallbacks.add(this);
        }

        // compareAndSet lets only the first caller in the process build the config and call
        // TTAdSdk.init; initStarted is private and never reset, so after FAILED the SDK is not
        // initialized again and later init requests report failure.
        if (initStarted.compareAndSet(false, true)) {
            IronLog.ADAPTER_API.verbose("appId = " + appId);

            initState = InitState.INIT_STATE_IN_PROGRESS;
            if (configBuilder == null) {
                configBuilder = new TTAdConfig.Builder();
            }

            configBuilder.appName("IronSource mediation - Pangle adapter version 4.3.14");
            // The data string is the JSON array built by getPangleDataValue.
            configBuilder.data(getPangleDataValue());
            configBuilder.appId(appId);
            configBuilder.useTextureView(true);

            if (isAdaptersDebugEnabled()) {
                IronLog.INTERNAL.verbose("adapter debug value = true");
                configBuilder.debug(true);
            }

            TTAdSdk.init(ContextProvider.getInstance().getApplicationContext(), configBuilder.build(), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    initState = InitState.INIT_STATE_SUCCESS;
                    // adNative is created only on success; the load tasks check it and report a
                    // load failure while it is null.
                    adNative = TTAdSdk.getAdManager().createAdNative(ContextProvider.getInstance().getApplicationContext());

                    // Each pending adapter then passes the result on to its own listeners; the set
                    // is cleared afterwards so this callback never notifies an adapter twice.
                    for (INetworkInitCallbackListener listener : pendingInitCallbacks) {
                        listener.onNetworkInitCallbackSuccess();
                    }

                    pendingInitCallbacks.clear();
                }

                @Override
                public void fail(int errCode, String errMsg) {
                    IronLog.ADAPTER_CALLBACK.verbose("Failed to initiate Pangle sdk, errorCode = " + errCode + " errorMessage = " + errMsg);
                    initState = InitState.INIT_STATE_FAILED;

                    for (INetworkInitCallbackListener listener : pendingInitCallbacks) {
                        // No error text is passed, so the rewarded init failures built in
                        // onNetworkInitCallbackFailed carry a null message.
                        listener.onNetworkInitCallbackFailed(null);
                    }
                    pendingInitCallbacks.clear();
                }
            });
        }
    }

    /**
     * Callback pair used by checkInitParams: onReady when both appID and slotID are non-empty,
     * onFailed with a built init error otherwise.
     */
    interface InitStep {
        void onReady();
        void onFailed(IronSourceError error);
    }

    private void checkInitParams(JSONObject config, String adType, InitStep step) {
        // optString yields an empty string for a missing key, so TextUtils.isEmpty catches both
        // absent and blank values; appID is checked before slotID, so a config lacking both
        // reports only appID.
        String appId = config.optString("appID");
        if (TextUtils.isEmpty(appId)) {
            IronLog.INTERNAL.error("error - missing param = appID");
            step.onFailed(ErrorBuilder.buildInitFailedError("missing param = appID", adType));
            return;
        }

        String placementId = config.optString("slotID");
        if (TextUtils.isEmpty(placementId)) {
            IronLog.INTERNAL.error("error - missing param = slotID");
            step.onFailed(ErrorBuilder.buildInitFailedError("missing param = slotID", adType));
            return;
        }

        step.onReady();
    }
    //endregion

    //region bidding methods

    private Map<String, Object> getBiddingTokenData(String placementId) {
        IronLog.ADAPTER_API.verbose("placementId = " + placementId);

        // A null or empty token is turned into an empty string, so the returned map always holds
        // exactly one entry, under the key token.
        String token = TTAdSdk.getAdManager().getBiddingToken(placementId);
        if (TextUtils.isEmpty(token)) {
            token = "";
        }

        IronLog.ADAPTER_API.verbose("token = " + token);

        Map<String, Object> tokenMap = new HashMap<>();
        tokenMap.put("token", token);
        return tokenMap;
    }

    @Override
    public Map<String, Object> getRewardedVideoBiddingData(JSONObject config) {
        // All three ad types share the same per-slot token lookup.
        String placementId = config.optString("slotID");
        return getBiddingTokenData(placementId);
    }

    @Override
    public Map<String, Object> getInterstitialBiddingData(JSONObject config) {
        String placementId = config.optString("slotID");
        return getBiddingTokenData(placementId);
    }

    @Override
    public Map<String, Object> getBannerBiddingData(JSONObject config) {
        String placementId = config.optString("slotID");
        return getBiddingTokenData(placementId);
    }

    //endregion

    // region rewarded video api
    @Override
    public void initRewardedVideoWithCallback(String appKey, String userId, JSONObject config, final RewardedVideoSmashListener listener) {
        IronLog.INTERNAL.verbose("");
        checkInitParams(config, "Rewarded Video", new RewardedVideoInitTask(this, config, listener));
    }

    @Override
    public void initAndLoadRewardedVideo(String appKey, String userId, JSONObject config, final RewardedVideoSmashListener listener) {
        IronLog.INTERNAL.verbose("");
        checkInitParams(config, "Rewarded Video", new RewardedVideoInitAndLoadTask(this, config, listener));
    }

    @Override
    public void fetchRewardedVideoForAutomaticLoad(final JSONObject config, final RewardedVideoSmashListener listener) {
        // No listener is stored here; the posted load goes ahead only if an earlier init
        // registered a listener for this slot, and otherwise it returns after logging.
        checkInitParams(config, "Rewarded Video", new InitStep() {
            @Override
            public void onReady() {
                final String placementId = config.optString("slotID");
                IronLog.ADAPTER_API.verbose("placementId = " + placementId);
                loadRewardedVideoInternal(placementId, false, null);
            }

            @Override
            public void onFailed(IronSourceError error) {
                // Parameter errors are reported as availability false rather than as a load error.
                listener.onRewardedVideoAvailabilityChanged(false);
            }
        });
    }

    @Override
    public void loadRewardedVideoForBidding(final JSONObject config, final RewardedVideoSmashListener listener, final String adm) {
        checkInitParams(config, "Rewarded Video", new InitStep() {
            @Override
            public void onReady() {
                final String placementId = config.optString("slotID");
                IronLog.ADAPTER_API.verbose("placementId = " + placementId);
                loadRewardedVideoInternal(placementId, true, adm);
            }

            @Override
            public void onFailed(IronSourceError error) {
                listener.onRewardedVideoLoadFailed(error);
            }
        });
    }

    @Override
    public void showRewardedVideo(final JSONObject config, final RewardedVideoSmashListener listener) {
        final String placementId = config.optString("slotID");
        IronLog.ADAPTER_API.verbose("placementId = " + placementId);
        // All three must hold: availability true, and both a listener and an ad stored for the
        // slot. A failure reports both a show error and availability false.
        if (!isRewardedVideoAvailable(config) || !rewardedVideoListeners.containsKey(placementId) || !rewardedVideoAds.containsKey(placementId)) {
            IronLog.INTERNAL.error("show failed - no ad for placement");
            listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildShowFailedError("Rewarded Video", getProviderName() + " - show failed no ad found"));
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }

        TTRewardVideoAd ad = rewardedVideoAds.get(placementId);
        // Availability is cleared before the show is posted, so a second show call for the same
        // slot fails at once instead of showing the same ad twice.
        rewardedVideoAvailability.put(placementId, false);
        postOnUIThread(new RewardedVideoShowTask(this, ad, placementId));
        // Availability false is announced right away, before the posted show task has run.
        listener.onRewardedVideoAvailabilityChanged(false);
    }

    @Override
    public boolean isRewardedVideoAvailable(JSONObject config) {
        final String placementId = config.optString("slotID");
        // A slot that was never loaded has no entry and reads as false, and the containsKey check
        // keeps a missing entry from being unboxed.
        return rewardedVideoAvailability.containsKey(placementId) ? rewardedVideoAvailability.get(placementId) : false;
    }
    //endregion

    // region interstitial api
    @Override
    public void initInterstitialForBidding(String appKey, String userId, JSONObject config, final InterstitialSmashListener listener) {
        IronLog.INTERNAL.verbose("");
        initInterstitial(appKey, userId, config, listener);
    }

    @Override
    public void initInterstitial(String appKey, String userId, JSONObject config, final InterstitialSmashListener listener) {
        IronLog.INTERNAL.verbose("");
        checkInitParams(config, "Interstitial", new InterstitialInitTask(this, config, listener));
    }

    @Override
    public void loadInterstitialForBidding(JSONObject config, InterstitialSmashListener listener, String adm) {
        String placementId = config.optString("slotID");
        loadInterstitialInternal(placementId, true, listener, adm);
    }

    @Override
    public void loadInterstitial(JSONObject config, InterstitialSmashListener listener) {
        String placementId = config.optString("slotID");
        loadInterstitialInternal(placementId, false, listener, null);
    }

    @Override
    public void showInterstitial(JSONObject config, final InterstitialSmashListener listener) {
        final String placementId = config.optString("slotID");
        IronLog.ADAPTER_API.verbose("placementId = " + placementId);
        // Unlike rewarded video, a failed interstitial show sends no availability callback.
        if (!isInterstitialReady(config) || !interstitialListeners.containsKey(placementId) || !interstitialAds.containsKey(placementId)) {
            IronLog.INTERNAL.error("show failed - no ad found for placement");
            listener.onInterstitialAdShowFailed(ErrorBuilder.buildShowFailedError("Interstitial", getProviderName() + " - show failed no ad found"));
            return;
        }

        final TTFullScreenVideoAd ad = interstitialAds.get(placementId);
        // Cleared before posting so that a repeated show for the slot fails the readiness check.
        interstitialAvailability.put(placementId, false);
        postOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The listener is looked up when the task runs, not when show was called, and is
                // attached before showFullScreenVideoAd so that callbacks from the show reach it.
                ad.setFullScreenVideoAdInteractionListener(new PangleInterstitialAdListener(interstitialListeners.get(placementId), placementId));
                ad.showFullScreenVideoAd(ContextProvider.getInstance().getCurrentActiveActivity());
            }
        });
    }

    @Override
    public boolean isInterstitialReady(JSONObject config) {
        final String placementId = config.optString("slotID");
        return interstitialAvailability.containsKey(placementId) ? interstitialAvailability.get(placementId) : false;
    }

    // endregion

    // region banners api
    @Override
    public void initBannerForBidding(String appKey, String userId, JSONObject config, BannerSmashListener listener) {
        IronLog.ADAPTER_API.verbose("");
        initBanners(appKey, userId, config, listener);
    }

    @Override
    public void initBanners(String appKey, String userId, JSONObject config, BannerSmashListener listener) {
        IronLog.ADAPTER_API.verbose("");
        checkInitParams(config, "Banner", new BannerInitTask(this, config, listener));
    }

    @Override
    public void loadBanner(IronSourceBannerLayout banner, JSONObject config, BannerSmashListener listener) {
        IronLog.ADAPTER_API.verbose("");
        loadBannerInternal(banner, config, listener, false, null);
    }

    @Override
    public void loadBannerForBidding(IronSourceBannerLayout banner, JSONObject config, BannerSmashListener listener, String adm) {
        IronLog.ADAPTER_API.verbose("");
        loadBannerInternal(banner, config, listener, true, adm);
    }

    @Override
    public void reloadBanner(IronSourceBannerLayout banner, JSONObject config, BannerSmashListener listener) {
        IronLog.ADAPTER_API.verbose("");
        // Reload follows the non-bidding load path exactly, replacing the stored layout for the
        // slot.
        loadBannerInternal(banner, config, listener, false, null);
    }

    @Override
    public void destroyBanner(JSONObject config) {
        IronLog.ADAPTER_API.verbose("");
        String placementId = config.optString("slotID");
        // Removes the references and destroys the ad object.
        bannerLayouts.remove(placementId);
        // The banner listener stays registered, so a later load for the slot can still pass
        // BannerLoadTask's listener check without a new init.
        TTNativeExpressAd ad = bannerAds.remove(placementId);
        if (ad != null) {
            ad.destroy();
        }
    }

    //endregion

    // region network init interface
    @Override
    public void onNetworkInitCallbackSuccess() {
        // Reports to every listener in the maps, not only the ones whose init was waiting.
        for (InterstitialSmashListener listener : interstitialListeners.values()) {
            listener.onInterstitialInitSuccess();
        }

        for (BannerSmashListener listener : bannerListeners.values()) {
            listener.onBannerInitSuccess();
        }

        // Rewarded slots split by how they were registered: RewardedVideoInitTask slots get init
        // success, while RewardedVideoInitAndLoadTask slots start a non-bidding load instead.
        for (String placementId : rewardedVideoListeners.keySet()) {
            if (initializedPlacements.contains(placementId)) {
                rewardedVideoListeners.get(placementId).onRewardedVideoInitSuccess();
            } else {
                loadRewardedVideoInternal(placementId, false, null);
            }
        }
    }

    public void onNetworkInitCallbackLoadSuccess(String param) {
    }

    @Override
    public void onNetworkInitCallbackFailed(String error) {
        for (InterstitialSmashListener listener : interstitialListeners.values()) {
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("Pangle sdk init failed", "Interstitial"));
        }

        for (BannerSmashListener listener : bannerListeners.values()) {
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("Pangle sdk init failed", "Banner"));
        }

        // Mirrors the success path: init-only slots get an init failure carrying the error text,
        // and load-on-init slots get availability false.
        for (String placementId : rewardedVideoListeners.keySet()) {
            RewardedVideoSmashListener listener = rewardedVideoListeners.get(placementId);
            if (initializedPlacements.contains(placementId)) {
                listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError(error, "Rewarded Video"));
            } else {
                listener.onRewardedVideoAvailabilityChanged(false);
            }
        }
    }

    //endregion

    protected FrameLayout.LayoutParams getBannerLayoutParams(ISBannerSize size, boolean pixels) {
        // Starts at 0 by 0, which a null or unrecognized size description keeps.
        FrameLayout.LayoutParams layoutParams = createLayoutParams(0, 0, pixels);

        if (size != null) {
            // Sizes are in dp and are converted only when pixels is true; e.g. RECTANGLE gives 300
            // by 250, and SMART gives 728 by 90 on a large screen and 320 by 50 otherwise.
            switch (size.getDescription()) {
                case "BANNER":
                    layoutParams = createLayoutParams(320, 50, pixels);
                    break;
                case "RECTANGLE":
                    layoutParams = createLayoutParams(300, 250, pixels);
                    break;
                case "SMART":
                    if (AdapterUtils.isLargeScreen(ContextProvider.getInstance().getCurrentActiveActivity())) {
                        layoutParams = createLayoutParams(728, 90, pixels);
                    } else {
                        layoutParams = createLayoutParams(320, 50, pixels);
                    }
                    break;
            }
        }
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    AdSlot buildAdSlot(String placementId, boolean isBidding, boolean isBanner, final String adm, ISBannerSize size) {
        IronLog.ADAPTER_API.verbose("placementId = " + placementId);

        int width = 0;
        int height = 0;

        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setCodeId(placementId);
        if (isBanner) {
            // pixels false sends the dp values to the SDK unconverted, e.g. 320 and 50 for BANNER;
            // loadBannerInternal already rejects SMART on a large screen, so this path normally
            // sees 320 by 50 for SMART.
            FrameLayout.LayoutParams bannerParams = getBannerLayoutParams(size, false);
            builder.setExpressViewAcceptedSize(bannerParams.width, bannerParams.height);
            builder.isExpressAd(true);
        } else {
            // Non-banner slots accept an image the size of the current screen: the configuration's
            // dp width and height converted to pixels, e.g. a 360 by 640 dp screen gives
            // dpToPixels(360) by dpToPixels(640). A current activity must be available here.
            Activity activity = ContextProvider.getInstance().getCurrentActiveActivity();
            width += activity.getResources().getConfiguration().screenWidthDp;
            height += activity.getResources().getConfiguration().screenHeightDp;

            width = AdapterUtils.dpToPixels(activity, width);
            height = AdapterUtils.dpToPixels(activity, height);
            builder.setImageAcceptedSize(width, height);
        }

        // Bidding loads attach the ad markup; non-bidding loads leave it off, so adm may be null
        // there.
        if (isBidding) {
            builder.withBid(adm);
        }
        return builder.build();
    }

    private boolean isBannerSizeSupported(ISBannerSize bannerSize) {
        if (bannerSize == null) {
            IronLog.INTERNAL.error("bannerSize is null");
            return false;
        }

        // BANNER and RECTANGLE pass on any screen, and any description not listed is refused.
        switch (bannerSize.getDescription()) {
            case "BANNER":
            case "RECTANGLE":
                return true;
            case "SMART":
                // supports only phone size
                return !AdapterUtils.isLargeScreen(ContextProvider.getInstance().getCurrentActiveActivity());
            default:
                return false;
        }
    }

    private FrameLayout.LayoutParams createLayoutParams(int width, int height, boolean pixels) {
        // The dp-to-pixel conversion uses the current activity, so one must be available when
        // pixels is true.
        if (pixels) {
            Activity activity = ContextProvider.getInstance().getCurrentActiveActivity();
            return new FrameLayout.LayoutParams(AdapterUtils.dpToPixels(activity, width), AdapterUtils.dpToPixels(activity, height));
        }

        return new FrameLayout.LayoutParams(width, height);
    }

    private void setCoppa(String coppa) {
        // coppaValue is only logged; the SDK receives 0 for "0" and 1 for anything else.
        String coppaValue = coppa.equals("0") ? "Adult" : "Child";
        IronLog.INTERNAL.verbose("value = " + coppaValue);
        configBuilder.coppa(getCOPPAMetaDataValue(coppa));
    }

    public static boolean isValidCOPPAMetaData(String key, String value) {
        IronLog.INTERNAL.verbose("key = " + key + ", value = " + value);
        // The key match ignores case, but the value must be exactly "0" or "1"; e.g. key
        // pangle_coppa with value 1 is valid, while value true is not.
        return (key.equalsIgnoreCase("Pangle_COPPA") && (value.equals("0") || value.equals("1")));
    }

    public static int getCOPPAMetaDataValue(String data) {
        // Any input other than "0", including unexpected text, maps to 1.
        if (data.equals("0")) {
            return 0;
        } else {
            return 1;
        }
    }

    public static String getPangleDataValue() {
        // Builds a two-element array of name/value objects, mediation and adapter_version. Both
        // objects are added only after they are fully built, so if a JSONException occurs the
        // empty array's string is returned.
        JSONArray join = new JSONArray();
        try {
            JSONObject temp = new JSONObject();
            temp.put("name", "mediation");
            temp.put("value", "Ironsource");
            JSONObject pair = new JSONObject();
            pair.put("name", "adapter_version");
            pair.put("value", "4.3.14");
            join.put(temp);
            join.put(pair);
        } catch (JSONException e) {
            IronLog.INTERNAL.error("Error while creating Pangle data for init method");
        }
        IronLog.INTERNAL.verbose("pangleData = " + join.toString());
        return join.toString();
    }

    public void releaseMemory(IronSource.AD_UNIT adUnit, JSONObject config) {
        IronLog.INTERNAL.verbose("adUnit = " + adUnit);
        // Detaches the interaction listeners from each stored ad before dropping the ad and
        // listener maps for that ad unit. The availability maps and initializedPlacements are left
        // as they are, so a show for a cleared slot fails its ad and listener check.
        if (adUnit == IronSource.AD_UNIT.REWARDED_VIDEO) {
            for (TTRewardVideoAd ad : rewardedVideoAds.values()) {
                ad.setRewardAdInteractionListener(null);
            }
            rewardedVideoAds.clear();
            rewardedVideoListeners.clear();

        } else if (adUnit == IronSource.AD_UNIT.INTERSTITIAL) {
            for (TTFullScreenVideoAd ad : interstitialAds.values()) {
                ad.setFullScreenVideoAdInteractionListener(null);
            }
            interstitialAds.clear();
            interstitialListeners.clear();

        } else if (adUnit == IronSource.AD_UNIT.BANNER) {
            for (TTNativeExpressAd ad : bannerAds.values()) {
                ad.setExpressInteractionListener((TTNativeExpressAd.AdInteractionListener) null);
            }
            bannerAds.clear();
            bannerListeners.clear();
            bannerLayouts.clear();
        }
    }
}
