/*
 * Connects a mediation framework's rewarded-video and interstitial calls to the MaioAds SDK, with
 * each ad unit identified by a zone id read from the config JSON. Each instance keeps its own maps
 * from zone id to the framework's listeners. SDK start-up is shared across instances: the
 * singleton's mInitState decides what each init call does. Adapters waiting on start-up sit in a
 * static set that onInitialized or onFailedForEmptyZoneIdInit drains. SDK events arrive per zone
 * through the callback methods at the bottom and go to the rewarded listener for that zone if one
 * exists, otherwise to the interstitial listener.
 */
package com.ironsource.adapters.maio;

import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.INetworkInitCallbackListener;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.LoadWhileShowSupportState;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;

import org.json.JSONObject;

/**
 * Implementing INetworkInitCallbackListener lets an instance wait in the static
 * initCallbackListeners set and receive the shared start-up outcome, which it then forwards to
 * every listener stored in its two maps.
 */
public class MaioAdapter extends AbstractAdapter implements INetworkInitCallbackListener {

    private static final String VERSION = "4.1.11";
    private static final String GitHash = "fce11c684";

    /**
     * Static and never reset in this class, so across all instances only the first call to
     * initMaioSdk reaches MaioSingletonAdapter.initSdk; later callers depend on mInitState and the
     * waiting set instead.
     */
    private static AtomicBoolean mInitCalled = new AtomicBoolean(false);

    //Application Macros
    private final String MEDIA_ID = "mediaId";
    /**
     * Config keys; optString returns an empty string for an absent key, and the TextUtils.isEmpty
     * checks below treat that as missing credentials.
     */
    private final String ZONE_ID = "zoneId";

    //Zones that already received their first "canShow" status
    private static CopyOnWriteArraySet<String> mZoneReceivedFirstStatus = new CopyOnWriteArraySet<>();

    //Rewarded Video
    private ConcurrentHashMap<String, RewardedVideoSmashListener> mZoneIDToRewardedVideoListenerMap = new ConcurrentHashMap<>();
    /**
     * Holds only zones registered through initRewardedVideoWithCallback;
     * onNetworkInitCallbackFailed uses it to choose between an init-failed callback for these
     * zones and an availability-false callback for zones added by initAndLoadRewardedVideo or
     * loadRewardedVideo.
     */
    private CopyOnWriteArraySet<String> mRewardedVideoPlacementsForInitCallbacks = new CopyOnWriteArraySet<>();

    //Interstitial
    private ConcurrentHashMap<String, InterstitialSmashListener> mZoneIDToInterstitialListenerMap = new ConcurrentHashMap<>();

    //Init Listeners
    private static HashSet<INetworkInitCallbackListener> initCallbackListeners = new HashSet<>();

    public static MaioAdapter startAdapter(String providerName) {
        return new MaioAdapter(providerName);
    }

    private MaioAdapter(String providerName) {
        super(providerName);
        mLWSSupportState = LoadWhileShowSupportState.LOAD_WHILE_SHOW_BY_NETWORK;
    }

    // HELPER METHODS //
    public static IntegrationData getIntegrationData(Context context) {
        // The context argument is not read; the result depends only on the fixed name and the
        // adapter version constant.
        final String mediationName = "Maio";
        final String adapterVersion = MaioAdapter.VERSION;

        return new IntegrationData(mediationName, adapterVersion);
    }

    public static String getAdapterSDKVersion() {
        String sdkVersion = null;
        try {
            // Any exception from the SDK version query is swallowed, so this returns null instead
            // of throwing; getCoreSDKVersion below calls the same method without that guard.
            sdkVersion = MaioAds.getSdkVersion();
        } catch (Exception ignored) {
        }
        return sdkVersion;
    }

    public String getVersion(){
        return MaioAdapter.VERSION;
    }

    public String getCoreSDKVersion() {
        return MaioAds.getSdkVersion();
    }

