/*
 * Connects the mediation layer's rewarded video and interstitial calls to the HyprMX SDK, keyed by
 * the propertyId in each config. The init methods check the config, store the smash listener for
 * the placement and start a single SDK initialization on the main thread. After initialization
 * succeeds, Placement objects are created either by the init callback or by a later init call, and
 * each gets a per-placement listener that forwards SDK callbacks to the matching smash listener
 * and updates the availability maps. Rewarded placements load at once, while interstitial
 * placements wait for loadInterstitial. All state lives in atomic flags and concurrent maps:
 * public methods synchronize on the adapter, and SDK calls are posted to the main looper.
 */
package com.ironsource.adapters.hyprmx;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyprmx.android.sdk.consent.ConsentStatus;
import com.hyprmx.android.sdk.core.HyprMX;
import com.hyprmx.android.sdk.core.HyprMXErrors;
import com.hyprmx.android.sdk.core.HyprMXIf;
import com.hyprmx.android.sdk.placement.Placement;
import com.hyprmx.android.sdk.placement.PlacementListener;
import com.hyprmx.android.sdk.placement.RewardedPlacementListener;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Instances are built only through startAdapter, because the constructor is private. Every map
 * below is keyed by the propertyId string that each config carries.
 */
public class HyprMXAdapter extends AbstractAdapter {

    // Rewarded video
    private ConcurrentHashMap<String, RewardedVideoSmashListener> mPlacementIdToRvSmashListener;
    /**
     * Placement objects exist only after SDK init has succeeded. fetchRewardedVideo uses the
     * presence of a key here to decide whether to reload the placement or to report it
     * unavailable.
     */
    private ConcurrentHashMap<String, Placement> mPlacementIdRvAd;
    /**
     * Last known availability for each placement. A missing key counts as unavailable. The value
     * is set true only when a smash listener is registered for the placement, and
     * showRewardedVideo resets it to false.
     */
    private ConcurrentHashMap<String, Boolean> mRvAdsAvailability;

    // Interstitial
    private ConcurrentHashMap<String, InterstitialSmashListener> mPlacementIdToIsSmashListener;
    /**
     * Filled either by initInterstitial, when init has already succeeded, or by the loop in
     * initializationComplete. loadInterstitial fails for any placement that is not here.
     */
    private ConcurrentHashMap<String, Placement> mPlacementIdIsAd;
    /**
     * Unlike the rewarded map, onAdAvailable writes true here even when no smash listener is
     * registered for the placement.
     */
    private ConcurrentHashMap<String, Boolean> mInterstitialAdsAvailability;

    /**
     * Flipped by compareAndSet in initSDK, so HyprMX.initialize is posted at most once per
     * adapter, even when both ad units call init.
     */
    private AtomicBoolean mDidCallInitSdk;
    /**
     * Meaningful only once mDidInitFinished is true; it records which of the two SDK callbacks
     * fired.
     */
    private AtomicBoolean mDidInitSucceed;
    /**
     * While this is false, the init methods only register listeners and leave notification to the
     * initialization callbacks.
     */
    private AtomicBoolean mDidInitFinished;
    /**
     * Stays UNKNOWN until setConsent is called. Its value is passed to initialize and is replayed
     * to the SDK after initialization completes.
     */
    private ConsentStatus mConsent = ConsentStatus.CONSENT_STATUS_UNKNOWN;

    // hyprmx adapter version info
    private static final String VERSION = "4.1.2";
    private static final String GitHash = "2cbeb419b";

    // keys
    private final String KEY_PROPERTY_ID = "propertyId";
    private final String KEY_DISTRIBUTOR_ID = "distributorId";
    /**
     * Name of the private preferences file, and the key in it, where getUserId keeps a generated
     * user id so the same id is reused across launches.
     */
    private final String KEY_HYPRMX_PREFS = "hyprmx_prefs";
    private final String KEY_HYPRMX_USER_ID = "hyprUserId";


    /**
     * All maps start empty and all three init flags start false, so the first init call always
     * reaches initSDK's compareAndSet.
     */
    private HyprMXAdapter(String providerName) {
        super(providerName);

        mPlacementIdToRvSmashListener = new ConcurrentHashMap<>();
        mPlacementIdToIsSmashListener = new ConcurrentHashMap<>();
        mPlacementIdRvAd = new ConcurrentHashMap<>();
        mPlacementIdIsAd = new ConcurrentHashMap<>();
        mInterstitialAdsAvailability = new ConcurrentHashMap<>();
        mRvAdsAvailability = new ConcurrentHashMap<>();
        mDidCallInitSdk = new AtomicBoolean();
        mDidInitSucceed = new AtomicBoolean();
        mDidInitFinished = new AtomicBoolean();

        mDidInitSucceed.set(false);
        mDidCallInitSdk.set(false);
        mDidInitFinished.set(false);
    }

