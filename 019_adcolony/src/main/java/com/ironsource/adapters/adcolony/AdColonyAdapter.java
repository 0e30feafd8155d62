/*
 * Connects the mediation layer's rewarded video and interstitial calls to the AdColony SDK. Each
 * init path starts a timer, validates the config, and then calls init. On the UI thread, init
 * configures AdColony once with both zone ids. It then either reports interstitial init success or
 * requests a first rewarded video. Each ad type has one lazily built AdColony listener: it stores
 * the filled ad, cancels the matching timer and forwards events to the manager listener set
 * beforehand. Rewarded video availability goes through RewardedVideoHelper, whose setters return
 * whether it changed, so the manager hears only about changes.
 */
package com.ironsource.adapters.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.config.ConfigValidationResult;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialManagerListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManagerListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.ironsource.mediationsdk.utils.RewardedVideoHelper;

class AdColonyAdapter extends AbstractAdapter {

    private static final String VERSION = "3.0.1";
    private static final String CORE_SDK_VERSION = "3.1.2";


    /**
     * Set after the first AdColony.configure call and shared by both ad types, so a later init for
     * the other type skips configuration. The boxed value is also the monitor that init
     * synchronizes on.
     */
    private Boolean mAlreadyInitiated = false;

    // Rewarded Video members
    private RewardedVideoManagerListener mRewardedVideoManager;
    /**
     * Holds rewarded video availability, the placement name of the last show and the shown-video
     * count against the configured maximum. It is reset at each initRewardedVideo.
     */
    private RewardedVideoHelper mRewardedVideoHelper;
    private AdColonyInterstitialListener mAdColonyRewardedVideoListener;
    /**
     * Last ad handed to onRequestFilled in the rewarded zone. It stays null until the first fill
     * and is replaced on every later fill.
     */
    private AdColonyInterstitial mAdColonyRewardedVideo;
    private AdColonyRewardListener mAdColonyRewardListener;

    // Interstitial members
    private InterstitialManagerListener mInterstitialManager;
    private AdColonyInterstitialListener mAdColonyInterstitialListener;
    /**
     * Last filled interstitial ad. onClosed sets it back to null so the next loadInterstitial
     * issues a new request.
     */
    private AdColonyInterstitial mAdColonyInterstitial;

    private AdColonyConfig mAdapterConfig;
    /**
     * Set by loadInterstitial just before a request and cleared by either fill callback, so each
     * load request produces at most one onInterstitialAdReady.
     */
    private boolean mDidCallLoad = false;

    public static AdColonyAdapter startAdapter(String providerName, String providerUrl) {
        return new AdColonyAdapter(providerName, providerUrl);
    }

    /**
     * private constructor
     */
    private AdColonyAdapter(String providerName, String providerUrl) {
        super(providerName, providerUrl);
        mRewardedVideoHelper = new RewardedVideoHelper();
        mAdapterConfig = new AdColonyConfig();
    }

    /**
     * Both per-iteration limits are read from the config's base-class values on every call.
     */
    public int getMaxRVAdsPerIteration(){
        return mAdapterConfig.getMaxRVAdsPerIteration();
    }

