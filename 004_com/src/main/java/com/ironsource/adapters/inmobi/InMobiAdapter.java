/*
 * Bridges the IronSource mediation layer to the InMobi SDK for rewarded video, interstitial and
 * banner ads. Each ad unit first registers a smash listener keyed by the numeric placement ID,
 * then starts or joins one process-wide SDK init on the UI thread. Until the shared init state
 * settles, listeners wait and are answered through onNetworkInitCallbackSuccess or
 * onNetworkInitCallbackFailed. Loads create a fresh InMobi ad object per placement on the UI
 * thread and store it in a per-unit map that the readiness, show, reload and destroy calls read;
 * consent, age-restriction and CCPA values sit in static fields that feed the init call, load
 * extras and bidding tokens.
 */
package com.ironsource.adapters.inmobi;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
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
import com.ironsource.mediationsdk.metadata.MetaData;
import com.ironsource.mediationsdk.metadata.MetaDataUtils;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps its own listener and ad maps, while init state, consent values and the set
 * of adapters waiting for init are static and so shared by all instances; it joins that waiting
 * set as an INetworkInitCallbackListener.
 */
public class InMobiAdapter
        extends AbstractAdapter
        implements INetworkInitCallbackListener
{

    // ------------------ ADAPTER META DATA & DATA MEMBER ------------------ //

    // consent user value
    private static String gdprConsent = null;

    /**
     * Age-restriction flag held until init succeeds; null means no value was set, so nothing is
     * applied after init.
     */
    private static Boolean ageRestricted = null;

    // CCPA do not sell value
    private static Boolean ccpaDoNotSell = null;

    // - Adapter config keys
    private final String accountIdKey = "accountId";
    /**
     * The placementId value must parse as a long; it keys all the per-placement maps below and is
     * passed to InMobi as a number.
     */
    private final String placementIdKey = "placementId";
    /**
     * Extra key added to load and token requests only when a CCPA value has been set.
     */
    private static final String KEY_DO_NOT_SELL = "do_not_sell";

    // Adapter reported values
    private final String NETWORK_ANDROID_ADAPTER_VERSION = "4.3.16";

    // - Data Members
    private ConcurrentHashMap<String, InMobiInterstitial> rewardedVideoAds;
    /**
     * Keyed by placement ID; listeners stay registered so the deferred init callbacks can walk
     * this map and answer each placement.
     */
    private ConcurrentHashMap<String, RewardedVideoSmashListener> rewardedVideoListeners;
    /**
     * Holds the most recently created ad per placement; a new load replaces the earlier entry, and
     * the readiness and show calls read it.
     */
    private ConcurrentHashMap<String, InMobiInterstitial> interstitialAds;
    private ConcurrentHashMap<String, InterstitialSmashListener> interstitialListeners;
    /**
     * Entries are removed only by destroyBanner and releaseMemory; reloadBanner reloads whatever
     * is stored here.
     */
    private ConcurrentHashMap<String, InMobiBanner> bannerAds;
    private ConcurrentHashMap<String, BannerSmashListener> bannerListeners;
    /**
     * Placements registered through initRewardedVideoWithCallback only; on init success these get
     * an init-success callback, while placements found only in rewardedVideoListeners are loaded
     * straight away.
     */
    private CopyOnWriteArraySet<String> rewardedVideoPlacements;

    /**
     * Lifecycle of the one shared SDK init: NONE before any request, IN_PROGRESS once initSdk
     * starts it, and SUCCESS or ERROR as the settled states that the setup and bidding paths
     * answer from directly.
     */
    public enum InitState {
        INIT_STATE_NONE,
        INIT_STATE_IN_PROGRESS,
        INIT_STATE_SUCCESS,
        INIT_STATE_ERROR
    }

    // error codes
    public static int BN_FAILED_TO_RELOAD_ERROR_CODE = 103;

    /**
     * Guards the single call to InMobiSdk.init: compareAndSet lets only the first caller across
     * all instances start it, even when several init requests race.
     */
    private static AtomicBoolean initStarted = new AtomicBoolean(false);
    /**
     * Read by the setup, consent, metadata and bidding paths to decide whether to act on the SDK
     * at once or wait for init.
     */
    public static InitState mInitState = InitState.INIT_STATE_NONE;

    /**
     * Adapters waiting for the shared init result; being a HashSet, each adapter appears at most
     * once.
     */
    public static HashSet<INetworkInitCallbackListener> initCallbackListeners = new HashSet<>();

    /**
     * True once this adapter got the shared init result, so initSdk does not answer it again.
     */
    private boolean mInitResultDelivered = false;

    // start adapter
    public static InMobiAdapter startAdapter(String providerName)
    {
        // Each call builds a new, independent instance with empty maps; only the static fields are
        // shared between them.
        return new InMobiAdapter(providerName);
    }

    /**
     * Private, so instances come only from startAdapter.
     */
    private InMobiAdapter(String providerName)
    {
        super(providerName);
        rewardedVideoAds = new ConcurrentHashMap<>();
        rewardedVideoListeners = new ConcurrentHashMap<>();
        interstitialAds = new ConcurrentHashMap<>();
        interstitialListeners = new ConcurrentHashMap<>();
        bannerAds = new ConcurrentHashMap<>();
        bannerListeners = new ConcurrentHashMap<>();
        rewardedVideoPlacements = new CopyOnWriteArraySet<>();
        // Declares to the mediation layer that load-while-show is handled per instance.
        mLWSSupportState = LoadWhileShowSupportState.LOAD_WHILE_SHOW_BY_INSTANCE;
    }

    @Override
    public String getVersion()
    {
        return NETWORK_ANDROID_ADAPTER_VERSION;
    }

    @Override
    public String getCoreSDKVersion()
    {
        return InMobiSdk.getVersion();
    }

    /**
     * Static variant usable without an instance; any exception from the SDK lookup yields null
     * instead of propagating.
     */
    public static String getAdapterSDKVersion()
    {
        try {
            return InMobiSdk.getVersion();
        } catch (Exception ignored){}

        return null;
    }

    /**
     * Reports what the integration needs: the minimum SDK version, the InMobi ad activity to
     * declare and the Picasso library with its expected artifact; the activity argument is not
     * read.
     */
    public static IntegrationData getIntegrationData(Activity activity)
    {
        final String minSDKVersion = "4.3.16";

        IntegrationData integrationData = new IntegrationData("InMobi", minSDKVersion);

        integrationData.activities = new String[]{"com.inmobi.ads.rendering.InMobiAdActivity"};

        integrationData.externalLibs = new ArrayList<>();
        integrationData.externalLibs.add(new Pair<>("com.squareup.picasso.Picasso", "picasso:2.71828"));

        return integrationData;
    }

    /**
     * Stores consent as the string "true" or "false" so buildGdprConsentJson can pass it on;
     * before init succeeds only the stored value changes and the SDK receives it through the init
     * call.
     */
    @Override
    protected void setConsent(boolean consent)
    {
        // remember user consent
        gdprConsent = Boolean.toString(consent);

        // Once init has succeeded the new consent is pushed to the SDK directly; otherwise it
        // waits for the init call to carry it.
        if (mInitState == InitState.INIT_STATE_SUCCESS) {
            // update sdk with new consent
            IronLog.ADAPTER_API.verbose(getProviderName() + " consent = " + consent);
            InMobiSdk.updateGDPRConsent(buildGdprConsentJson());
        }
    }

    /**
     * Only the first value of the list is used; an empty list is ignored.
     */
    @Override
    protected void setMetaData(String key, List<String> values)
    {

        if (values.isEmpty()) {
            return;
        }

        String value = values.get(0);
        IronLog.ADAPTER_API.verbose("key = " + key + ", value = " + value);

        // CCPA values are stored and take effect on the next buildExtras call, that is the next
        // regular load or token request; they are never pushed to the SDK directly.
        if (MetaDataUtils.isValidCCPAMetaData(key, value)) {
            ccpaDoNotSell = MetaDataUtils.getMetaDataBooleanValue(value);
        } else {
            // set regular data
            value = MetaDataUtils.formatValueForType(value, MetaData.MetaDataValueTypes.META_DATA_VALUE_BOOLEAN);
            // Non-CCPA values are first normalised to a boolean string, then only the two
            // age-restriction keys are acted on, compared case-insensitively.
            if (isAgeRestrictedMetaData(key, value)) {
                setAgeRestricted(MetaDataUtils.getMetaDataBooleanValue(value));
            }
        }

    }

    /**
     * Applies the flag now if init succeeded; otherwise keeps it in the static field so
     * onNetworkInitCallbackSuccess can apply it later.
     */
    private void setAgeRestricted(boolean ageRestricted) {
        if (mInitState == InitState.INIT_STATE_SUCCESS) {
            IronLog.ADAPTER_API.verbose("isAgeRestricted = " + ageRestricted);
            InMobiSdk.setIsAgeRestricted(ageRestricted);
        } else {
            // applied once the SDK init succeeds
            InMobiAdapter.ageRestricted = ageRestricted;
        }
    }

    /**
     * Example: key "LEVELPLAY_CHILD_DIRECTED" with value "true" matches; the same key with an
     * empty value does not.
     */
    private boolean isAgeRestrictedMetaData(String key, String value) {
        return (key.equalsIgnoreCase("inMobi_AgeRestricted")
                || key.equalsIgnoreCase("LevelPlay_Child_Directed"))
                && !TextUtils.isEmpty(value);
    }

    /**
     * Builds a fresh map per call, so the current CCPA value is read each time. Example: with
     * ccpaDoNotSell true the map holds tp=c_supersonic, tp-ver=4.3.16 and do_not_sell=1; with it
     * unset, do_not_sell is left out.
     */
    private Map<String, String> buildExtras(){
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("tp", "c_supersonic");
        extraMap.put("tp-ver", getVersion());
        if(ccpaDoNotSell != null){
            extraMap.put(KEY_DO_NOT_SELL, ccpaDoNotSell ? "1" : "0");
        }
        return extraMap;
    }

    /**
     * Callers post this to the UI thread; the config argument is not read here.
     */
    private void initSdk(Activity activity, String id, JSONObject config) {

        // The adapter is added only while init has not finished, so every adapter that asked
        // before the result arrives is told about it. Once the state is SUCCESS or ERROR, an
        // adapter that missed the result is answered here at once. It is a set, so repeated
        // calls from the same adapter keep one entry.
        if (mInitState == InitState.INIT_STATE_NONE || mInitState == InitState.INIT_STATE_IN_PROGRESS) {
            initCallbackListeners.add(this);
        } else if (!mInitResultDelivered && mInitState == InitState.INIT_STATE_SUCCESS) {
            onNetworkInitCallbackSuccess();
        } else if (!mInitResultDelivered && mInitState == InitState.INIT_STATE_ERROR) {
            onNetworkInitCallbackFailed("InMobi Sdk failed to initiate");
        }

        // Registration above runs before this check, so the adapter that starts the init is
        // already waiting in the set; later callers skip this block and just wait.
        if (initStarted.compareAndSet(false, true)) {
            IronLog.ADAPTER_API.verbose("account_id = " + id);

            // init the InMobi SDK
            mInitState = InitState.INIT_STATE_IN_PROGRESS;

            // InMobi debug
            InMobiSdk.setLogLevel(isAdaptersDebugEnabled() ? InMobiSdk.LogLevel.DEBUG : InMobiSdk.LogLevel.NONE);

            InitListener
                    listener = new InitListener();
            // Consent JSON is built from the value known at this moment; later changes go through
            // setConsent.
            InMobiSdk.init(activity, id, buildGdprConsentJson(), listener);

        }
    }

    // ------------------ REWARDED VIDEO API ------------------ //

    @Override
    public void initRewardedVideoWithCallback(String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener) {

        // optString yields an empty string for a missing key, which then fails the checks below.
        final String placementId = config.optString(placementIdKey);
        final String accountId = config.optString(accountIdKey);

        if (listener == null) {
            IronLog.INTERNAL.error(getProviderName() + " failed: null listener");
            return;
        }

        // A non-numeric ID is rejected here because loads later parse it with Long.parseLong.
        if (!isValidPlacementId(placementId)) {
            IronLog.INTERNAL.error("placementId is empty");
            listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError("Missing placementId", "Rewarded Video"));
            return;
        }

        if (TextUtils.isEmpty(accountId)) {
            listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError(
                    "empty accountId for placementID - " + placementId, "Rewarded Video"));
            return;
        }

        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + placementId + ">");

        // Listener and placement are registered before the state check so that an init settling
        // later can still find and answer them.
        rewardedVideoListeners.put(placementId, listener);
        rewardedVideoPlacements.add(placementId);

        // A settled state is answered at once; otherwise the SDK init is started or joined on the
        // UI thread.
        if (mInitState == InitState.INIT_STATE_SUCCESS) {
            IronLog.ADAPTER_API.verbose("initRewardedVideo: " + getProviderName() + " init rv " + placementId);
            listener.onRewardedVideoInitSuccess();
        } else if (mInitState == InitState.INIT_STATE_ERROR) {
            IronLog.ADAPTER_API.verbose("initRewardedVideo - onRewardedVideoInitFailed");
            listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError("InMobi Sdk failed to initiate", "Rewarded Video"));
        } else {
            postOnUIThread(new Runnable() {

                @Override
                public void run() {
                    // The active activity is looked up when the runnable runs, not when the
                    // request was made.
                    initSdk(ContextProvider.getInstance().getCurrentActiveActivity(), accountId, config);
                }
            });
        }
    }

    /**
     * Unlike initRewardedVideoWithCallback, failures are reported as availability false, and the
     * placement is not added to rewardedVideoPlacements, so a later init success loads it instead
     * of sending init success.
     */
    @Override
    public void initAndLoadRewardedVideo(String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener) {

        final String placementId = config.optString(placementIdKey);
        final String accountId = config.optString(accountIdKey);

        if (listener == null) {
            IronLog.INTERNAL.error(getProviderName() + " failed: null listener");
            return;
        }

        if (!isValidPlacementId(placementId)) {
            IronLog.INTERNAL.error("placementId is empty");
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }

        if (TextUtils.isEmpty(accountId)) {
            IronLog.INTERNAL.error(getProviderName() + " failed: empty account ID <" + placementId + ">");
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }

        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + placementId + ">");

        rewardedVideoListeners.put(placementId, listener);

        if (mInitState == InitState.INIT_STATE_SUCCESS) {
            IronLog.ADAPTER_API.verbose("initRewardedVideo: " + getProviderName() + " load rv " + placementId);
            // Init has already succeeded, so the ad is loaded straight away without server data.
            loadRewardedVideoAd(placementId, null);
        } else if (mInitState == InitState.INIT_STATE_ERROR) {
            IronLog.ADAPTER_API.verbose("initRewardedVideo - onRewardedVideoAvailabilityChanged(false)");
            listener.onRewardedVideoAvailabilityChanged(false);
        } else {
            postOnUIThread(new Runnable() {

                @Override
                public void run() {
                    initSdk(ContextProvider.getInstance().getCurrentActiveActivity(), accountId, config);
                }
            });
        }
    }




    /**
     * Creates a new InMobiInterstitial per load on the UI thread and replaces any earlier ad
     * stored for the placement. A null serverData means a regular load with extras; otherwise the
     * bid payload is passed as UTF-8 bytes.
     */
    private void loadRewardedVideoAd(final String placementId, final String serverData) {

        IronLog.ADAPTER_API.verbose("loadRewardedVideo with placement id: " + placementId);
        postOnUIThread(new Runnable() {

            @Override
            public void run() {
                IronLog.ADAPTER_API.verbose("create InMobi ad with placementId: " + placementId);
                // Precondition: the placement ID is numeric, as parseLong requires.
                long longPlacementId = Long.parseLong(placementId);
                // The listener may be null if the placement was never registered; the encoding
                // failure branch checks for that before calling it.
                RewardedVideoSmashListener rewardedVideoSmashListener = rewardedVideoListeners.get(placementId);
                RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener(rewardedVideoSmashListener, placementId);
                Activity currentActivity = ContextProvider.getInstance().getCurrentActiveActivity();
                final InMobiInterstitial ad = new InMobiInterstitial(currentActivity, longPlacementId, rewardedVideoAdListener);
                // Stored before loading so isRewardedVideoAvailable can see the ad and report it
                // ready once it finishes loading.
                rewardedVideoAds.put(placementId, ad);
                IronLog.ADAPTER_API.verbose("loadRewardedVideo InMobi ad with placementId: " + placementId);
                if(serverData == null) {
                    ad.setExtras(buildExtras());
                    ad.load();
                } else {
                    try {
                        // Bid payload handed over as UTF-8 bytes; extras are not set on this path.
                        ad.load(serverData.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        if (rewardedVideoSmashListener != null) {
                            rewardedVideoSmashListener.onRewardedVideoAvailabilityChanged(false);
                        }
                    }
                }

            }
        });
    }

    @Override
    public boolean isRewardedVideoAvailable(JSONObject config) {

        // Mandatory - placement id is mandatory for Rewarded Video Smash Adapters
        final String placementId = config.optString(placementIdKey);

        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + placementId + ">");

        InMobiInterstitial inMobiInterstitial = rewardedVideoAds.get(placementId);
        // An unknown placement, a never-loaded ad and an ad still loading all report false.
        return inMobiInterstitial != null && inMobiInterstitial.isReady();
    }

    @Override
    public void fetchRewardedVideoForAutomaticLoad(JSONObject config, RewardedVideoSmashListener listener) {
        // Mandatory - placement id is mandatory for Rewarded Video Smash Adapters
        final String placementId = config.optString(placementIdKey);

        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + placementId + ">");

        // The passed listener is not used; callbacks go to the one registered for the placement.
        loadRewardedVideoAd(placementId, null);
    }

    @Override
    public void loadRewardedVideoForBidding(JSONObject config, RewardedVideoSmashListener listener, final String serverData) {

        // Mandatory - placement id is mandatory for Rewarded Video Smash Adapters
        final String placementId = config.optString(placementIdKey);

        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + placementId + ">");

        // Bidding path: the serverData string becomes the payload of the ad load.
        loadRewardedVideoAd(placementId, serverData);
    }

    @Override
    public void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener) {

        final String placementId = config.optString(placementIdKey);

        if (listener == null) {
            IronLog.INTERNAL.error(getProviderName() + " failed: null listener <" + placementId + ">");
            return;
        }

        // Availability is reported false before the ready check, so the mediation layer treats the
        // ad as used whether or not the show goes ahead.
        listener.onRewardedVideoAvailabilityChanged(false);

        // Read before the readiness check; isRewardedVideoAvailable reads the same map entry
        // again.
        final InMobiInterstitial ad = rewardedVideoAds.get(placementId);
        if (!isRewardedVideoAvailable(config)) {
            IronLog.INTERNAL.error(getProviderName() + " failed: InMobi ad isn't ready <" + placementId + ">");
            listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildGenericError("Rewarded Video"));
            return;
        }
        // show runs on the UI thread against the instance captured above, even if a new load
        // replaces the map entry in the meantime.
        postOnUIThread(new Runnable() {

            @Override
            public void run() {
                IronLog.ADAPTER_API.verbose("show InMobi ad with placementId: " + placementId);
                ad.show();
            }
        });
    }

    // returns the bidding token from the InMobi SDK
    @Override
    public Map<String, Object> getRewardedVideoBiddingData(JSONObject config) {
        // Null until init has succeeded; see getBiddingToken.
        return getBiddingToken();
    }

    // ------------------ INTERSTITIAL API ------------------ //
    @Override
    public void initInterstitial(String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {
        // Regular and bidding interstitial init both go through setupInterstitial; appKey and
        // userId are not used.
        IronLog.ADAPTER_API.verbose("");
        setupInterstitial(config, listener);
    }

    @Override
    public void initInterstitialForBidding(String s, String userId, JSONObject config, InterstitialSmashListener listener) {
        IronLog.ADAPTER_API.verbose("");
        setupInterstitial(config, listener);
    }

    @Override
    public void loadInterstitial(final JSONObject config, final InterstitialSmashListener listener) {
        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + config.optString("placementId") + ">");
        // A null serverData selects the regular load with extras.
        loadInterstitialAd(config, listener, null);
    }

    @Override
    public void loadInterstitialForBidding(JSONObject config, InterstitialSmashListener listener, String serverData) {
        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + config.optString(placementIdKey) + ">");
        // A non-null serverData selects the bid payload load.
        loadInterstitialAd(config, listener, serverData);
    }

    @Override
    public void showInterstitial(final JSONObject config, InterstitialSmashListener listener) {

        final String placementId = config.optString(placementIdKey);

        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + placementId + ">");

        if (listener == null) {
            IronLog.INTERNAL.error(getProviderName() + " failed: null listener");
            return;
        }

        // The captured instance is the one shown, tied to the ad that passes the readiness check
        // below.
        final InMobiInterstitial inMobiInterstitial = interstitialAds.get(placementId);
        if (!isInterstitialReady(config)) {

            IronLog.INTERNAL.error(getProviderName() + " failed: inMobiInterstitial isn't ready <" + placementId + ">");
            listener.onInterstitialAdShowFailed(ErrorBuilder.buildGenericError("Interstitial"));
            return;
        }
        postOnUIThread(new Runnable() {

            @Override
            public void run() {
                IronLog.ADAPTER_API.verbose(getProviderName() + "showInterstitial InMobi ad <" + placementId + ">");
                inMobiInterstitial.show();
            }
        });
    }

    /**
     * Validates the config, registers the listener by placement, then answers from the settled
     * init state or starts or joins the SDK init; registering first lets the deferred init
     * callbacks reach the listener.
     */
    private void setupInterstitial(final JSONObject config, final InterstitialSmashListener listener) {

        final String placementId = config.optString(placementIdKey);
        final String accountId = config.optString(accountIdKey);

        if (listener == null) {
            IronLog.INTERNAL.error(getProviderName() + " failed: null listener");
            return;
        }

        if (!isValidPlacementId(placementId)) {
            IronLog.INTERNAL.error("placementId is empty");
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("Missing placementId", "Interstitial"));
            return;
        }

        if (TextUtils.isEmpty(accountId)) {
            IronLog.INTERNAL.error(getProviderName() + " failed: empty account ID <" + placementId + ">");
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError(" Empty account ID", "Interstitial"));
            return;
        }

        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + placementId + ">");

        interstitialListeners.put(placementId, listener);

        // A direct failure here uses a generic init error, while the deferred failure path uses
        // code 508 with the SDK message.
        if (mInitState == InitState.INIT_STATE_SUCCESS) {
            IronLog.ADAPTER_API.verbose(getProviderName() + "onInterstitialInitSuccess with placementId:" + placementId);
            listener.onInterstitialInitSuccess();
        } else if (mInitState == InitState.INIT_STATE_ERROR) {
            IronLog.ADAPTER_API.verbose(getProviderName() + "onInterstitialInitFailed with placementId:" + placementId);
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("Init Failed", "Interstitial"));
        } else {
            postOnUIThread(new Runnable() {

                @Override
                public void run() {
                    initSdk(ContextProvider.getInstance().getCurrentActiveActivity(), accountId, config);
                }
            });
        }

    }

    /**
     * Validates the listener and ID, then on the UI thread creates a new ad bound to an
     * InterstitialAdListener for this placement and loads it; account ID and init state are not
     * checked here.
     */
    private void loadInterstitialAd(final JSONObject config, final InterstitialSmashListener listener, final String serverData) {

        final String placementId = config.optString(placementIdKey);

        if (listener == null) {
            IronLog.INTERNAL.error(getProviderName() + " failed: null listener <" + placementId + ">");
            // can't use the listener here
            return;
        }

        // Checked before posting so parseLong inside the runnable gets a numeric ID.
        if (!isValidPlacementId(placementId)) {
            IronLog.INTERNAL.error(getProviderName() + " failed: invalid placement ID <" + placementId + ">");
            listener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("Interstitial"));
            return;
        }

        postOnUIThread(new Runnable() {

            @Override
            public void run() {
                IronLog.ADAPTER_API.verbose(getProviderName() + " create InMobi ad with placement:<" + placementId + ">");
                long longPlacementId = Long.parseLong(placementId);
                InterstitialAdListener interListener = new InterstitialAdListener(listener, placementId);
                Activity currentActivity = ContextProvider.getInstance().getCurrentActiveActivity();
                final InMobiInterstitial inMobiInterstitial = new InMobiInterstitial(currentActivity, longPlacementId, interListener);
                // Replaces any earlier ad for the placement, so isInterstitialReady and
                // showInterstitial see only the latest load.
                interstitialAds.put(placementId, inMobiInterstitial);
                IronLog.ADAPTER_API.verbose(getProviderName() + "loadInterstitial InMobi ad with placement:<" + placementId + ">");
                if (serverData == null){
                    inMobiInterstitial.setExtras(buildExtras());
                    inMobiInterstitial.load();
                } else {
                    try {
                        // An encoding failure is reported as a load failure naming the placement
                        // ID.
                        inMobiInterstitial.load(serverData.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        IronSourceError error = ErrorBuilder.buildLoadFailedError("Interstitial", getProviderName(), "Couldn't parse server data for placementId = " + placementId);
                        listener.onInterstitialAdLoadFailed(error);
                    }
                    
                }
            }
        });
    }

    @Override
    public boolean isInterstitialReady(JSONObject config) {

        final String placementId = config.optString(placementIdKey);

        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + placementId + ">");

        final InMobiInterstitial inMobiInterstitial = interstitialAds.get(placementId);
        // False when no ad has been created yet for the placement or the latest one is still
        // loading.
        return inMobiInterstitial != null && inMobiInterstitial.isReady();
    }

    // returns the bidding token from the InMobi SDK
    @Override
    public Map<String, Object> getInterstitialBiddingData(JSONObject config) {
        return getBiddingToken();
    }


    // ------------------ BANNER API ------------------ //

    @Override
    public void initBanners(String appKey, String userId, JSONObject config, BannerSmashListener listener) {
        // Both banner init paths share setupBanner.
        IronLog.ADAPTER_API.verbose("");
        setupBanner(config, listener);
    }

    @Override
    public void initBannerForBidding(String appKey, String userId, JSONObject config, BannerSmashListener listener) {
        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + config.optString(placementIdKey) + ">");
        setupBanner(config, listener);
    }

    @Override
    public void loadBanner(IronSourceBannerLayout banner, final JSONObject config, BannerSmashListener listener) {
        IronLog.ADAPTER_API.verbose("");
        // A null serverData selects a regular load with extras.
        loadBannerAd(banner, config, listener, null);
    }

    @Override
    public void loadBannerForBidding(IronSourceBannerLayout banner, final JSONObject config, final BannerSmashListener listener, final String serverData) {
        IronLog.ADAPTER_API.verbose("");
        loadBannerAd(banner, config, listener, serverData);

    }

    /**
     * Same pattern as setupInterstitial: validate, register the listener by placement, then answer
     * from the settled init state or start or join the SDK init.
     */
    private void setupBanner(final JSONObject config, BannerSmashListener listener) {
        final String placementId = config.optString(placementIdKey);
        final String accountId = config.optString(accountIdKey);


        if (listener == null) {
            IronLog.INTERNAL.error(getProviderName() + " listener == null");
            return;
        }

        if (!isValidPlacementId(placementId)) {
            IronLog.INTERNAL.error("placementId is empty");
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("Missing placementId", "Banner"));
            return;
        }

        if (TextUtils.isEmpty(accountId)) {
            IronLog.INTERNAL.error(getProviderName() + " failed: invalid account ID <" + placementId + ">");
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("Empty account ID", "Banner"));
            return;
        }

        // Registered here so both the deferred init callbacks and reloadBanner's failure path can
        // find the listener.
        bannerListeners.put(placementId, listener);

        if (mInitState == InitState.INIT_STATE_SUCCESS) {
            IronLog.ADAPTER_API.verbose("initBanners: succeeded with placementId - " + placementId);
            listener.onBannerInitSuccess();
        } else if (mInitState == InitState.INIT_STATE_ERROR) {
            IronLog.ADAPTER_API.verbose("initBanners: failed with placementId - " + placementId);
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("Init Failed", "Banner"));
        } else {
            postOnUIThread(new Runnable() {

                @Override
                public void run() {
                    initSdk(ContextProvider.getInstance().getCurrentActiveActivity(), accountId, config);
                }
            });
        }

    }


    /**
     * Validates inputs and maps the requested size to dp dimensions before posting; on the UI
     * thread it builds layout params in pixels, creates the banner with a BannerAdListener holding
     * those params, stores it and loads it. Any exception inside the runnable is reported as a
     * load failure.
     */
    private void loadBannerAd(final IronSourceBannerLayout banner, final JSONObject config, final BannerSmashListener listener, final String serverData) {

        final String placementId = config.optString(placementIdKey);

        if (listener == null) {
            IronLog.INTERNAL.error(getProviderName() + " listener == null");
            return;
        }

        if (banner == null) {
            IronLog.INTERNAL.error(getProviderName() + " banner == null");
            listener.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError("Banner"));
            return;
        }

        // Screen size only matters for SMART: on a large screen it maps to 728x90, otherwise to
        // 320x50.
        final BannerDimensions dpSize = getBannerDimensions(banner.getSize(), AdapterUtils.isLargeScreen(ContextProvider.getInstance().getCurrentActiveActivity()));
        // Null means the size description is none of the handled ones.
        if (dpSize == null) {
            IronLog.INTERNAL.error(getProviderName() + " dpSize == null");
            listener.onBannerAdLoadFailed(ErrorBuilder.unsupportedBannerSize("InMobi"));
            return;
        }

        postOnUIThread(new Runnable() {

            @Override
            public void run() {

                try {
                    int pixelsWidth, pixelsHeight;
                    // Pixel sizes for the layout params come from dpToPixels against the current
                    // activity, while the banner itself gets the dp values below.
                    pixelsWidth = AdapterUtils.dpToPixels(ContextProvider.getInstance().getCurrentActiveActivity(), dpSize.getWidth());
                    pixelsHeight = AdapterUtils.dpToPixels(ContextProvider.getInstance().getCurrentActiveActivity(), dpSize.getHeight());
                    // The centered params are handed to BannerAdListener rather than applied here.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pixelsWidth, pixelsHeight);
                    params.gravity = Gravity.CENTER;


                    long longPlacementId = Long.parseLong(placementId);
                    final InMobiBanner bannerAd = new InMobiBanner(ContextProvider.getInstance().getCurrentActiveActivity(), longPlacementId);
                    bannerAd.setListener(new BannerAdListener(listener, placementId, params));
                    bannerAd.setBannerSize(dpSize.getWidth(), dpSize.getHeight());
                    // Stored before loading so reloadBanner and destroyBanner can find it.
                    bannerAds.put(placementId, bannerAd);

                    IronLog.ADAPTER_API.verbose("loadBanner InMobi ad");

                    if (serverData == null) {
                        bannerAd.setExtras(buildExtras());
                        bannerAd.load();
                    } else {
                        try {
                            // Bid payload as UTF-8 bytes; extras are not set on this path.
                            bannerAd.load(serverData.getBytes("UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            IronSourceError error = ErrorBuilder.buildLoadFailedError("Banner", getProviderName(), "Couldn't parse server data for placementId = " + placementId);
                            listener.onBannerAdLoadFailed(error);
                        }
                    }
                } catch (Exception e) {
                    // Catches anything thrown while building or loading, for example a
                    // NumberFormatException for a placement ID such as "abc", and reports it with
                    // the exception message.
                    IronSourceError error = ErrorBuilder.buildLoadFailedError("InMobiAdapter loadBanner exception " + e.getMessage());

                    listener.onBannerAdLoadFailed(error);
                }

            }
        });
    }

    /**
     * Reloads the stored banner without extras or server data; if none is stored, the listener
     * registered in setupBanner gets error code 103. The listener argument is not used.
     */
    @Override
    public void reloadBanner(IronSourceBannerLayout banner, final JSONObject config, BannerSmashListener listener) {
        final String placementId = config.optString(placementIdKey);

        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + placementId + ">");

        postOnUIThread(new Runnable() {

            @Override
            public void run() {
                InMobiBanner inMobiBanner = bannerAds.get(placementId);
                if(inMobiBanner != null) {
                    IronLog.ADAPTER_API.verbose("reloadBanner: " + getProviderName() + " reload bn " + placementId);
                    inMobiBanner.load();
                } else {
                    IronLog.INTERNAL.error("reloadBanner: " + getProviderName() + " failed - banner is null for placement <" + placementId + ">");
                    BannerSmashListener listener = bannerListeners.get(placementId);
                    if (listener != null) {
                        String message = getProviderName() + " banner, reloadBanner failed placementID <" + placementId + ">";
                        IronLog.INTERNAL.verbose(message);
                        // BN_FAILED_TO_RELOAD_ERROR_CODE marks a reload with nothing stored for
                        // the placement.
                        IronSourceError error = new IronSourceError(BN_FAILED_TO_RELOAD_ERROR_CODE, message);
                        listener.onBannerAdLoadFailed(error);
                    }
                }
            }
        });

    }

    /**
     * Destroys and removes the banner on the UI thread; an unknown placement is ignored. The
     * registered listener is kept.
     */
    @Override
    public void destroyBanner(JSONObject config) {

        final String placementId = config.optString(placementIdKey);

        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + placementId + ">");

        postOnUIThread(new Runnable() {

            @Override
            public void run() {
                InMobiBanner inMobiBanner = bannerAds.get(placementId);
                if(inMobiBanner != null){
                    IronLog.ADAPTER_API.verbose(getProviderName() + " < destroyBanner InMobi ad, with placementId - " + placementId + ">");
                    inMobiBanner.destroy();
                    bannerAds.remove(placementId);
                }
            }
        });


    }

    @Override
    public Map<String, Object> getBannerBiddingData(final JSONObject config) {
        return getBiddingToken();
    }


    // ------------------ NETWORK INIT CALLBACKS ------------------ //
    @Override
    public void onNetworkInitCallbackSuccess() {
        // Set first so a later initSdk call from this adapter does not deliver the result a second
        // time.
        mInitResultDelivered = true;

        // Applies an age-restriction value stored before init; setAgeRestricted pushes it to the
        // SDK only if the shared state already reads SUCCESS, otherwise it stays stored.
        if (ageRestricted != null) {
            setAgeRestricted(ageRestricted.booleanValue());
        }

        for (String placementId : rewardedVideoListeners.keySet()) {

            // Example: with placement 111 in both collections and 222 only in the listener map,
            // 111 is told init succeeded and 222 starts a load without server data.
            if (rewardedVideoPlacements.contains(placementId)) {

                rewardedVideoListeners.get(placementId).onRewardedVideoInitSuccess();

            } else {

                // don't initRV, call load
                loadRewardedVideoAd(placementId, null);
            }
        }

        // Each registered interstitial and banner listener is told init succeeded.
        for (InterstitialSmashListener listener : interstitialListeners.values()) {
            listener.onInterstitialInitSuccess();
        }

        for (BannerSmashListener listener : bannerListeners.values()) {
            listener.onBannerInitSuccess();
        }

    }

    @Override
    public void onNetworkInitCallbackFailed(String error) {
        // Set first for the same reason as in the success callback.
        mInitResultDelivered = true;

        String errorMsg = "init failed:" + error;

        // Mirrors the success loop: callback-init placements get an init failure, load-only
        // placements report availability false.
        for (String placementId : rewardedVideoListeners.keySet()) {

            if (rewardedVideoPlacements.contains(placementId)) {

                rewardedVideoListeners.get(placementId).onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError(error, "Rewarded Video"));

            } else {

                rewardedVideoListeners.get(placementId).onRewardedVideoAvailabilityChanged(false);
            }
        }

        for (InterstitialSmashListener listener : interstitialListeners.values()) {
            // Code 508 with the message prefixed; e.g. initSdk's own call gives "init
            // failed:InMobi Sdk failed to initiate".
            listener.onInterstitialInitFailed(new IronSourceError(508, errorMsg));
        }

        for (BannerSmashListener listener : bannerListeners.values()) {
            listener.onBannerInitFailed(new IronSourceError(508, errorMsg));
        }
    }

    /**
     * Empty body; this adapter takes no action here.
     */
    @Override
    public void onNetworkInitCallbackLoadSuccess(String s) {

    }


    // ------------------ HELPER FUNCTIONS ------------------ //
    private boolean isValidPlacementId(String placementId) {

        // Valid means parseable as a signed long: "12345" passes, while "", null, "12a" and values
        // beyond Long.MAX_VALUE fail.
        try {
            Long.parseLong(placementId);
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    private JSONObject buildGdprConsentJson() {

        // Empty JSON when no consent was set; otherwise gdpr_consent_available holds the stored
        // "true" or "false" string.
        JSONObject consentInfo = new JSONObject();

        try {

            // set gdpr
            if (!TextUtils.isEmpty(gdprConsent))
                consentInfo.put("gdpr_consent_available", gdprConsent);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return consentInfo;
    }

    /**
     * Converts an ISBannerSize to the closest IMBanner dimensions.
     */
    private BannerDimensions getBannerDimensions(ISBannerSize size, boolean isLarge) {
        // Matches on the size description string; LARGE is served as the 320x50 standard banner,
        // and CUSTOM passes the caller's width and height through unchanged.
        switch (size.getDescription()) {
            case "BANNER":
            case "LARGE":
                return new BannerDimensions(320, 50);
            case "RECTANGLE":
                return new BannerDimensions(300, 250);
            case "SMART":
                if (isLarge) {
                    return new BannerDimensions(728, 90);
                } else {
                    return new BannerDimensions(320, 50);
                }
            case "CUSTOM":
                return new BannerDimensions(size.getWidth(), size.getHeight());
            default:
                // Any other description returns null, which loadBannerAd reports as an unsupported
                // size.
                return null;
        }
    }

    /**
     * Returns null before a successful init, so no token is requested early; otherwise asks InMobi
     * for a token with the current extras and wraps it under the key "token".
     */
    private Map<String, Object> getBiddingToken() {
        if (mInitState != InitState.INIT_STATE_SUCCESS) {
            IronLog.INTERNAL.verbose("returning null as token since init did not finish");
            return null;
        }
        String token = InMobiSdk.getToken(buildExtras(), "");
        // A null or empty token becomes "", so the map carries a non-null string.
        token = TextUtils.isEmpty(token) ? "" : token;
        IronLog.ADAPTER_API.verbose("token = " + token);
        Map<String, Object> ret = new HashMap<>();
        ret.put("token", token);
        return ret;
    }


    /**
     * Only the banner unit frees anything: on the UI thread each stored banner is destroyed, then
     * both banner maps are cleared; rewarded and interstitial objects are kept.
     */
    @Override
    public void releaseMemory(IronSource.AD_UNIT adUnit, JSONObject config) {
        IronLog.INTERNAL.verbose("adUnit = " + adUnit);
        if (adUnit == IronSource.AD_UNIT.BANNER) {
            postOnUIThread(new Runnable() {

                @Override
                public void run() {
                    for (InMobiBanner bannerAd : bannerAds.values()) {
                        if (bannerAd != null) {
                            bannerAd.destroy();
                        }
                    }
                    // Cleared after the loop so each stored banner is destroyed first; with the
                    // listeners gone, reloadBanner has no listener to report failures to
                    // afterwards.
                    bannerAds.clear();
                    bannerListeners.clear();

                }
            });
        }
    }


    // ------------------ HELPER CLASSES ------------------ //

    private class BannerDimensions {

        /**
         * Dimensions in dp as produced by getBannerDimensions; loadBannerAd converts them to
         * pixels for the layout params only.
         */
        private int width;
        private int height;

        private BannerDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }

        int getWidth() {
            return width;
        }

        int getHeight() {
            return height;
        }
    }
}