    /**
     * Called once per provider by the mediation layer. Each call returns a fresh adapter with its
     * own init state.
     */
    public static HyprMXAdapter startAdapter(String providerName) {
        return new HyprMXAdapter(providerName);
    }

    public static IntegrationData getIntegrationData(Activity activity) {
        IntegrationData ret = new IntegrationData("HyprMX", VERSION);
        return ret;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getCoreSDKVersion() {
        return getAdapterSDKVersion();
    }

    /**
     * Fixed string that also serves as getCoreSDKVersion.
     */
    public static String getAdapterSDKVersion() {
        return "5.0.1";
    }

    /**
     * The status is always saved. It is pushed to the SDK right away only after init has
     * succeeded. Before that, the saved value reaches the SDK through initialize or through the
     * replay in initializationComplete.
     */
    @Override
    protected synchronized void setConsent(final boolean consent) {
        // save consent value
        mConsent = consent ? ConsentStatus.CONSENT_GIVEN : ConsentStatus.CONSENT_DECLINED;

        // already initialized
        if (mDidInitSucceed.get()) {
            // SDK calls in this adapter are made on the main looper, so the consent update is
            // posted there as well.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(
                    new Runnable() {
                        @Override
                        public synchronized void run() {
                            log("setConsent " + consent);

                            HyprMX.INSTANCE.setConsentStatus(mConsent);
                        }
                    });
        }
    }

/*****************************************************
 *
 * Rewarded video methods
 *
 ****************************************************/

    @Override
    public synchronized void initRewardedVideo(final Activity activity, final String appKey,
                                               String userId,
                                               final JSONObject config, final RewardedVideoSmashListener smashListener) {
        // optString returns an empty string for a missing key, so the isEmpty check below also
        // catches absent keys.
        final String distributorId = config.optString(KEY_DISTRIBUTOR_ID);
        final String placementId = config.optString(KEY_PROPERTY_ID);
        // The userId argument is replaced by the persisted id. That id is empty only when reading
        // preferences threw an exception.
        userId = getUserId(activity);

        // Rewarded init failure is reported as unavailability, because this listener has no
        // separate init-failed callback.
        if (TextUtils.isEmpty(distributorId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(placementId)) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " initRewardedVideo error: null parameters", 3);
            smashListener.onRewardedVideoAvailabilityChanged(false);
            return;
        }

        log("initRewardedVideo with distributorId <" + distributorId + ">, userId <" + userId + "> placementId <" + placementId + ">");

        // The listener must be registered before initSDK. The initialization callbacks walk this
        // map's keys, so a placement added later would be missed if init were still pending.
        mPlacementIdToRvSmashListener.put(placementId, smashListener);

        initSDK(activity, userId, distributorId);