    public int getMaxISAdsPerIteration(){
        return mAdapterConfig.getMaxISAdsPerIteration();
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getCoreSDKVersion() {
        return CORE_SDK_VERSION;
    }

    //------------------------------------
    //Life Cycle Methods
    //------------------------------------
    @Override
    public void onResume(Activity activity) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":onResume()", 1);
    }

    @Override
    public void onPause(Activity activity) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":onPause()", 1);
    }

    /**
     * Set the user's age.
     * @param age the user's age
     */
    @Override
    public void setAge(int age) {
        try {
            // Any exception from this SDK call chain is swallowed, so a failed lookup leaves the
            // age unset instead of reaching the caller; setGender does the same.
            AdColony.getAppOptions().getUserMetadata().setUserAge(age);
        } catch (Exception e) {
            // nop
        }
    }

    /**
     * Set the user's gender.
     */
    @Override
    public void setGender(String gender) {
        try {
            AdColony.getAppOptions().getUserMetadata().setUserGender(gender);
        } catch (Exception e) {
            // nop
        }
    }

    @Override
    public void setMediationSegment(String segment) {
        // not support setMediationSegment
    }

    /**
     * The work runs in a Runnable posted to the UI thread, so it finishes after this method
     * returns. Both zone ids are passed even for a single type, because configure runs only on the
     * first call. A type other than "IS" or "RV" configures and then does nothing else.
     */
    private synchronized void init(final Activity activity, final String userId, final String type, final String appId, final String isZoneId, final String rvZoneId){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mAlreadyInitiated) {
                    if (!mAlreadyInitiated) {
                        AdColonyAppOptions appOptions = new AdColonyAppOptions();
                        appOptions.setUserID(userId);
                        AdColonyUserMetadata userMetadata = new AdColonyUserMetadata();
                        appOptions.setUserMetadata(userMetadata);
                        // Only the appId of whichever init runs first reaches configure. For
                        // example, initRewardedVideo then initInterstitial sends the RV appID, and
                        // the IS appID is never used.
                        AdColony.configure(activity, appOptions, appId, new String[]{isZoneId, rvZoneId});
                        mAlreadyInitiated = true;
                    }
                    // "IS" cancels the init timer started in initInterstitial and reports success
                    // at once, with no ad request. "RV" goes straight to the first ad request, and
                    // its timer is cancelled by the fill callbacks.
                    if (type.equals("IS")) {
                        cancelISInitTimer();
                        if (mInterstitialManager != null) {
                            mInterstitialManager.onInterstitialInitSuccess(AdColonyAdapter.this);
                        }
                    } else if (type.equals("RV")) {
                        // load video
                        loadRewardedVideo();
                    }
                }
            }
        });
    }

    //##############################################################################################################################
    //##############################################################################################################################
    //###################################################### REWARDED VIDEO ########################################################
    //##############################################################################################################################
    //##############################################################################################################################

    private void loadRewardedVideo(){
        // Builds the reward listener and the rewarded ad listener only once, so repeated loads
        // reuse them. Then it registers the reward listener and requests an ad in the RV zone,
        // with the result arriving asynchronously in the callbacks below.
        if(mAdColonyRewardListener == null) {
            mAdColonyRewardListener = new AdColonyRewardListener() {
                @Override
                public void onReward(AdColonyReward adColonyReward) {
                    IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onReward", 1);

                    boolean didRewardSucess = false;
                    try {
                        // A reward is forwarded only when AdColony reports success and a manager
                        // is set. A throwable from reading the reward is logged and treated as no
                        // reward.
                        if (adColonyReward.success() && mRewardedVideoManager != null) {
                            didRewardSucess = true;
                        }
                    }catch(Throwable e){
                        IronSourceLoggerManager.getLogger().logException(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK,
                                getProviderName() + ":onReward()", e);
                    }

                    if (didRewardSucess) {
                        // The placement name was stored by showRewardedVideo(placementName) before
                        // the ad was shown. mRewardedVideoConfig comes from the superclass.
                        Placement placement = mRewardedVideoConfig.getRewardedVideoPlacement(mRewardedVideoHelper.getPlacementName());
                        mRewardedVideoManager.onRewardedVideoAdRewarded(placement, AdColonyAdapter.this);
                    }
                }
            };
        }

        if(mAdColonyRewardedVideoListener == null) {
            mAdColonyRewardedVideoListener = new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(AdColonyInterstitial ad) {
                    log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + "mAdColonyRewardedVideo:onRequestFilled():", 1);
                    // The newly filled ad is stored before the timer is cancelled, so the
                    // availability report that follows can be served by a ready ad.
                    mAdColonyRewardedVideo = ad;
                    cancelRVTimer();
                    if (mRewardedVideoManager != null) {
                        // The manager is told only when setVideoAvailability returns true. So if
                        // two fills arrive in a row while already available, the second fill
                        // produces no callback.
                        boolean changedVideoAvailability = mRewardedVideoHelper.setVideoAvailability(true);
                        if (changedVideoAvailability  && mRewardedVideoManager != null) {
                            mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), AdColonyAdapter.this);
                        }
                    }
                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + "mAdColonyRewardedVideo:onRequestNotFilled():" +
                            "zone: " + zone.getZoneID(), 1);
                    // A no-fill cancels the same timer and sets availability to false, but leaves
                    // any earlier stored ad in mAdColonyRewardedVideo.
                    cancelRVTimer();
                    if (mRewardedVideoManager != null) {
                        boolean changedVideoAvailability = mRewardedVideoHelper.setVideoAvailability(false);
                        if (changedVideoAvailability && mRewardedVideoManager != null) {
                            mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), AdColonyAdapter.this);
                        }
                    }
                }

                @Override
                public void onOpened(AdColonyInterstitial ad) {
                    log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + "mAdColonyRewardedVideo:onOpened():", 1);
                    if (mRewardedVideoManager != null) {
                        // AdColony's single open event is reported to the manager as both opened
                        // and started.
                        mRewardedVideoManager.onRewardedVideoAdOpened(AdColonyAdapter.this);
                        mRewardedVideoManager.onRewardedVideoAdStarted(AdColonyAdapter.this);
                    }
                }

                @Override
                public void onClosed(AdColonyInterstitial ad) {
                    log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + "mAdColonyRewardedVideo:onClosed():", 1);
                    if (mRewardedVideoManager != null) {
                        // The close is reported as ended first and then closed.
                        mRewardedVideoManager.onRewardedVideoAdEnded(AdColonyAdapter.this);
                        mRewardedVideoManager.onRewardedVideoAdClosed(AdColonyAdapter.this);
                    }
                }
            };
        }
        // The reward listener is registered again on every load, before the request is made.
        AdColony.setRewardListener(mAdColonyRewardListener);
        AdColony.requestInterstitial(mAdapterConfig.getRVZoneId(), mAdColonyRewardedVideoListener);
    }

    /**
     * Set ironSource Rewarded Video Listener
     */
    @Override
    public void setRewardedVideoListener(RewardedVideoManagerListener manager) {
        mRewardedVideoManager = manager;
    }

    @Override
    public void initRewardedVideo(final Activity activity, String appKey, final String userId) {
        try {
            // The helper is reset and its maximum set before anything else, so counts from an
            // earlier session do not carry over.
            mRewardedVideoHelper.reset();
            mRewardedVideoHelper.setMaxVideo(mAdapterConfig.getMaxVideos());
            // The timer starts before validation. An invalid config makes the validation helper
            // report availability to the manager, and the method then returns without configuring
            // AdColony.
            startRVTimer(mRewardedVideoManager);
            ConfigValidationResult validationRVResult = validateConfigBeforeInitAndCallAvailabilityChangedForInvalid(mAdapterConfig, mRewardedVideoManager);
            if(!validationRVResult.isValid()) {
                return;
            }
            // The RV appID is used here, while initInterstitial uses the IS appID. The zone ids of
            // both types are passed either way.
            String appId = mAdapterConfig.getRVAppId();
            String isZoneId = mAdapterConfig.getISZoneId();
            String rvZoneId = mAdapterConfig.getRVZoneId();
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":init(userId: " + userId + ", appID: "
                    + appId + ", isZoneId: " + isZoneId + ", rvZoneId: " + rvZoneId + ")", 1);
            // Any exception up to this point is swallowed, so the caller gets no error.
            init(activity, userId, "RV", appId, isZoneId, rvZoneId);
        } catch (Exception e) {
            // nop
        }
    }

    /**
     * Does nothing: a rewarded video is shown only through the overload that takes a placement
     * name.
     */
    @Override
    public void showRewardedVideo() {
        // no rewarded video without placement
    }

    @Override
    public void showRewardedVideo(String placementName) {
        try {
            // The name is stored first so that onReward, which fires later, can resolve the
            // placement.
            mRewardedVideoHelper.setPlacementName(placementName);
            String zoneId = mAdapterConfig.getRVZoneId();
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":showRewardedVideo(placementName:" + placementName + " ," +
                "zoneId:" + zoneId + ")", 1);
            boolean changedVideoAvailability;
            // A stored ad is shown only if it has not expired. The helper then counts the show,
            // and its return value is treated as an availability change.
            if (mAdColonyRewardedVideo != null && !mAdColonyRewardedVideo.isExpired()) {
                mAdColonyRewardedVideo.show();
                changedVideoAvailability = mRewardedVideoHelper.increaseCurrentVideo();
            } else {
                // With no usable ad, availability is forced to false and the manager gets a show
                // failure.
                changedVideoAvailability = mRewardedVideoHelper.setVideoAvailability(false);
                mRewardedVideoManager.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"), this);
            }
            if (changedVideoAvailability && mRewardedVideoManager != null) {
                mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), this);
            }
            // The next rewarded ad is requested right after every show attempt, whichever branch
            // ran, reusing the listener built in loadRewardedVideo.
            AdColony.requestInterstitial(mAdapterConfig.getRVZoneId(), mAdColonyRewardedVideoListener);
        } catch (Exception e) {
            //nop
        }
    }

    /**
     * Checks whether a loaded, non-expired rewarded video is available.
     * @return true when available, false otherwise
     */
    @Override
    public synchronized boolean isRewardedVideoAvailable() {
        try {
            // The raw check is pushed into the helper without notifying the manager. The helper's
            // answer is returned, so it can be false even while an unexpired ad is stored. Any
            // exception yields false.
            boolean available = mAdColonyRewardedVideo != null && !mAdColonyRewardedVideo.isExpired();

            mRewardedVideoHelper.setVideoAvailability(available);
            available = mRewardedVideoHelper.isVideoAvailable();
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":isRewardedVideoAvailable():" +
                    available, 1);
            return available;
        }catch(Exception ex){
            return false;
        }
    }

    //##############################################################################################################################
    //##############################################################################################################################
    //###################################################### INTERSTITIAL ##########################################################
    //##############################################################################################################################
    //##############################################################################################################################

    @Override
    public void setInterstitialListener(InterstitialManagerListener manager) {
        this.mInterstitialManager = manager;
    }

    @Override
    public void initInterstitial(final Activity activity, String appKey, final String userId) {
        try {
            // The init timer starts first and is cancelled later by init on the UI thread. An
            // invalid config reports init failure through the validation helper and stops here.
            startISInitTimer(mInterstitialManager);
            ConfigValidationResult validationISResult = validateConfigBeforeInitAndCallInitFailForInvalid(mAdapterConfig, mInterstitialManager);
            if(!validationISResult.isValid()) {
                return;
            }
            String appId = mAdapterConfig.getISAppId();
            String isZoneId = mAdapterConfig.getISZoneId();
            String rvZoneId = mAdapterConfig.getRVZoneId();
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":init(userId: " + userId + ", appID: "
                    + appId + ", isZoneId: " + isZoneId + ", rvZoneId: " + rvZoneId + ")", 1);
            // After a successful IS init no ad is requested; loading waits for loadInterstitial.
            init(activity, userId, "IS", appId, isZoneId, rvZoneId);
        } catch (Exception e) {
           // nop
        }
    }

    @Override
    public void loadInterstitial() {
        try {
            // An unexpired stored ad is reported ready at once, with no new request, timer or flag
            // change.
            boolean loaded = mAdColonyInterstitial != null && !mAdColonyInterstitial.isExpired();

            if (loaded) {
                if (mInterstitialManager != null) {
                    mInterstitialManager.onInterstitialAdReady(this);
                }
                return;
            }

            // The flag and the load timer are set before the request, because the fill callbacks
            // clear them.
            mDidCallLoad = true;
            startISLoadTimer(mInterstitialManager);

            // The listener is built on the first load that reaches a request and reused after
            // that, so every interstitial request shares these callbacks.
            if (mAdColonyInterstitialListener == null) {
                mAdColonyInterstitialListener = new AdColonyInterstitialListener() {
                    @Override
                    public void onRequestFilled(AdColonyInterstitial ad) {
                        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + "mAdColonyInterstitial:onRequestFilled():", 1);
                        // The filled ad is stored even when no manager is set. The ready callback
                        // fires only while mDidCallLoad is set, and the flag is cleared first so
                        // it fires once.
                        mAdColonyInterstitial = ad;
                        cancelISLoadTimer();
                        if (mInterstitialManager != null) {
                            if(mDidCallLoad) {
                                mDidCallLoad = false;
                                mInterstitialManager.onInterstitialAdReady(AdColonyAdapter.this);
                            }
                        }
                    }

                    @Override
                    public void onRequestNotFilled(AdColonyZone zone) {
                        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + "mAdColonyInterstitial:onRequestNotFilled():" +
                                "zone: " + zone.getZoneID(), 1);
                        // A no-fill cancels the load timer, clears the flag and reports a load
                        // failure. Any earlier stored ad is left in place.
                        cancelISLoadTimer();
                        mDidCallLoad = false;
                        if (mInterstitialManager != null) {
                            mInterstitialManager.onInterstitialAdLoadFailed
                                    (ErrorBuilder.buildLoadFailedError(getProviderName() + ", Interstitial" + ", " + "Request Not Filled"),AdColonyAdapter.this);
                        }
                    }

                    @Override
                    public void onOpened(AdColonyInterstitial ad) {
                        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + "mAdColonyInterstitial:onOpened():", 1);
                        if (mInterstitialManager != null) {
                            mInterstitialManager.onInterstitialAdOpened(AdColonyAdapter.this);
                            // AdColony's open event doubles as the show-succeeded signal.
                            mInterstitialManager.onInterstitialAdShowSucceeded(AdColonyAdapter.this);
                        }
                    }

                    @Override
                    public void onClosed(AdColonyInterstitial ad) {
                        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + "mAdColonyInterstitial:onClosed():", 1);
                        if (mInterstitialManager != null) {
                            mInterstitialManager.onInterstitialAdClosed(AdColonyAdapter.this);
                            // The stored ad is cleared only inside the manager check. Once
                            // cleared, both isInterstitialReady and the next loadInterstitial
                            // treat the interstitial as not loaded.
                            mAdColonyInterstitial = null;
                        }
                    }
                };
            }

            // Interstitial requests use the IS zone id; rewarded requests use the RV zone id.
            AdColony.requestInterstitial(mAdapterConfig.getISZoneId(), mAdColonyInterstitialListener);
        } catch (Exception e) {
            // nop
        }
    }

    @Override
    public void showInterstitial() {
        // not support without placementName
    }

    @Override
    public void showInterstitial(String placementName) {
        try {
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":showInterstitial(placementName:"
                    + placementName + ")", 1);
            // Shows only an unexpired stored ad; otherwise the manager gets a no-ads show failure.
            // No new request is made here.
            if (mAdColonyInterstitial != null && !mAdColonyInterstitial.isExpired()) {
                mAdColonyInterstitial.show();
            } else {
                mInterstitialManager.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"), this);
            }
        } catch (Exception e) {
            //nop
        }
    }

    @Override
    public boolean isInterstitialReady() {
        try {
            // The same unexpired-ad check as loadInterstitial, with no side effects except
            // logging. An exception gives false.
            boolean ready = (mAdColonyInterstitial != null && !mAdColonyInterstitial.isExpired());
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":isInterstitialReady():" + ready, 1);

            return ready;
        }catch (Exception ex){
            return false;
        }
    }
}
