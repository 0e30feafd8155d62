/*
 * Connects the mediation SDK's rewarded-video and interstitial calls to the Maio SDK, keyed by
 * zone id. Init calls store each zone's listener in a per-type map and start a single Maio
 * initialization shared by all instances. Maio then reports readiness, playback and failures per
 * zone through the inner MaioListener, which looks the zone up in those maps and forwards each
 * event to the matching listener. Until a zone's first status arrives, or init fails, rewarded
 * init and interstitial load stay silent and leave the answer to that callback. Show calls check
 * canShow and hand off to MaioAds.show, and the outcome arrives asynchronously.
 */
package com.ironsource.adapters.maio;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;

import org.json.JSONObject;

public class MaioAdapter extends AbstractAdapter {
    
    /**
     * Returned by getVersion and placed in the integration data.
     */
    private static final String VERSION = "4.1.4";
    private static final String GitHash = "a5c35fe1d";
    
    /**
     * Keys read from each instance's config JSON; optString yields "" when a key is absent, so the
     * isEmpty checks treat missing and empty values alike.
     */
    private final String MEDIA_ID = "mediaId";
    private final String ZONE_ID = "zoneId";
    
    /**
     * Zones that have had at least one onChangedCanShow or zone-specific onFailed. Membership
     * decides whether initRewardedVideo and loadInterstitial answer at once or wait for the
     * callback.
     */
    private CopyOnWriteArraySet<String> mZoneReceivedFirstStatus;
    /**
     * Zone id to the listener from the latest initRewardedVideo for that zone; a second init for
     * the same zone replaces the earlier listener. If a zone is in both maps, callbacks go to the
     * rewarded listener, because it is checked first.
     */
    private ConcurrentHashMap<String, RewardedVideoSmashListener> mZoneIDToRewardedVideoListenerMap;
    /**
     * Zone id to the listener from initInterstitial. loadInterstitial and showInterstitial do not
     * add to this map.
     */
    private ConcurrentHashMap<String, InterstitialSmashListener> mZoneIDToInterstitialListenerMap;

    private enum InitState {
        INIT_STATE_NONE,
        INIT_STATE_IN_PROGRESS,
        INIT_STATE_SUCCESS,
        INIT_STATE_FAILED
    };
    /**
     * Static, so it is shared by every adapter instance. It moves from NONE to IN_PROGRESS in
     * initSdk, to SUCCESS in onInitialized and to FAILED in onFailed with an empty zone. Nothing
     * sets it back to NONE.
     */
    private static InitState mInitState  = InitState.INIT_STATE_NONE;

    /**
     * Factory used in place of the private constructor.
     */
    public static MaioAdapter startAdapter(String providerName) {
        return new MaioAdapter(providerName);
    }
    
    private MaioAdapter(String providerName) {
        super(providerName);
        mZoneReceivedFirstStatus = new CopyOnWriteArraySet<>();
        mZoneIDToRewardedVideoListenerMap = new ConcurrentHashMap<>();
        mZoneIDToInterstitialListenerMap = new ConcurrentHashMap<>();
    }
    
    /**
     * Declares the two Maio SDK activities the host app must register, along with the adapter name
     * and version.
     */
    public static IntegrationData getIntegrationData(Activity activity) {
        IntegrationData ret = new IntegrationData("Maio", VERSION);
        ret.activities = new String[]{ "jp.maio.sdk.android.AdFullscreenActivity",
                                        "jp.maio.sdk.android.HtmlBasedAdActivity" };
        return ret;
    }
    
    /**
     * Returns null if the SDK call throws. getCoreSDKVersion makes the same call without a catch,
     * so an exception there reaches the caller.
     */
    public static String getAdapterSDKVersion() {
        String sdkVersion = null;
        try{ sdkVersion = MaioAds.getSdkVersion(); }catch(Exception e){}
        return sdkVersion;
    }
    
    @Override
    public String getVersion() {
        return VERSION;
    }
    
    @Override
    public String getCoreSDKVersion() {
        return MaioAds.getSdkVersion();
    }
    