        // If init is still running, nothing else is done here, because initializationComplete or
        // initializationFailed will handle this placement. This branch serves placements whose
        // init call arrives after the SDK has finished.
        if (mDidInitFinished.get()) {
            if (mDidInitSucceed.get()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(
                    new Runnable() {
                        @Override
                        public synchronized void run() {
                            // Same setup as the loop in initializationComplete: create the
                            // placement, attach a listener bound to this propertyId, store it,
                            // then load.
                            Placement rvAd = HyprMX.INSTANCE.getPlacement(placementId);
                            rvAd.setPlacementListener(new HyperMxRvPlacementListener(placementId));
                            mPlacementIdRvAd.put(placementId, rvAd);

                            log("loadAd placementId <" + placementId + ">");
                            rvAd.loadAd();
                        }
                    });
            } else {
                smashListener.onRewardedVideoAvailabilityChanged(false);
            }
        }
    }

    @Override
    public synchronized void fetchRewardedVideo(final JSONObject config) {
        // A known placement is reloaded on the main thread. If init is pending or has failed, the
        // registered listener is told the placement is unavailable. An unregistered placement gets
        // no callback at all.
        final String placementId = config.optString(KEY_PROPERTY_ID);
        log("fetchRewardedVideo", placementId, IronSourceLogger.IronSourceTag.ADAPTER_API);

        // make sure there's an add map instance
        if (mPlacementIdRvAd.containsKey(placementId)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(
                    new Runnable() {
                        @Override
                        public synchronized void run() {
                            log("loadAd placementId <" + placementId + ">");
                            mPlacementIdRvAd.get(placementId).loadAd();
                        }
                    });

        } else if (mPlacementIdToRvSmashListener.containsKey(placementId)) {
            mPlacementIdToRvSmashListener.get(placementId).onRewardedVideoAvailabilityChanged(false);
        }
    }

    /**
     * One instance per placement, holding its propertyId. Callbacks look up the smash listener by
     * that id rather than by the Placement argument, and skip forwarding when no listener is
     * registered.
     */
    private class HyperMxRvPlacementListener implements RewardedPlacementListener {
        private String mPlacementId;

        HyperMxRvPlacementListener(String placement) {
            mPlacementId = placement;
        }

        @Override
        public void onAdStarted(@NotNull Placement placement) {
            log("RV onAdStarted", mPlacementId, IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK);

            // make sure there's an add map instance
            if (mPlacementIdToRvSmashListener.containsKey(mPlacementId)) {
                mPlacementIdToRvSmashListener.get(mPlacementId).onRewardedVideoAdOpened();
            }
        }

        @Override
        public void onAdClosed(@NotNull Placement placement, boolean b) {
            log("RV onAdClosed", mPlacementId, IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK);

            // make sure there's an add map instance
            if (mPlacementIdToRvSmashListener.containsKey(mPlacementId)) {
                mPlacementIdToRvSmashListener.get(mPlacementId).onRewardedVideoAdClosed();

            }
        }

        @Override
        public void onAdRewarded(Placement placement, String rewardName, int rewardValue) {
            log("RV onAdRewarded", mPlacementId, IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK);

            // make sure there's an add map instance
            if (mPlacementIdToRvSmashListener.containsKey(mPlacementId)) {
                mPlacementIdToRvSmashListener.get(mPlacementId).onRewardedVideoAdRewarded();
            }
        }

        @Override
        public void onAdAvailable(Placement placement) {
            log("RV onAdAvailable", mPlacementId, IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK);

            // make sure there's an add map instance
            if (mPlacementIdToRvSmashListener.containsKey(mPlacementId)) {
                // Availability becomes true only together with the listener notification.
                // onAdNotAvailable, by contrast, records false unconditionally.
                mRvAdsAvailability.put(mPlacementId, true);
                mPlacementIdToRvSmashListener.get(mPlacementId).onRewardedVideoAvailabilityChanged(true);
            }
        }

        @Override
        public void onAdNotAvailable(Placement placement) {
            log("RV onAdNotAvailable", mPlacementId, IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK);

            mRvAdsAvailability.put(mPlacementId, false);
            // make sure there's an add map instance
            if (mPlacementIdToRvSmashListener.containsKey(mPlacementId)) {
                mPlacementIdToRvSmashListener.get(mPlacementId).onRewardedVideoAvailabilityChanged(false);
            }
        }

        @Override
        public void onAdDisplayError(@NotNull Placement placement, @NotNull HyprMXErrors hyprMXErrors) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + "RV onAdDisplayError: " + hyprMXErrors.toString(), 3);
            if (mPlacementIdToRvSmashListener.containsKey(mPlacementId)) {
                mPlacementIdToRvSmashListener.get(mPlacementId).onRewardedVideoAvailabilityChanged(false);
                // The error code is the ordinal of the HyprMXErrors value. Unavailability is
                // reported before the show failure.
                mPlacementIdToRvSmashListener.get(mPlacementId).onRewardedVideoAdShowFailed(new IronSourceError(hyprMXErrors.ordinal(), getProviderName() + " onAdDisplayError " + placement));
            }
        }
    }

    @Override
    public synchronized void showRewardedVideo(final JSONObject config, final RewardedVideoSmashListener listener) {
        // The whole show runs on the main thread. The listener passed in receives the failure, not
        // the one stored in the map.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
                new Runnable() {
                    @Override
                    public synchronized void run() {
                        String placementId = config.optString(KEY_PROPERTY_ID);
                        log("showRewardedVideo", placementId, IronSourceLogger.IronSourceTag.ADAPTER_API);


                        Placement isAd = mPlacementIdRvAd.get(placementId);

                        log("showAd placementId <" + placementId + ">");


                        // Availability is checked against the SDK's own state rather than against
                        // mRvAdsAvailability.
                        if (isAd != null && isAd.isAdAvailable()) {
                            isAd.showAd();
                        } else {
                            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " showRewardedVideo error: video is not available", 3);
                            listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
                        }

                        // in either case, there is nothing left to show
                        listener.onRewardedVideoAvailabilityChanged(false);
                        // After any show attempt, isRewardedVideoAvailable returns false until a
                        // later onAdAvailable. That callback follows a reload triggered by
                        // fetchRewardedVideo or by a new init call.
                        mRvAdsAvailability.put(placementId, false);
                    }
                });
    }

    @Override
    public synchronized boolean isRewardedVideoAvailable(JSONObject config) {
        String placementId = config.optString(KEY_PROPERTY_ID);
        // containsKey guards the unboxing of a null value. For example, an unknown "p2" gives
        // false without reading the map value.
        return mRvAdsAvailability.containsKey(placementId) && mRvAdsAvailability.get(placementId);
    }

