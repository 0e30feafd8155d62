/*
 * Connects the ironSource mediation layer to the AdColony SDK for rewarded video and interstitial
 * ads. Either init call configures AdColony once on the UI thread with both zone ids.
 * Rewarded-video init then requests an ad, while interstitial init reports success at once and
 * waits for loadInterstitial. AdColony listener callbacks store each filled ad object and turn
 * fill, no-fill, open, close and reward events into manager listener calls. The show and
 * availability methods read those stored ads, and the timers started by init or load are cancelled
 * when a response arrives.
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
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.config.AbstractAdapterConfig;
import com.ironsource.mediationsdk.config.ConfigValidationResult;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialManagerListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManagerListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

class AdColonyAdapter extends AbstractAdapter {

    private static final String VERSION = "3.2.1";
    private static final String CORE_SDK_VERSION = "3.1.2"; //the core version AdColony is based on
    /**
     * Set true after the first configure, so a second init for the other ad unit skips configure
     * and goes straight to its per-unit step.
     */
    private Boolean mAlreadyInitiated = false;
    /**
     * True from a loadInterstitial request until its fill or no-fill; onRequestFilled reports
     * ready only while it is set, so each load yields at most one ready call.
     */
    private boolean mDidCallLoad = false;
    private AdColonyConfig mAdapterConfig = new AdColonyConfig();
    private InterstitialManagerListener mInterstitialManager;
    private RewardedVideoManagerListener mRewardedVideoManager;

    /**
     * Holds the filled interstitial until its close callback clears it; null or expired means
     * nothing can be shown.
     */
    private AdColonyInterstitial mAdColonyInterstitial;
    private AdColonyInterstitialListener mAdColonyInterstitialListener;

    /**
     * Holds the latest filled rewarded ad; each fill replaces it and nothing here clears it on
     * close, so expiry is what marks it unusable.
     */
    private AdColonyInterstitial mAdColonyRewardedVideo;
    private AdColonyInterstitialListener mAdColonyRewardedVideoListener;

    /**
     * Created once in loadRewardedVideo and registered globally with AdColony, so it receives
     * rewards for any rewarded show.
     */
    private AdColonyRewardListener mAdColonyRewardListener;


    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static AdColonyAdapter startAdapter(String providerName, String providerUrl) {
        return new AdColonyAdapter(providerName, providerUrl);
    }

    private AdColonyAdapter(String providerName, String providerUrl) {
        super(providerName, providerUrl);
    }

    @Override
    protected AbstractAdapterConfig getConfig() {
        return mAdapterConfig;
    }

    @Override
    public int getMaxAdsPerSession(IronSource.AD_UNIT adUnit) {
        // Offerwall and any unlisted unit get 0; the other limits are read from the adapter
        // config.
        switch (adUnit) {
            case REWARDED_VIDEO:
                return mAdapterConfig.getMaxRewardedVideosPerSession();
            case INTERSTITIAL:
                return mAdapterConfig.getMaxInterstitialsPerSession();
            case OFFERWALL:
                return 0;
            case BANNER:
                return mAdapterConfig.getMaxBannersPerSession();
            default:
                return 0;
        }
    }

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

    @Override
    public void onResume(Activity activity) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":onResume()", 1);
    }

    @Override
    public void onPause(Activity activity) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":onPause()", 1);
    }
    @Override
    public void setAge(int age){
        try {
            // Writes into the metadata object that init attached to the app options; any exception
            // is swallowed and the age is simply not recorded.
            AdColony.getAppOptions().getUserMetadata().setUserAge(age);
        }
        catch (Exception e){}
    }

    @Override
    public void setGender(String gender){
        try {
            // Same pattern as setAge: any exception is swallowed and the gender is dropped.
            AdColony.getAppOptions().getUserMetadata().setUserGender(gender);
        }
        catch (Exception e)
        {}

    }

    @Override
    public void setMediationSegment(String segment)
    {
    }

    /**
     * The method lock covers only posting the runnable, because the real work runs later on the UI
     * thread. The type is "IS" or "RV" and selects the per-unit step after configure.
     */
    private synchronized void init(final Activity activity, final String userId, final String type, String appId, String isZoneId, String rvZoneId){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mAlreadyInitiated) {

                    if (!mAlreadyInitiated) {

                        AdColonyAppOptions options = new AdColonyAppOptions();
                        options.setUserID(userId);

                        AdColonyUserMetadata userMetadata = new AdColonyUserMetadata();
                        options.setUserMetadata(userMetadata);

                        // Both zone ids are passed whichever unit called, so one configure serves
                        // both ad units.
                        AdColony.configure(activity, options, appId, new String[]{isZoneId, rvZoneId});
                        mAlreadyInitiated = true;
                    }

                    // Interstitial init succeeds as soon as AdColony is configured, whereas
                    // rewarded-video init reports its outcome through the availability callbacks
                    // of the request that loadRewardedVideo sends.
                    if (type.equals("IS")) {
                        cancelISInitTimer();
                        if (mInterstitialManager != null) {
                            mInterstitialManager.onInterstitialInitSuccess(AdColonyAdapter.this);
                        }
                    } else if (type.equals("RV")) {
                        loadRewardedVideo();
                    }
                }
            }
        });
    }

    /**
     * Creates the reward and request listeners the first time only, registers the reward listener,
     * then requests an ad for the rewarded zone; the result arrives asynchronously in the listener
     * below.
     */
    private void loadRewardedVideo() {

        if (mAdColonyRewardListener == null) {
            mAdColonyRewardListener = new AdColonyRewardListener() {
                @Override
                public void onReward(final AdColonyReward adColonyReward) {
                    IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onReward", 1);
                    // success() is read inside the try so a throw from the reward object is only
                    // logged; the manager call below sits outside it, so its own exceptions are
                    // not caught here.
                    boolean shouldInvokeListener = false;
                    try {
                        if (adColonyReward.success() && mRewardedVideoManager != null) {
                            shouldInvokeListener = true;
                        }
                    } catch (Throwable e) {
                        IronSourceLoggerManager.getLogger().logException(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK, getProviderName() + ":onReward()", e);
                    }
                    if (shouldInvokeListener) {
                        // The placement name was stored by showRewardedVideo, so the reward is
                        // credited to the placement of the show that produced it. The config and
                        // helper fields are inherited from the base class.
                        Placement currentPlacement = mRewardedVideoConfig.getRewardedVideoPlacement(mRewardedVideoHelper.getPlacementName());
                        mRewardedVideoManager.onRewardedVideoAdRewarded(currentPlacement, AdColonyAdapter.this);
                    }
                }
            };
        }

        if (mAdColonyRewardedVideoListener == null) {
            mAdColonyRewardedVideoListener = new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(AdColonyInterstitial ad) {
                    // Ad passed back in request filled callback, ad can now be shown
                    log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + "mAdColonyRewardedVideo:onRequestFilled():", 1);
                    mAdColonyRewardedVideo = ad;

                    // Cancelled on fill and on no-fill alike, so the rewarded timer never fires
                    // after AdColony has answered.
                    cancelRVTimer();

                    if (mRewardedVideoManager != null) {
                        // The helper's return value decides whether the manager is told, and the
                        // value reported is read back from the helper rather than passed as the
                        // literal true.
                        boolean shouldNotify = mRewardedVideoHelper.setVideoAvailability(true);
                        if (shouldNotify && mRewardedVideoManager != null)
                            mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), AdColonyAdapter.this);
                    }

                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    // Ad request was not filled
                    log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + "mAdColonyRewardedVideo:onRequestNotFilled():" + "zone: " + zone.getZoneID(), 1);
                    cancelRVTimer();
                    if (mRewardedVideoManager != null) {
                        // No-fill marks the video unavailable through the same helper check as a
                        // fill.
                        boolean shouldNotify = mRewardedVideoHelper.setVideoAvailability(false);
                        if (shouldNotify && mRewardedVideoManager != null)
                            mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), AdColonyAdapter.this);
                    }
                }

                @Override
                public void onOpened(AdColonyInterstitial ad) {
                    log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + "mAdColonyRewardedVideo:onOpened():", 1);
                    if (mRewardedVideoManager != null) {
                        mRewardedVideoManager.onRewardedVideoAdOpened(AdColonyAdapter.this);
                        // AdColony's single open event is reported to the manager as both opened
                        // and started.
                        mRewardedVideoManager.onRewardedVideoAdStarted(AdColonyAdapter.this);
                    }
                }

                @Override
                public void onClosed(AdColonyInterstitial ad) {
                    log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + "mAdColonyRewardedVideo:onClosed():", 1);
                    if (mRewardedVideoManager != null) {
                        // Likewise its close event is reported as ended and then closed, in that
                        // order.
                        mRewardedVideoManager.onRewardedVideoAdEnded(AdColonyAdapter.this);
                        mRewardedVideoManager.onRewardedVideoAdClosed(AdColonyAdapter.this);
                    }
                }
            };
        }

        AdColony.setRewardListener(mAdColonyRewardListener);
        AdColony.requestInterstitial(mAdapterConfig.getRVZoneId(), mAdColonyRewardedVideoListener);

    }


    @Override
    public void setRewardedVideoListener(RewardedVideoManagerListener manager) {
        mRewardedVideoManager = manager;
    }

    @Override
    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        try {
            // Helper state is reset and the timer is started before validation, so the timer
            // covers the invalid-config return as well.
            mRewardedVideoHelper.reset();
            startRVTimer(mRewardedVideoManager);
            ConfigValidationResult validationRVResult = validateConfigBeforeInitAndCallAvailabilityChangedForInvalid(mAdapterConfig,mRewardedVideoManager);
            if (!validationRVResult.isValid()) {
                return;
            }

            // Rewarded init supplies the RV app id and interstitial init the IS app id; whichever
            // init runs first passes its id to configure, and the later one's id is not used.
            final String appId = mAdapterConfig.getRVAppId();
            final String isZoneId = mAdapterConfig.getISZoneId();
            final String rvZoneId = mAdapterConfig.getRVZoneId();

            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":init(userId: " + userId + ", appID: " + appId + ", isZoneId: " + isZoneId + ", rvZoneId: " + rvZoneId + ")", 1);

            init(activity, userId, "RV", appId, isZoneId, rvZoneId);
        } catch (Exception e) {}
    }

    @Override
    public void showRewardedVideo() {
    }

    @Override
    public void showRewardedVideo(String placementName) {
        try {

            // Stored before showing so the reward callback can look up this placement.
            mRewardedVideoHelper.setPlacementName(placementName);
            final String zoneId = mAdapterConfig.getRVZoneId();

            log(IronSourceLogger.IronSourceTag.ADAPTER_API, (new StringBuilder().append(getProviderName()).append(":showRewardedVideo(placementName:").append(placementName).append(" ,").append("zoneId:").append(zoneId).append(")").toString()), 1);

            // An ad is shown only when one was filled and has not expired; otherwise a show
            // failure is sent and availability is set to false.
            if (mAdColonyRewardedVideo != null && !mAdColonyRewardedVideo.isExpired()) {
                mAdColonyRewardedVideo.show();
            } else {
                boolean shouldNotify = mRewardedVideoHelper.setVideoAvailability(false);
                if (mRewardedVideoManager != null)
                    mRewardedVideoManager.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"),this);
                if(shouldNotify && mRewardedVideoManager != null)
                    mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), this);
            }
            // In both branches the next rewarded ad is requested, so a fresh one can be loading
            // for the following show.
            AdColony.requestInterstitial(mAdapterConfig.getRVZoneId(), mAdColonyRewardedVideoListener);
        } catch (Exception e) {}
    }

    @Override
    public synchronized boolean isRewardedVideoAvailable() {
        try {
            // Availability is recomputed from the stored ad on every call and written to the
            // helper, so an expired ad turns the helper's state false.
            boolean availability = (mAdColonyRewardedVideo != null && !mAdColonyRewardedVideo.isExpired());
            mRewardedVideoHelper.setVideoAvailability(availability);
            final boolean result = mRewardedVideoHelper.isVideoAvailable();
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":isRewardedVideoAvailable():" + result, 1);
            return result;
        } catch (Exception ex) {
            return false;
        }
    }

    //Interstitial


    @Override
    public void setInterstitialListener(InterstitialManagerListener manager) {
        mInterstitialManager = manager;
    }

    @Override
    public void initInterstitial(Activity activity, String appKey, String userId) {

        try {
            // The init timer is started before validation; on success it is cancelled inside
            // init's runnable when the "IS" branch runs.
            startISInitTimer(mInterstitialManager);
            ConfigValidationResult validationISResult = validateConfigBeforeInitAndCallInitFailForInvalid(mAdapterConfig,mInterstitialManager);
            if (!validationISResult.isValid()) {
                return;
            }

            // The app id here is the interstitial one, which matters only if this init runs before
            // rewarded init.
            final String appId = mAdapterConfig.getISAppId();
            final String isZoneId = mAdapterConfig.getISZoneId();
            final String rvZoneId = mAdapterConfig.getRVZoneId();


            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":init(userId: " + userId + ", appID: " + appId + ", isZoneId: " + isZoneId + ", rvZoneId: " + rvZoneId + ")", 1);


            init(activity, userId, "IS", appId, isZoneId, rvZoneId);
        } catch (Exception e) {}
    }

    @Override
    public void loadInterstitial() {
        try {
            // An unexpired ad that is already held is reported ready at once, without a new
            // request or timer.
            boolean isAvailable = mAdColonyInterstitial != null && !mAdColonyInterstitial.isExpired();

            // check if ad expired or already exists
            if (isAvailable) {
                if (mInterstitialManager != null)
                    mInterstitialManager.onInterstitialAdReady(AdColonyAdapter.this);
                return;
            }

            // The flag and load timer are set before the request, so the fill callback sees a
            // pending load.
            mDidCallLoad = true;
            startISLoadTimer(mInterstitialManager);
            // The listener is built once and reused for every later load request.
            if (mAdColonyInterstitialListener == null) {
                mAdColonyInterstitialListener = new AdColonyInterstitialListener() {
                    @Override
                    public void onRequestFilled(AdColonyInterstitial ad) {
                        // Ad passed back in request filled callback, ad can now be shown
                        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + "mAdColonyInterstitial:onRequestFilled():", 1);
                        mAdColonyInterstitial = ad;
                        cancelISLoadTimer();
                        if (mInterstitialManager != null && mDidCallLoad) {
                            // Cleared before notifying, so a repeated fill does not report ready
                            // twice for one load.
                            mDidCallLoad = false;
                            mInterstitialManager.onInterstitialAdReady(AdColonyAdapter.this);
                        }

                    }

                    @Override
                    public void onRequestNotFilled(AdColonyZone zone) {
                        // Ad request was not filled
                        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + "mAdColonyInterstitial:onRequestNotFilled():" + "zone: " + zone.getZoneID(), 1);
                        cancelISLoadTimer();
                        // The failure clears the pending-load flag, so a later unsolicited fill is
                        // stored but not reported.
                        mDidCallLoad = false;
                        if (mInterstitialManager != null)
                            mInterstitialManager.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError(getProviderName() + ", Interstitial" + ", Request Not Filled"), AdColonyAdapter.this);
                    }

                    @Override
                    public void onOpened(AdColonyInterstitial ad) {
                        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + "mAdColonyInterstitial:onOpened():", 1);
                        if (mInterstitialManager != null) {
                            mInterstitialManager.onInterstitialAdOpened(AdColonyAdapter.this);
                            // The open event is reported as both opened and show succeeded.
                            mInterstitialManager.onInterstitialAdShowSucceeded(AdColonyAdapter.this);
                        }
                    }

                    @Override
                    public void onClosed(AdColonyInterstitial ad) {
                        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + "mAdColonyInterstitial:onClosed():", 1);
                        if (mInterstitialManager != null) {
                            mInterstitialManager.onInterstitialAdClosed(AdColonyAdapter.this);
                            // Clearing the ad on close makes the next loadInterstitial send a new
                            // request instead of reporting the shown ad as ready.
                            mAdColonyInterstitial = null;
                        }
                    }
                };

            }
            AdColony.requestInterstitial(mAdapterConfig.getISZoneId(), mAdColonyInterstitialListener);
        } catch (Exception e) {}
    }

    @Override
    public void showInterstitial() {
    }

    @Override
    public void showInterstitial(String placementName) {
        try {
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":showInterstitial(placementName:" + placementName + ")", 1);
            // The same non-null and not-expired check as isInterstitialReady decides between
            // showing and reporting a show failure.
            if (mAdColonyInterstitial != null && !mAdColonyInterstitial.isExpired()) {
                mAdColonyInterstitial.show();
            } else {
                mInterstitialManager.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"), this);
            }
        } catch (Exception e) {}
    }

    @Override
    public boolean isInterstitialReady() {
        try {
            // Readiness is derived only from the stored ad, with no helper state involved, unlike
            // the rewarded path.
            boolean availability = (mAdColonyInterstitial != null && !mAdColonyInterstitial.isExpired());
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":isInterstitialReady():" + availability, 1);
            return availability;
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    public void fetchVideo(){
        // Sends a fresh rewarded request through the same path init uses, creating the listeners
        // first if they do not yet exist.
        loadRewardedVideo();
    }
}