    private void initSdk(Activity activity, String mediaId) {
        
        log(IronSourceLogger.IronSourceTag.ADAPTER_API,"initSdk",1);
        
        // Only the first call while the state is NONE starts init. Later calls, including ones
        // with a different mediaId or ones made after a failure, do nothing beyond logging.
        if (mInitState == InitState.INIT_STATE_NONE) {
            mInitState = InitState.INIT_STATE_IN_PROGRESS;
            // This one listener receives callbacks for every zone of both ad types.
            MaioAds.init(activity, mediaId, new MaioListener());
        }
    }
    
    @Override
    public void initRewardedVideo(Activity activity, String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API,"initRewardedVideo",0);
        
        String mediaId = config.optString(MEDIA_ID);
        String zoneId = config.optString(ZONE_ID);
        
        // With no listener there is nowhere to report, so the call only logs and returns.
        if(listener == null){
            log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ": initRewardedVideo error - null listener", 3);
            return;
        }
        
        
        // A missing mediaId is reported as unavailability rather than as a load error.
        if(TextUtils.isEmpty(mediaId)) {
            listener.onRewardedVideoAvailabilityChanged(false);
            reportEmptyConfigField("initRewardedVideo", "mediaId");
            return;
        }
        
        if(TextUtils.isEmpty(zoneId)) {
            listener.onRewardedVideoAvailabilityChanged(false);
            reportEmptyConfigField("initRewardedVideo", "zoneId");
            return;
        }
        
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ": initRewardedVideo <" + zoneId + ">", 1);
        // The listener is registered before initSdk so that Maio callbacks fired during or after
        // init can find it by zone.
        mZoneIDToRewardedVideoListenerMap.put(zoneId, listener);
        initSdk(activity, mediaId);
        
        // For example, the first call for zone "z1" finds the set empty and the state IN_PROGRESS,
        // so it only logs; a later onChangedCanShow("z1", true) adds "z1" and reports true. A
        // repeat call after that finds "z1" in the set and asks canShow directly. Once the state
        // is FAILED, every call takes the immediate branch.
        if (!mZoneReceivedFirstStatus.contains(zoneId) && mInitState != InitState.INIT_STATE_FAILED) {
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ": initRewardedVideo, waiting for instance init to complete", 0);
            
        } else {
            if (MaioAds.canShow(zoneId)) {
                listener.onRewardedVideoAvailabilityChanged(true);
            } else {
                // The error message depends on the init state, and any Throwable thrown by the
                // load-failed callback is swallowed so that the availability false below is still
                // sent.
                try {
                    IronSourceError error = new IronSourceError(1030, (mInitState == InitState.INIT_STATE_FAILED) ? "init failed" : "no ad for zone id");
                    listener.onRewardedVideoLoadFailed(error);
                } catch (Throwable e) {}
                listener.onRewardedVideoAvailabilityChanged(false);
            }
        }
    }
    
    @Override
    public void fetchRewardedVideo(JSONObject config) {
        String zoneId = config.optString(ZONE_ID);
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " fetchRewardedVideo <" + zoneId + ">", 0);
        
        // fetch depends on a listener registered by initRewardedVideo for the same zone. Without
        // one it logs and reports nothing.
        RewardedVideoSmashListener listener = mZoneIDToRewardedVideoListenerMap.get(zoneId);
        if (listener == null) {
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ": fetchRewardedVideo null listener", 3);
            return;
        }
        // Answers from the current canShow without checking whether the zone's first status has
        // arrived.
        listener.onRewardedVideoAvailabilityChanged(MaioAds.canShow(zoneId));
    }
    
    @Override
    public void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API,"showRewardedVideo",0);
        String zoneId = config.optString(ZONE_ID);
        if(listener == null){
            log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ": showRewardedVideo error - null parameters", 3);
            return;
        }
        
        // An empty zone produces both a show failure and an availability false, the same pair sent
        // when canShow is false.
        if(TextUtils.isEmpty(zoneId)) {
            reportEmptyConfigField("showRewardedVideo", "zoneId");
            listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }
        
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ": showRewardedVideo <" + zoneId + ">", 1);
        
        // Opened, started, finished and closed events arrive later through MaioListener and go to
        // the listener stored in the map, not to the one passed in here.
        if (MaioAds.canShow(zoneId)) {
            MaioAds.show(zoneId);
        } else {
            listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
            listener.onRewardedVideoAvailabilityChanged(false);
        }
    }
    
    @Override
    public boolean isRewardedVideoAvailable(JSONObject config) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API,"isRewardedVideoAvailable",0);
        String zoneId = config.optString(ZONE_ID);
        
        // An empty zone returns false without querying the SDK.
        if(TextUtils.isEmpty(zoneId)) {return false;}
        else{
            return MaioAds.canShow(zoneId);
        }
    }
    
    @Override
    public void initInterstitial(Activity activity, String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API,"initInterstitial",0);
        String zoneId = config.optString(ZONE_ID);
        String mediaId = config.optString(MEDIA_ID);
        
        if(listener == null){
            log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ": initInterstitial error - null listener", 3);
            return;
        }
        
        // Config errors here go to onInterstitialInitFailed, while the rewarded path reports
        // unavailability instead.
        if(TextUtils.isEmpty(mediaId)) {
            reportEmptyConfigField("initInterstitial", "mediaId");
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError(getProviderName() + ": Empty mediaId", "Interstitial"));
            return;
        }
        
        if(TextUtils.isEmpty(zoneId)) {
            reportEmptyConfigField("initInterstitial", "zoneId");
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError(getProviderName() + ": Empty zoneId", "Interstitial"));
            return;
        }
        
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ": initInterstitial <" + zoneId + ">", 1);
        mZoneIDToInterstitialListenerMap.put(zoneId, listener);
        initSdk(activity, mediaId);
        // Success is reported as soon as init has been requested, without waiting for
        // onInitialized. A later SDK-wide failure reaches this listener through
        // onInterstitialInitFailed in onFailed.
        listener.onInterstitialInitSuccess();
    }
    
    @Override
    public void loadInterstitial(JSONObject config, InterstitialSmashListener listener) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API,"loadInterstitial",0);
        
        String zoneId = config.optString(ZONE_ID);
        
        if(listener == null){
            log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ": initInterstitial error - null listener", 3);
            return;
        }
        
        if(TextUtils.isEmpty(zoneId)) {
            reportEmptyConfigField("loadInterstitial", "zoneId");
            // The load failure for an empty zone carries an error from buildInitFailedError.
            listener.onInterstitialAdLoadFailed(ErrorBuilder.buildInitFailedError(getProviderName() + ": empty zoneId", "Interstitial"));
            return;
        }
        
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ": loadInterstitial <" + zoneId + ">", 0);
        
        // When waiting, no callback is sent here. The later onChangedCanShow or onFailed answers
        // through the listener stored by initInterstitial, not through the one passed to this
        // call.
        if (!mZoneReceivedFirstStatus.contains(zoneId) && mInitState != InitState.INIT_STATE_FAILED) {
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ": loadInterstitial, waiting for instance init to complete", 0);
            
        } else {
            
            // Once status is known, readiness follows the current canShow.
            if (MaioAds.canShow(zoneId)) {
                listener.onInterstitialAdReady();
            } else {
                listener.onInterstitialAdLoadFailed(ErrorBuilder.buildInitFailedError(getProviderName() + ": failed to cache ad", "Interstitial"));
            }
        }
    }
    
    @Override
    public void showInterstitial(JSONObject config, InterstitialSmashListener listener) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API,"showInterstitial",0);
        String zoneId = config.optString(ZONE_ID);
        if(listener == null){
            log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ": initInterstitial error - null listener", 3);
            return;
        }
        
        // An empty zone reports a show failure and returns without querying the SDK.
        if(TextUtils.isEmpty(zoneId)) {
            reportEmptyConfigField("showInterstitial", "zoneId");
            listener.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
            return;
        }
        
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ": showInterstitial <" + zoneId + ">", 0);
        
        // The result of showing comes back through MaioListener as opened, show-succeeded, clicked
        // and closed events.
        if (MaioAds.canShow(zoneId)) {
            MaioAds.show(zoneId);
        } else {
            listener.onInterstitialAdShowFailed(ErrorBuilder.buildInitFailedError(getProviderName() + ": failed to show ad", "Interstitial"));
        }
    }
    
    @Override
    public boolean isInterstitialReady(JSONObject config) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API,"isInterstitialReady",0);
        String zoneId = config.optString(ZONE_ID);
        
        // An empty zone returns false without querying the SDK.
        if(TextUtils.isEmpty(zoneId)) {return false;}
        else{
            return MaioAds.canShow(zoneId);
        }
    }
    
    /**
     * Logs a missing config value, tagging it with the calling method and the field name.
     */
    private void reportEmptyConfigField(String method, String fieldName) {
        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " " + method + " empty " + fieldName, 3);
    }
    
    /**
     * Logs a callback that arrived with an empty zone id.
     */
    private void reportUnknownZoneId(String method, String zoneId) {
        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " reportUnknownZoneId " + method + " unknown zoneId: " + zoneId, 3);
    }
    
    /**
     * Each callback first rejects an empty zone id, then looks the zone up in the rewarded map
     * before the interstitial map, so the rewarded listener wins when a zone is in both. A zone
     * that is in neither map is only logged.
     */
    private class MaioListener extends MaioAdsListener {
        
        @Override
        public void onInitialized() {
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " internal onInitialized", 0);
            // No listener is told here; per-zone availability arrives separately through
            // onChangedCanShow.
            mInitState = InitState.INIT_STATE_SUCCESS;
        }
        
        @Override
        public void onChangedCanShow(String zoneId, boolean isReady) {
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " onChangedCanShow <" + zoneId + ">: " + isReady, 0);
            
            if (TextUtils.isEmpty(zoneId)) {
                reportUnknownZoneId("onChangedCanShow", zoneId);
                return;
            }
            
            RewardedVideoSmashListener rewardedVideoListener = mZoneIDToRewardedVideoListenerMap.get(zoneId);
            InterstitialSmashListener interstitialListener = mZoneIDToInterstitialListenerMap.get(zoneId);
            // The zone is marked before dispatch, so every later init or load for it answers right
            // away. It is marked even when no listener is registered for it.
            mZoneReceivedFirstStatus.add(zoneId);
            
            if(rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(isReady);
            }
            else if(interstitialListener != null) {
                // For interstitials, a ready change becomes ad-ready and a not-ready change
                // becomes a load failure.
                if (isReady) {
                    interstitialListener.onInterstitialAdReady();
                } else {
                    interstitialListener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("Ad Unavailable"));
                }
            }
            else {
                log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " unknownZoneId <" + zoneId + ">", 0);
            }
        }
        
        @Override
        public void onOpenAd(String zoneId) {
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " onOpenAd <" + zoneId + ">", 0);
            
            if (TextUtils.isEmpty(zoneId)) {
                reportUnknownZoneId("onOpenAd", zoneId);
                return;
            }
            
            RewardedVideoSmashListener rewardedVideoListener = mZoneIDToRewardedVideoListenerMap.get(zoneId);
            InterstitialSmashListener interstitialListener = mZoneIDToInterstitialListenerMap.get(zoneId);
            
            if(rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAdOpened();
                // The ad being shown is used up, so rewarded availability drops to false until the
                // next onChangedCanShow.
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
            }
            else if(interstitialListener != null) {
                interstitialListener.onInterstitialAdOpened();
            }
            else {
                log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " unknownZoneId <" + zoneId + ">", 0);
            }
        }
        
        @Override
        public void onStartedAd(String zoneId) {
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " onStartedAd <" + zoneId + ">", 0);
            
            if (TextUtils.isEmpty(zoneId)) {
                reportUnknownZoneId("onStartedAd", zoneId);
                return;
            }
            
            RewardedVideoSmashListener rewardedVideoListener = mZoneIDToRewardedVideoListenerMap.get(zoneId);
            InterstitialSmashListener interstitialListener = mZoneIDToInterstitialListenerMap.get(zoneId);
            
            if(rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAdStarted();
            }
            else if(interstitialListener != null) {
                // Interstitial show success is reported when playback starts, not when the ad
                // opens.
                interstitialListener.onInterstitialAdShowSucceeded();
            }
            else {
                log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " unknownZoneId <" + zoneId + ">", 0);
            }
        }
        
        @Override
        public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
            
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " onFinishedAd <" + zoneId + ">", 0);
            
            if (TextUtils.isEmpty(zoneId)) {
                reportUnknownZoneId("onFinishedAd", zoneId);
                return;
            }
            
            RewardedVideoSmashListener rewardedVideoListener = mZoneIDToRewardedVideoListenerMap.get(zoneId);
            if(rewardedVideoListener != null) {
                // A skipped ad sends neither ended nor rewarded. Playtime and duration are not
                // checked.
                if(!skipped) {
                    rewardedVideoListener.onRewardedVideoAdEnded();
                    rewardedVideoListener.onRewardedVideoAdRewarded();
                }
            }
            else {
                log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " unknownZoneId <" + zoneId + ">", 0);
            }
        }
        
        @Override
        public void onClosedAd(String zoneId) {
            
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " onClosedAd <" + zoneId + ">", 0);
            
            if (TextUtils.isEmpty(zoneId)) {
                reportUnknownZoneId("onClosedAd", zoneId);
                return;
            }
            
            RewardedVideoSmashListener rewardedVideoListener = mZoneIDToRewardedVideoListenerMap.get(zoneId);
            InterstitialSmashListener interstitialListener = mZoneIDToInterstitialListenerMap.get(zoneId);
            
            if (rewardedVideoListener != null) {
                // Close is forwarded as is, with no availability update for either type.
                rewardedVideoListener.onRewardedVideoAdClosed();
                
            } else if (interstitialListener != null) {
                interstitialListener.onInterstitialAdClosed();
                
            } else {
                log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " unknownZoneId <" + zoneId + ">", 0);
            }
        }
        
        @Override
        public void onClickedAd(String zoneId) {
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " onClickedAd <" + zoneId + ">", 0);
            
            if (TextUtils.isEmpty(zoneId)) {
                reportUnknownZoneId("onClickedAd", zoneId);
                return;
            }
            
            RewardedVideoSmashListener rewardedVideoListener = mZoneIDToRewardedVideoListenerMap.get(zoneId);
            InterstitialSmashListener interstitialListener = mZoneIDToInterstitialListenerMap.get(zoneId);
            
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAdClicked();
                
            } else if (interstitialListener != null) {
                interstitialListener.onInterstitialAdClicked();
                
            } else {
                log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " unknownZoneId <" + zoneId + ">", 0);
            }
        }
        
        @Override
        public void onFailed(FailNotificationReason reason, String zoneId) {
            
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " onFailed zoneId:" + zoneId + " reason:" + reason.toString(), 1);
            
            // An empty zone is treated as an SDK-wide failure. The state becomes FAILED, every
            // registered interstitial listener gets an init failure and every rewarded listener
            // gets availability false. After this, the waiting checks in initRewardedVideo and
            // loadInterstitial no longer apply.
            if (TextUtils.isEmpty(zoneId)) {
                mInitState = InitState.INIT_STATE_FAILED;
                for (InterstitialSmashListener listener : mZoneIDToInterstitialListenerMap.values()) {
                    listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError(getProviderName() + " reporting onFailed with reason:" + reason.toString(), "Interstitial"));
                }
                for (RewardedVideoSmashListener listener : mZoneIDToRewardedVideoListenerMap.values()) {
                    listener.onRewardedVideoAvailabilityChanged(false);
                }
            } else {
                
                // Like onChangedCanShow, a zone-specific failure counts as the zone's first
                // status.
                mZoneReceivedFirstStatus.add(zoneId);
                RewardedVideoSmashListener rewardedVideoListener = mZoneIDToRewardedVideoListenerMap.get(zoneId);
                InterstitialSmashListener interstitialListener = mZoneIDToInterstitialListenerMap.get(zoneId);
                
                if (rewardedVideoListener != null) {
                    
                    // The failure is passed on only if the zone cannot show an ad. If an ad is
                    // still available, the rewarded listener hears nothing.
                    if (!MaioAds.canShow(zoneId)) {
                        
                        try {
                            // The load error carries code 1024 and the failure reason text. Any
                            // Throwable from the callback is swallowed so that availability false
                            // still follows.
                            IronSourceError error = new IronSourceError(1024, reason.toString());
                            rewardedVideoListener.onRewardedVideoLoadFailed(error);
                        } catch (Throwable e) {}
                        
                        rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
                    }
                    
                } else if (interstitialListener != null) {
                    // Interstitial listeners get a load failure on every zone-specific failure,
                    // whatever canShow returns.
                    interstitialListener.onInterstitialAdLoadFailed(ErrorBuilder.buildInitFailedError(getProviderName() + " onFailed zoneId:" + zoneId + " reason:" + reason.toString(), "Interstitial"));
                }
            }
        }
    }
}