/*****************************************************
 *
 * Interstitial methods
 *
 ****************************************************/

    @Override
    public synchronized void initInterstitial(Activity activity, String appKey, String userId, JSONObject config, final InterstitialSmashListener smashListener) {
        // Mirrors initRewardedVideo, but failures are reported through onInterstitialInitFailed
        // and no ad is loaded during init.
        final String distributorId = config.optString(KEY_DISTRIBUTOR_ID);
        final String placementId = config.optString(KEY_PROPERTY_ID);
        userId = getUserId(activity);

        if (TextUtils.isEmpty(distributorId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(placementId)){
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " initInterstitial error: null parameters", 3);
            smashListener.onInterstitialInitFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
            return;
        }

        log("initInterstitial with distributorId <" + distributorId + ">, userId <" + userId + "> placementId <" + placementId + ">");

        // Registered before initSDK for the same reason as on the rewarded side: the init callback
        // iterates this map.
        mPlacementIdToIsSmashListener.put(placementId, smashListener);

        initSDK(activity, userId, distributorId);

        if (mDidInitFinished.get()) {
            if (mDidInitSucceed.get()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(
                    new Runnable() {
                        @Override
                        public synchronized void run() {
                            Placement isAd = HyprMX.INSTANCE.getPlacement(placementId);
                            isAd.setPlacementListener(new HyperMxISPlacementListener(placementId));
                            mPlacementIdIsAd.put(placementId, isAd);

                            // Init success is reported only after the placement has been stored,
                            // so a loadInterstitial triggered by this callback finds it.
                            smashListener.onInterstitialInitSuccess();
                        }
                    });
            } else {
                IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " mDidInitSucceed failed", 3);
                smashListener.onInterstitialInitFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
            }
        }
    }

    @Override
    public synchronized void loadInterstitial(JSONObject config, InterstitialSmashListener smashListener) {
        // Failures go to the listener registered at init, looked up by propertyId.
        final String placementId = config.optString(KEY_PROPERTY_ID);
        log("loadInterstitial", placementId, IronSourceLogger.IronSourceTag.ADAPTER_API);

        // make sure there's an add map instance
        if (mPlacementIdIsAd.containsKey(placementId)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(
                    new Runnable() {
                        @Override
                        public synchronized void run() {
                            log("loadAd placementId <" + placementId + ">");
                            mPlacementIdIsAd.get(placementId).loadAd();
                        }
                    });

        } else {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + "loadInterstitial missing placement " + placementId, 3);
            if (mPlacementIdToIsSmashListener.containsKey(placementId)) {
                mPlacementIdToIsSmashListener.get(placementId).onInterstitialAdLoadFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
            }
        }
    }

    @Override
    public synchronized void showInterstitial(final JSONObject config, final InterstitialSmashListener listener) {
        // Unlike the rewarded path, the listener gets no availability callback here; only the
        // interstitial availability map is cleared.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
                new Runnable() {
                    @Override
                    public synchronized void run() {
                        String placementId = config.optString(KEY_PROPERTY_ID);

                        log("showInterstitial", placementId, IronSourceLogger.IronSourceTag.ADAPTER_API);

                        Placement rvAd = mPlacementIdIsAd.get(placementId);

                        log("showAd placementId <" + placementId + ">");

                        // A missing placement, for example when init failed, takes the failure
                        // branch.
                        if (rvAd != null && rvAd.isAdAvailable()) {
                            rvAd.showAd();
                        } else {
                            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " showInterstitial error: interstitial is not available", 3);
                            listener.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
                        }

                        // in either case, there is nothing left to show
                        mInterstitialAdsAvailability.put(placementId, false);
                    }
                });
    }

    @Override
    public synchronized boolean isInterstitialReady(JSONObject config) {
        String placementId = config.optString(KEY_PROPERTY_ID);
        // Same null-safe lookup as isRewardedVideoAvailable: a placement never seen reads as not
        // ready.
        return mInterstitialAdsAvailability.containsKey(placementId) && mInterstitialAdsAvailability.get(placementId);
    }

    /**
     * Interstitial counterpart of the rewarded listener. There is no reward callback, and
     * onAdStarted reports both opened and show-succeeded.
     */
    private class HyperMxISPlacementListener implements PlacementListener {
        private String mPlacementId;

        HyperMxISPlacementListener(String placement) {
            mPlacementId = placement;
        }

        @Override
        public void onAdStarted(@NotNull Placement placement) {
            log("IS onAdStarted", mPlacementId, IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK);

            // make sure there's an add map instance
            if (mPlacementIdToIsSmashListener.containsKey(mPlacementId)) {
                mPlacementIdToIsSmashListener.get(mPlacementId).onInterstitialAdOpened();
                mPlacementIdToIsSmashListener.get(mPlacementId).onInterstitialAdShowSucceeded();
            }
        }

        @Override
        public void onAdClosed(@NotNull Placement placement, boolean b) {
            log("IS onAdClosed", mPlacementId, IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK);

            // make sure there's an add map instance
            if (mPlacementIdToIsSmashListener.containsKey(mPlacementId)) {
                mPlacementIdToIsSmashListener.get(mPlacementId).onInterstitialAdClosed();

            }
        }

        @Override
        public void onAdAvailable(Placement placement) {
            log("IS onAdAvailable", mPlacementId, IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK);
            // Readiness is recorded before the listener check, so isInterstitialReady can turn
            // true for a placement whose listener was never registered.
            mInterstitialAdsAvailability.put(mPlacementId, true);

            if (mPlacementIdToIsSmashListener.containsKey(mPlacementId)) {
                mPlacementIdToIsSmashListener.get(mPlacementId).onInterstitialAdReady();
            }
        }

        @Override
        public void onAdNotAvailable(Placement placement) {
            log("IS onAdNotAvailable", mPlacementId, IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK);
            mInterstitialAdsAvailability.put(mPlacementId, false);
            if (mPlacementIdToIsSmashListener.containsKey(mPlacementId)) {
                // Unavailability after a load is reported to the listener as a load failure, not
                // as a show failure.
                mPlacementIdToIsSmashListener.get(mPlacementId).onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("Interstitial onAdNotAvailable"));
            }
        }

        @Override
        public void onAdDisplayError(@NotNull Placement placement, @NotNull HyprMXErrors hyprMXErrors) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + "IS onAdDisplayError: " + hyprMXErrors.toString(), 3);
            if (mPlacementIdToIsSmashListener.containsKey(mPlacementId)) {
                // The error code is again the HyprMXErrors ordinal, and no availability change is
                // sent.
                mPlacementIdToIsSmashListener.get(mPlacementId).onInterstitialAdShowFailed(new IronSourceError(hyprMXErrors.ordinal(), getProviderName() + " onAdDisplayError " + placement));
            }
        }
    }