    // INITIALIZATION METHODS //
    public void initRewardedVideoWithCallback(final String appKey, final String userId, final JSONObject config, final RewardedVideoSmashListener listener) {
        //Collect Application Macros
        IronLog.ADAPTER_API.verbose();
        String mediaId = config.optString(MEDIA_ID);
        String zoneId = config.optString(ZONE_ID);

        if (listener == null) {
            IronLog.INTERNAL.error("null listener");
            return;
        }

        if (TextUtils.isEmpty(mediaId)) {
            IronLog.INTERNAL.error("empty mediaId");
            listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - empty mediaId", "Rewarded Video"));
            return;
        }

        IronLog.INTERNAL.verbose("<" + zoneId + ">");
        if (TextUtils.isEmpty(zoneId)) {
            IronLog.INTERNAL.error("empty zoneId");
            listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError("missing credentials - empty zoneId", "Rewarded Video"));
            return;
        }

        // Stored before the state switch so that, if start-up is still pending,
        // onNetworkInitCallbackSuccess or onNetworkInitCallbackFailed finds this listener when it
        // walks the map.
        mZoneIDToRewardedVideoListenerMap.put(zoneId, listener);
        mRewardedVideoPlacementsForInitCallbacks.add(zoneId);
        // NONE registers this adapter and starts the SDK, IN_PROGRESS only registers it to wait,
        // and SUCCESS and FAILED answer the listener at once because no later start-up callback
        // would reach it.
        switch (MaioSingletonAdapter.getInstance().mInitState){
            case INIT_STATE_NONE:
            {
                // Added before initMaioSdk so the adapter is already in the set whenever
                // onInitialized or onFailedForEmptyZoneIdInit drains it.
                initCallbackListeners.add(this);
                // If another instance already passed the static flag, this call does nothing and
                // the adapter simply waits in the set like the IN_PROGRESS case.
                initMaioSdk(mediaId);
                break;
            }
            case INIT_STATE_IN_PROGRESS:
            {
                initCallbackListeners.add(this);
                break;
            }
            case INIT_STATE_SUCCESS:
            {
                listener.onRewardedVideoInitSuccess();
                break;
            }
            case INIT_STATE_FAILED:
                listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError("Maio init failed", "Rewarded Video"));
        }
    }

    /**
     * Unlike initRewardedVideoWithCallback, missing credentials are reported as availability false
     * rather than init failure, and the zone is not added to
     * mRewardedVideoPlacementsForInitCallbacks, so a later start-up failure is also reported to it
     * as availability false.
     */
    public void initAndLoadRewardedVideo(String appKey, String userId, JSONObject config, JSONObject adData, RewardedVideoSmashListener listener) {
        //Collect Application Macros
        IronLog.ADAPTER_API.verbose();
        String mediaId = config.optString(MEDIA_ID);
        String zoneId = config.optString(ZONE_ID);

        if (listener == null) {
            IronLog.INTERNAL.error("null listener");
            return;
        }
        if (TextUtils.isEmpty(mediaId)) {
            listener.onRewardedVideoAvailabilityChanged(false);
            IronLog.INTERNAL.error("empty mediaId");
            return;
        }
        IronLog.INTERNAL.verbose("<" + zoneId + ">");
        if (TextUtils.isEmpty(zoneId)) {
            listener.onRewardedVideoAvailabilityChanged(false);
            IronLog.INTERNAL.error("empty zoneId");
            return;
        }
        // A weak reference means the singleton's registry does not on its own keep this adapter
        // reachable.
        MaioSingletonAdapter.getInstance().addRewardedVideoListener(zoneId, new WeakReference<>(this));
        mZoneIDToRewardedVideoListenerMap.put(zoneId, listener);

        switch (MaioSingletonAdapter.getInstance().mInitState){
            case INIT_STATE_NONE:
            {
                initCallbackListeners.add(this);
                initMaioSdk(mediaId);
                break;
            }
            case INIT_STATE_IN_PROGRESS:
            {
                initCallbackListeners.add(this);
                break;
            }
            case INIT_STATE_SUCCESS:
            {
                listener.onRewardedVideoInitSuccess();
                break;
            }
            case INIT_STATE_FAILED:
                IronSourceError error = new IronSourceError(1030, MaioSingletonAdapter.getInstance().mInitState == MaioSingletonAdapter.InitState.INIT_STATE_FAILED ? "init failed" : "no ad for zone id");
                listener.onRewardedVideoLoadFailed(error);
                listener.onRewardedVideoAvailabilityChanged(false);
        }
        // Runs whatever the init state: once the zone has had a first status from the SDK
        // (recorded in onChangedCanShow or onFailed) and canShow is true, availability is reported
        // immediately instead of waiting for another onChangedCanShow.
        if (mZoneReceivedFirstStatus.contains(zoneId) && MaioAds.canShow(zoneId)) {
            listener.onRewardedVideoAvailabilityChanged(true);
        }
    }

    /**
     * Does no init-state or first-status check: it registers the zone again and reports the
     * current MaioAds.canShow result at once, leaving later changes to onChangedCanShow.
     */
    public void loadRewardedVideo(JSONObject config, JSONObject adData, RewardedVideoSmashListener listener)
    {
        //Collect Application Macros
        String zoneId = config.optString(ZONE_ID);
        IronLog.ADAPTER_API.verbose("<" + zoneId + ">");
        if (listener == null) {
            IronLog.INTERNAL.error("null listener");
            return;
        }
        MaioSingletonAdapter.getInstance().addRewardedVideoListener(zoneId, new WeakReference<>(this));
        mZoneIDToRewardedVideoListenerMap.put(zoneId, listener);
        listener.onRewardedVideoAvailabilityChanged(MaioAds.canShow(zoneId));
    }

    public void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener)
    {
        //Collect Application Macros
        IronLog.ADAPTER_API.verbose();
        String zoneId = config.optString(ZONE_ID);
        if (listener == null)
        {
            IronLog.INTERNAL.error("error - null listener");
            return;
        }
        if (TextUtils.isEmpty(zoneId)){
            listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
            return;
        }
        IronLog.ADAPTER_API.verbose("<" + zoneId + ">");
        // Showing starts only when the SDK says the zone is ready; the opened, started, finished
        // and closed events then come back through onOpenAd, onStartedAd, onFinishedAd and
        // onClosedAd.
        if (MaioAds.canShow(zoneId)) {
            MaioAds.show(zoneId);
        } else {
            listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
        }
    }

    public boolean isRewardedVideoAvailable(JSONObject config)
    {
        //Collect Application Macros
        IronLog.ADAPTER_API.verbose();
        String zoneId = config.optString(ZONE_ID);
        if (TextUtils.isEmpty(zoneId)){
            return false;
        }
        // Read live from the SDK on every call rather than from any status cached by
        // onChangedCanShow.
        return MaioAds.canShow(zoneId);
    }


    public void initInterstitial(String appKey, String userId, JSONObject config, InterstitialSmashListener listener)
    {
        //Collect Application Macros
        IronLog.ADAPTER_API.verbose();
        String zoneId = config.optString(ZONE_ID);
        String mediaId = config.optString(MEDIA_ID);

        //Null check
        if (listener == null)
        {
            IronLog.INTERNAL.error("error - null listener");
            return;
        }

        //Empty Media Id check
        if (TextUtils.isEmpty(mediaId))
        {
            // Interstitial init failures carry the provider name in the message, unlike the
            // rewarded paths.
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError(getProviderName() + ": Empty mediaId", "Interstitial"));
            return;
        }

        //Empty Zone Id check
        if (TextUtils.isEmpty(zoneId))
        {
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError(getProviderName() + ": Empty zoneId", "Interstitial"));
            return;
        }
        IronLog.ADAPTER_API.verbose("<" + zoneId + ">");
        // Registered before the init switch for the same reason as the rewarded map, so a pending
        // init success reaches this listener, and the zone's first status is not dropped before load.
        MaioSingletonAdapter.getInstance().addInterstitialListener(zoneId, new WeakReference<>(this));
        mZoneIDToInterstitialListenerMap.put(zoneId, listener);
        // Same four-way dispatch as the rewarded init methods, with the interstitial listener
        // answered directly in the SUCCESS and FAILED states.
        switch (MaioSingletonAdapter.getInstance().mInitState){
            case INIT_STATE_NONE:
            {
                initCallbackListeners.add(this);
                initMaioSdk(mediaId);
                break;
            }
            case INIT_STATE_IN_PROGRESS:
            {
                initCallbackListeners.add(this);
                break;
            }
            case INIT_STATE_SUCCESS:
            {
                listener.onInterstitialInitSuccess();
                break;
            }
            case INIT_STATE_FAILED:
                listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("Init Failed", "Interstitial"));
        }
    }

    public void loadInterstitial(JSONObject config, JSONObject adData, InterstitialSmashListener listener)
    {
        //Collect Application Macros
        IronLog.ADAPTER_API.verbose();
        String zoneId = config.optString(ZONE_ID);

        //Null check
        if (listener == null)
        {
            IronLog.INTERNAL.error("error - null listener");
            return;
        }

        //Empty Zone Id check
        if (TextUtils.isEmpty(zoneId))
        {
            IronLog.INTERNAL.error("error - empty zone Id");
            listener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("empty zoneId"));
            return;
        }

        IronLog.ADAPTER_API.verbose("<" + zoneId + ">");
        MaioSingletonAdapter.getInstance().addInterstitialListener(zoneId, new WeakReference<>(this));

        mZoneIDToInterstitialListenerMap.put(zoneId, listener);
        // Example: zone "z1" is loaded before the SDK has sent any status for it and init has not
        // failed, so nothing is reported now and onChangedCanShow or onFailed answers later; once
        // a status for "z1" has been seen, a new load reports ready or failed at once from
        // canShow.
        if (!mZoneReceivedFirstStatus.contains(zoneId) && MaioSingletonAdapter.getInstance().mInitState != MaioSingletonAdapter.InitState.INIT_STATE_FAILED) {
            IronLog.ADAPTER_API.verbose("loadInterstitialForBidding, waiting for instance init to complete");
        } else if (MaioAds.canShow(zoneId)) {
            listener.onInterstitialAdReady();
        } else {
            listener.onInterstitialAdLoadFailed(ErrorBuilder.buildInitFailedError(getProviderName() + ": failed to cache ad", "Interstitial"));
        }
    }

    public void showInterstitial(JSONObject config, InterstitialSmashListener listener)
    {
        //Collect Application Macros
        IronLog.ADAPTER_API.verbose();
        String zoneId = config.optString(ZONE_ID);

        //Null check
        if (listener == null)
        {
            IronLog.INTERNAL.error("error - null listener");
            return;
        }

        //Empty Zone Id check
        if (TextUtils.isEmpty(zoneId))
        {
            IronLog.INTERNAL.error("error - empty zoneId");
            listener.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
            return;
        }

        IronLog.ADAPTER_API.verbose(" <" + zoneId + ">");
        // Same readiness gate as showRewardedVideo; a zone that cannot show gets a show-failed
        // callback and MaioAds.show is not called.
        if (MaioAds.canShow(zoneId)) {
            MaioAds.show(zoneId);
        } else {
            listener.onInterstitialAdShowFailed(ErrorBuilder.buildInitFailedError(getProviderName() + ": failed to show ad", "Interstitial"));
        }
    }

    public boolean isInterstitialReady(JSONObject config)
    {
        //Collect Application Macros
        IronLog.ADAPTER_API.verbose();
        String zoneId = config.optString(ZONE_ID);
        if (TextUtils.isEmpty(zoneId)){
            return false;
        }
        return MaioAds.canShow(zoneId);
    }

    // NetworkInitCallback Interface Implementation //

    public void onInitialized() {
        IronLog.ADAPTER_CALLBACK.verbose("Succeeded to initialize SDK ");
        // Notifies every waiting adapter in the static set, including those owned by other
        // instances, not just this one.
        for (INetworkInitCallbackListener adapter : initCallbackListeners){
            adapter.onNetworkInitCallbackSuccess();
        }
        // Cleared only after the loop, since the set is a plain HashSet and removing entries while
        // iterating it would throw; clearing means each waiter is notified once.
        initCallbackListeners.clear();
    }

    private void initMaioSdk(String mediaId) {
        // compareAndSet flips false to true atomically, so even if several instances call this at
        // once, only one proceeds to register and start the SDK.
        if (mInitCalled.compareAndSet(false,true)) {
            MaioSingletonAdapter.getInstance().addFirstInitiator(new WeakReference<>(this));
            MaioSingletonAdapter.getInstance().initSdk(mediaId);
        }
    }

    // Maio Singleton Callback flow //
    @Override
    public void onNetworkInitCallbackSuccess() {
        // Every stored listener is told of success, whichever init method registered its zone,
        // including zones added through initAndLoadRewardedVideo.
        for (InterstitialSmashListener listener : mZoneIDToInterstitialListenerMap.values()) {
            listener.onInterstitialInitSuccess();
        }

        for (RewardedVideoSmashListener listener : mZoneIDToRewardedVideoListenerMap.values()) {
            listener.onRewardedVideoInitSuccess();
        }
    }

    /**
     * Interstitial listeners always receive an init failure with the reason; rewarded listeners
     * are split by mRewardedVideoPlacementsForInitCallbacks.
     */
    @Override
    public void onNetworkInitCallbackFailed(String reason) {

        for (InterstitialSmashListener listener: mZoneIDToInterstitialListenerMap.values()){
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError(getProviderName() + " reporting onFailed with reason:" + reason, "Interstitial"));
        }

        for (String zoneId : mZoneIDToRewardedVideoListenerMap.keySet()){
            RewardedVideoSmashListener listener = mZoneIDToRewardedVideoListenerMap.get(zoneId);
            // Example: zone "a" came through initRewardedVideoWithCallback and gets
            // onRewardedVideoInitFailed, while zone "b" came only through initAndLoadRewardedVideo
            // and gets onRewardedVideoAvailabilityChanged(false).
            if (mRewardedVideoPlacementsForInitCallbacks.contains(zoneId)) {
                listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError("Maio sdk init failed", "Rewarded Video"));
            }else{
                listener.onRewardedVideoAvailabilityChanged(false);
            }
        }
    }

    // Maio Callback //

    public void onChangedCanShow(String zoneId, boolean newValue) {
        IronLog.ADAPTER_API.verbose("<" + zoneId + ">: " + newValue);
        // Rewarded takes precedence: if one zone id sits in both maps, only the rewarded listener
        // hears about it, and the same order is used by every SDK callback below.
        RewardedVideoSmashListener rewardedVideoListener = mZoneIDToRewardedVideoListenerMap.get(zoneId);
        InterstitialSmashListener interstitialListener = mZoneIDToInterstitialListenerMap.get(zoneId);
        // The set is static, so a first status seen by any instance marks the zone for all of
        // them; it is added before any listener is notified, even when the zone is in neither map.
        mZoneReceivedFirstStatus.add(zoneId);

        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(newValue);
        } else if (interstitialListener != null) {
            // For interstitials a true value counts as load success and a false value as a load
            // failure, which is how a load that loadInterstitial left waiting gets its answer.
            if (newValue) {
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("Ad Unavailable"));
            }
        } else {
            IronLog.ADAPTER_API.verbose("unknownZoneId <" + zoneId + ">");
        }
    }

    public void onOpenAd(String zoneId) {
        IronLog.ADAPTER_API.verbose("onOpenAd <" + zoneId + ">");
        RewardedVideoSmashListener rewardedVideoListener = mZoneIDToRewardedVideoListenerMap.get(zoneId);
        InterstitialSmashListener interstitialListener = mZoneIDToInterstitialListenerMap.get(zoneId);

        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAdOpened();
        } else if (interstitialListener != null) {
            interstitialListener.onInterstitialAdOpened();
        } else {
            IronLog.ADAPTER_API.verbose("unknownZoneId <" + zoneId + ">");
        }

    }


    public void onStartedAd(String zoneId) {
        IronLog.ADAPTER_API.verbose("<" + zoneId + ">");
        RewardedVideoSmashListener rewardedVideoListener = mZoneIDToRewardedVideoListenerMap.get(zoneId);
        InterstitialSmashListener interstitialListener = mZoneIDToInterstitialListenerMap.get(zoneId);

        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAdStarted();
        } else if (interstitialListener != null) {
            // For interstitials, the start of playback is what reports a successful show.
            interstitialListener.onInterstitialAdShowSucceeded();
        } else {
            IronLog.ADAPTER_API.verbose("unknownZoneId <" + zoneId + ">");
        }
    }

    /**
     * Only rewarded zones react here; playtime and duration are not read, and an interstitial zone
     * just logs unknownZoneId.
     */
    public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
        IronLog.ADAPTER_API.verbose("zoneId: " + zoneId + ")" );
        RewardedVideoSmashListener rewardedVideoListener = mZoneIDToRewardedVideoListenerMap.get(zoneId);

        if (rewardedVideoListener != null) {
            // A skipped ad produces neither the ended nor the reward callback; a completed one
            // gets ended first, then rewarded.
            if (!skipped) {
                rewardedVideoListener.onRewardedVideoAdEnded();
                rewardedVideoListener.onRewardedVideoAdRewarded();
            }
        } else {
            IronLog.ADAPTER_API.verbose("unknownZoneId <" + zoneId + ">");
        }
    }

    public void onClosedAd(String zoneId) {
        IronLog.ADAPTER_API.verbose("<" + zoneId + ">");
        RewardedVideoSmashListener rewardedVideoListener = mZoneIDToRewardedVideoListenerMap.get(zoneId);
        InterstitialSmashListener interstitialListener = mZoneIDToInterstitialListenerMap.get(zoneId);

        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAdClosed();
        } else if (interstitialListener != null) {
            interstitialListener.onInterstitialAdClosed();
        } else {
            IronLog.ADAPTER_API.verbose("unknownZoneId <" + zoneId + ">");
        }
    }

    public void onClickedAd(String zoneId) {
        IronLog.ADAPTER_API.verbose("<" + zoneId + ">");
        RewardedVideoSmashListener rewardedVideoListener = mZoneIDToRewardedVideoListenerMap.get(zoneId);
        InterstitialSmashListener interstitialListener = mZoneIDToInterstitialListenerMap.get(zoneId);

        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAdClicked();
        } else if (interstitialListener != null) {
            interstitialListener.onInterstitialAdClicked();
        } else {
            IronLog.ADAPTER_API.verbose("unknownZoneId <" + zoneId + ">");
        }
    }

    public void onFailed(FailNotificationReason reason, String zoneId) {
        IronLog.ADAPTER_API.verbose(" zoneId:" + zoneId + " reason:" + reason.toString());

        // A failure also counts as the zone's first status, so later loadInterstitial and
        // initAndLoadRewardedVideo calls for the zone stop waiting and use canShow.
        mZoneReceivedFirstStatus.add(zoneId);

        RewardedVideoSmashListener rewardedVideoListener = mZoneIDToRewardedVideoListenerMap.get(zoneId);
        InterstitialSmashListener interstitialListener = mZoneIDToInterstitialListenerMap.get(zoneId);

        if (rewardedVideoListener != null) {
            // The rewarded failure is forwarded only when the zone cannot show now; if an ad is
            // still ready, the failure is dropped and availability is left as it was.
            if (!MaioAds.canShow(zoneId)) {
                int errorCode;
                String errorReason;
                // AD_STOCK_OUT maps to code 1058 with "No Fill"; every other reason uses code 1024
                // with the reason's own string.
                if (reason == FailNotificationReason.AD_STOCK_OUT) {
                    errorCode = 1058;
                    errorReason = "No Fill";
                }
                else {
                    errorCode = 1024;
                    errorReason = reason.toString();
                }
                IronSourceError error = new IronSourceError(errorCode, errorReason);
                rewardedVideoListener.onRewardedVideoLoadFailed(error);
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
            }
        } else if (interstitialListener != null){
            int errorCode;
            String errorReason;
            // The interstitial branch uses its own codes, 1158 for AD_STOCK_OUT and 1035
            // otherwise, and reports whether or not canShow is true.
            if (reason == FailNotificationReason.AD_STOCK_OUT) {
                errorCode = 1158;
                errorReason = "No Fill";
            }
            else {
                errorCode = 1035;
                errorReason = reason.toString();
            }
            interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(errorCode, errorReason));
        }
    }

    /**
     * Drains the same static set as onInitialized but sends each waiting adapter a failure
     * carrying the reason's string, then clears the set so each is notified once.
     */
    void onFailedForEmptyZoneIdInit(FailNotificationReason reason) {
        IronLog.ADAPTER_CALLBACK.verbose("Succeeded to initialize SDK ");
        for (INetworkInitCallbackListener adapter : initCallbackListeners){
            adapter.onNetworkInitCallbackFailed(reason.toString());
        }
        initCallbackListeners.clear();
    }
}