/*****************************************************
 *
 * Common methods
 *
 ****************************************************/

    private synchronized void initSDK(final Activity activity, final String userId, final String distributorId) {
        // guarantee only one call to init
        if (mDidCallInitSdk.compareAndSet(false, true)) {
            // Only the first caller posts initialize. Later callers return at once, and their own
            // placements are handled by the mDidInitFinished checks in the init methods. The
            // application context is passed to the SDK.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(
                new Runnable() {
                    @Override
                    public synchronized void run() {
                        log("initializing sdk");
                        // The consent value read here is whatever setConsent has stored by the
                        // time this task runs on the main thread.
                        HyprMX.INSTANCE.initialize(activity.getApplicationContext(), distributorId, userId, mConsent, new HyprMXIf.HyprMXInitializationListener() {
                            @Override
                            public synchronized void initializationComplete() {
                                // The synchronized modifier on this callback locks the anonymous
                                // listener object, so the explicit block on the adapter is what
                                // serializes this code with the init, fetch and show methods.
                                synchronized (HyprMXAdapter.this) {
                                    log("initializationComplete");

                                    // The flags are set before the loops. An init call that takes
                                    // the lock afterwards sees init as finished and creates its
                                    // own placement instead of waiting.
                                    mDidInitFinished.set(true);
                                    mDidInitSucceed.set(true);

                                    // Replays a known consent status. setConsent now sees
                                    // mDidInitSucceed as true and posts setConsentStatus.
                                    if (mConsent != ConsentStatus.CONSENT_STATUS_UNKNOWN) {
                                        setConsent(mConsent == ConsentStatus.CONSENT_GIVEN);
                                    }

                                    // check rewarded video ads
                                    for (String placement: mPlacementIdToRvSmashListener.keySet()) {
                                        // Every rewarded placement registered while init was
                                        // pending is created and loaded at once.
                                        Placement rvAd = HyprMX.INSTANCE.getPlacement(placement);
                                        rvAd.setPlacementListener(new HyperMxRvPlacementListener(placement));
                                        mPlacementIdRvAd.put(placement, rvAd);

                                        log("loadAd placementId <" + placement + ">");
                                        rvAd.loadAd();
                                    }

                                    // check interstitial ads
                                    for (String placement: mPlacementIdToIsSmashListener.keySet()) {
                                        // Interstitial placements only get a placement object and
                                        // then report init success here, so a loadInterstitial
                                        // called from that report finds the placement. Loading
                                        // waits for loadInterstitial, unlike rewarded placements,
                                        // which load at once.
                                        Placement isAd = HyprMX.INSTANCE.getPlacement(placement);
                                        isAd.setPlacementListener(new HyperMxISPlacementListener(placement));
                                        mPlacementIdIsAd.put(placement, isAd);

                                        mPlacementIdToIsSmashListener.get(placement).onInterstitialInitSuccess();
                                    }
                                }
                            }

                            @Override
                            public synchronized void initializationFailed() {
                                synchronized (HyprMXAdapter.this) {
                                    // mDidCallInitSdk stays true, so this adapter never retries
                                    // initialization. Later init calls see the failed, finished
                                    // state and fail immediately.
                                    log("initializationFailed");

                                    mDidInitFinished.set(true);
                                    mDidInitSucceed.set(false);

                                    // notify failure to rewarded video
                                    for (RewardedVideoSmashListener smash: mPlacementIdToRvSmashListener.values()) {
                                        // Each pending rewarded listener is told its placement is
                                        // unavailable, and each interstitial listener receives an
                                        // init failure.
                                        smash.onRewardedVideoAvailabilityChanged(false);
                                    }

                                    // notify failure to interstitial
                                    for (InterstitialSmashListener smash: mPlacementIdToIsSmashListener.values()) {
                                        smash.onInterstitialInitFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
                                    }
                                }
                            }
                        });
                    }
                });
        }
    }

    private synchronized void log(String msg) {
        // Adds the provider name as a prefix and logs under ADAPTER_API at level 1.
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ": " + msg, 1);
    }

    private synchronized void log(String msg, String placement, IronSourceLogger.IronSourceTag tag) {
        // Appends the placement id in angle brackets, for example "fetchRewardedVideo <p1>".
        IronSourceLoggerManager.getLogger().log(tag, getProviderName() + ": " + msg  + " <" + placement + ">", 1);
    }

    /**
     * On first run a random UUID is generated and stored, and later runs reuse it. Exceptions are
     * swallowed: if reading preferences throws, an empty string is returned, which makes both init
     * methods stop with a failure.
     */
    private String getUserId(Context context) {
        String userID = "";
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_HYPRMX_PREFS, Context.MODE_PRIVATE);
            userID = sharedPreferences.getString(KEY_HYPRMX_USER_ID, null);

            // Create a new user ID and add it to the prefs if it doesn't exist.
            if (userID == null) {
                userID = UUID.randomUUID().toString();
                // apply writes the value to disk asynchronously. The in-memory preferences already
                // hold the new id, so an immediate second call returns the same value.
                sharedPreferences.edit().putString(KEY_HYPRMX_USER_ID, userID).apply();
            }
        } catch (Exception e) { }
        return userID;
    }
}
