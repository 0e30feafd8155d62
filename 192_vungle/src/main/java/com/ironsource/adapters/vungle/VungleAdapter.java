/*
 * Connects the mediation layer to the VunglePub SDK for rewarded video and interstitial ads, and
 * both ad units share one SDK initialization. initRewardedVideo or initInterstitial records its
 * unit in mInitiatedAdUnits. The first such call starts the SDK init on the UI thread with both
 * placement ids, and later calls act on the stored init state instead. The SDK answers through
 * onSuccess/onFailure and the ad event callbacks. These pick a unit by comparing the placement id
 * with mRVplacement and mISplacement, then forward to that unit's manager listener. Rewarded
 * availability passes through mRewardedVideoHelper before the listener hears of it.
 */
package com.ironsource.adapters.vungle;

import android.app.Activity;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.config.AbstractAdapterConfig;
import com.ironsource.mediationsdk.config.ConfigValidationResult;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialManagerListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManagerListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.HashSet;
import java.util.Set;

public class VungleAdapter extends AbstractAdapter implements VungleInitListener, VungleAdEventListener {

    private static final String VERSION = "3.2.1";
    private static final String CORE_SDK_VERSION = "5.1.0";

    /**
     * Comes from VunglePub.getInstance() in initSdk and stays null until the first init, which is
     * why the lifecycle, show and availability paths check it before use.
     */
    private VunglePub mVunglePub;

    private VungleConfig mAdapterConfig;

    private RewardedVideoManagerListener mRewardedVideoManager;
    private InterstitialManagerListener mInterstitialManager;

    // Init state tracking

    private enum EInitState {NOT_INIT, INIT_IN_PROGRESS, INIT_SUCCESS, INIT_FAIL}

    /**
     * Read and written only through the synchronized accessors below. It goes from NOT_INIT to
     * INIT_IN_PROGRESS in initSdk, then to INIT_SUCCESS or INIT_FAIL from the SDK init callbacks.
     */
    private EInitState mInitState = EInitState.NOT_INIT;

    // keep track which placement rewarded video or interstitial
    private String mRVplacement = "";
    /**
     * Either init method overwrites both placement ids. Every SDK event callback compares against
     * them to choose a unit. They start as empty strings, so the equals() calls have a non-null
     * argument even before init.
     */
    private String mISplacement = "";

    /**
     * Holds the unit names ("Rewarded Video", "Interstitial") whose init was requested, and
     * onSuccess/onFailure use it to decide whom to notify. It is created lazily, and as a set it
     * keeps one entry per unit however often init is called.
     */
    private Set<String> mInitiatedAdUnits;

    // User Id
    private String mCurrentUserId;

    /**
     * Set by loadInterstitial only when it had to ask the SDK to load. onAdAvailabilityUpdate
     * reports ready or load-failed for the interstitial placement only while this is true, then
     * clears it, so updates that no load asked for are not forwarded as load results.
     */
    private boolean mDidCallLoad = false;

    private synchronized void setInitState(EInitState state) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":init state changed from " + mInitState + " to " + state + ")", 1);
        mInitState = state;
    }

    private synchronized EInitState getCurrentInitState() {
        return this.mInitState;
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static VungleAdapter startAdapter(String providerName, String providerUrl) {
        return new VungleAdapter(providerName, providerUrl);
    }

    private VungleAdapter(String providerName, String providerUrl) {
        super(providerName, providerUrl);
        // Every config getter and validation call in this adapter goes through this one object.
        mAdapterConfig = new VungleConfig();
    }

    // Activity LifeCycle Handlers
    /**
     * Method will be called when the containing activity's onResume is called, and forwards it to Vungle
     *
     * @param activity - Activity
     */
    public void onResume(Activity activity) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":onResume()", 1);
        // Before any init the SDK instance is null, so a pause or resume is only logged.
        if (mVunglePub != null) mVunglePub.onResume();
    }

    /**
     * Method will be called when the containing activity's onPause is called, and forwards it to Vungle
     *
     * @param activity - Activity
     */
    public void onPause(Activity activity) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":onPause()", 1);
        if (mVunglePub != null) mVunglePub.onPause();
    }

    //Adapter Configurations

    public void setAge(int age) {
    }

    public void setGender(String gender) {
    }

    public void setMediationSegment(String segment) {
    }

//
// Rewarded Video
//

    /**
     * Sets rewarded video listener for the adapter
     */
    public void setRewardedVideoListener(RewardedVideoManagerListener manager) {
        mRewardedVideoManager = manager;
    }

    /**
     * Not supported by this adapter
     */
    public void fetchVideo() {
    }

    @Override
    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        // The reset runs before validation, so even an invalid config leaves the helper reset.
        mRewardedVideoHelper.reset();

        ConfigValidationResult validation = validateConfigBeforeInitAndCallAvailabilityChangedForInvalid(mAdapterConfig, mRewardedVideoManager);
        // An invalid config ends init here, before the timer starts or the SDK is touched.
        if (!validation.isValid()) return;
        // The timer is cancelled in reportRVAvailability, so any availability report ends it.
        startRVTimer(mRewardedVideoManager);

        final String appId = mAdapterConfig.getRVAppId();
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":initRewardedVideo(userId:" + userId + " , appId:" + appId + ")", 1);

        // placement
        mRVplacement = mAdapterConfig.getRVPlacementId();
        mISplacement = mAdapterConfig.getISPlacementId();
        // Both ids go to the SDK whichever unit triggered init, because one init serves both
        // units. For example, rewarded placement "A" and interstitial placement "B" give ["A",
        // "B"].
        final String[] placementList = new String[]{mRVplacement, mISplacement};

        // Registered before the switch, so if init is already running, onSuccess/onFailure find
        // this unit in the set and notify it.
        addInitiatedAdUnit("Rewarded Video");

        // INIT_IN_PROGRESS has no case: the pending SDK init callback handles this unit.
        switch (getCurrentInitState()) {
            case NOT_INIT:
                initSdk(activity, appId, placementList, userId);
                break;
            case INIT_SUCCESS:
                // If an ad is already cached it is reported at once. Otherwise one is requested,
                // and its result arrives through onAdAvailabilityUpdate.
                if (mVunglePub.isAdPlayable(mRVplacement)) {
                    reportRVAvailability(true);
                } else {
                    mVunglePub.loadAd(mRVplacement);
                }
                break;
            case INIT_FAIL:
                // After a failed init no new init is attempted here; the unit is reported
                // unavailable straight away.
                reportRVAvailability(false);
                break;
        }
    }

    private void initSdk(Activity activity, final String appId, final String[] placementList, String userId) {
        // The state changes before the work is posted to the UI thread, so a second unit init
        // arriving in between sees INIT_IN_PROGRESS and does not start another init.
        setInitState(EInitState.INIT_IN_PROGRESS);
        mVunglePub = VunglePub.getInstance();
        // Only the user id from the call that starts the SDK is kept; showRewardedVideo attaches
        // it to each rewarded play.
        mCurrentUserId = userId;
        // Initialize Vungle on the UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This adapter serves as the init listener here and, on the next line, is
                // registered as the ad event listener, so all SDK callbacks come back to it.
                mVunglePub.init(activity, appId, placementList, VungleAdapter.this);
                mVunglePub.clearAndSetEventListeners(VungleAdapter.this);
            }
        });
    }

    // helper method to report availability change to listener
    private void reportRVAvailability(boolean isAvailable) {
        // Any report, available or not, ends the pending rewarded timer.
        cancelRVTimer();
        // The boolean returned here gates the notification. When it is true, the listener gets the
        // helper's stored value, not the argument.
        boolean hasChanged = mRewardedVideoHelper.setVideoAvailability(isAvailable);

        // check whether to report availability
        if (hasChanged && mRewardedVideoManager != null) {
            mRewardedVideoManager.onRewardedVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), this);
        }
    }

    private void addInitiatedAdUnit(String unit) {
        if (mInitiatedAdUnits == null) {
            mInitiatedAdUnits = new HashSet<>();
        }
        mInitiatedAdUnits.add(unit);
    }

    @Override
    public void onSuccess() {
        // The state is stored before any listener is notified, so an init call made from a
        // listener takes the INIT_SUCCESS branch.
        setInitState(EInitState.INIT_SUCCESS);

        // A null set means no unit registered, so there is nobody to notify.
        if (mInitiatedAdUnits == null)
            return;

        if (mInitiatedAdUnits.contains("Rewarded Video")) {
            // Same availability logic as the INIT_SUCCESS branch of initRewardedVideo.
            if (mVunglePub.isAdPlayable(mRVplacement)) {
                reportRVAvailability(true);
            } else {
                mVunglePub.loadAd(mRVplacement);
            }
        }

        if (mInitiatedAdUnits.contains("Interstitial")) {
            // Init success for interstitials only confirms the init; an ad loads later through
            // loadInterstitial.
            cancelISInitTimer();
            if (mInterstitialManager != null) {
                mInterstitialManager.onInterstitialInitSuccess(this);
            }
        }


    }

    @Override
    public void onFailure(Throwable throwable) {

        setInitState(EInitState.INIT_FAIL);

        if (mInitiatedAdUnits == null)
            return;

        if (mInitiatedAdUnits.contains("Rewarded Video")) {
            reportRVAvailability(false);
        }

        if (mInitiatedAdUnits.contains("Interstitial")) {
            cancelISInitTimer();
            if (mInterstitialManager != null) {
                // This adapter uses the same code and message for SDK init failure here and in the
                // INIT_FAIL branch of initInterstitial.
                IronSourceError supersonicError = new IronSourceError(508, "Vungle SDK init failed");
                log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " - " + supersonicError.getErrorMessage(), 2);
                mInterstitialManager.onInterstitialInitFailed(supersonicError, this);
            }
        }

    }


    @Override
    public void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdEnd(wasSuccessfulView: " + wasSuccessfulView + ", wasCallToActionClicked:" + wasCallToActionClicked + ")", 1);
        // rewarded video
        if (placementReferenceId.equals(mRVplacement)) {
            if (mRewardedVideoManager != null) {
                // The listener hears ended, then rewarded (only when the view was successful),
                // then closed.
                mRewardedVideoManager.onRewardedVideoAdEnded(this);
                if (wasSuccessfulView) {
                    // The placement name that showRewardedVideo saved selects the reward placement
                    // from the rewarded video config.
                    Placement placement = mRewardedVideoConfig.getRewardedVideoPlacement(mRewardedVideoHelper.getPlacementName());
                    mRewardedVideoManager.onRewardedVideoAdRewarded(placement, this);
                }
                mRewardedVideoManager.onRewardedVideoAdClosed(this);

                // update RV availability for next load
                boolean isAvailableNext = mVunglePub.isAdPlayable(mRVplacement);
                reportRVAvailability(isAvailableNext);

                // next load
                if (!isAvailableNext) {
                    // load next ad
                    mVunglePub.loadAd(mRVplacement);
                }
            }
            // interstitial
        } else if (placementReferenceId.equals(mISplacement)) {
            if (mInterstitialManager != null) {
                // A click is reported from the end event, before the close.
                if (wasCallToActionClicked) {
                    mInterstitialManager.onInterstitialAdClicked(this);
                }
                mInterstitialManager.onInterstitialAdClosed(this);
            }
        }
    }

    @Override
    public void onAdStart(String placementReferenceId) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdStart, placementReferenceId: " + placementReferenceId, 1);
        // rewarded video
        if (placementReferenceId.equals(mRVplacement)) {
            if (mRewardedVideoManager != null) {
                // Rewarded gets opened then started; interstitial gets opened then show-succeeded.
                mRewardedVideoManager.onRewardedVideoAdOpened(this);
                mRewardedVideoManager.onRewardedVideoAdStarted(this);
            }
            // interstitial
        } else if (placementReferenceId.equals(mISplacement)) {
            if (mInterstitialManager != null) {
                mInterstitialManager.onInterstitialAdOpened(this);
                mInterstitialManager.onInterstitialAdShowSucceeded(this);
            }
        }
    }

    @Override
    public void onUnableToPlayAd(String placementReferenceId, String reason) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onUnableToPlayAd, placementReferenceId: " + placementReferenceId, 1);
        // rewarded video
        if (placementReferenceId.equals(mRVplacement)) {
            if (mRewardedVideoManager != null) {
                // The SDK's reason string is carried into the show-failed error.
                IronSourceError error = ErrorBuilder.buildShowFailedError("Rewarded Video", reason);
                mRewardedVideoManager.onRewardedVideoAdShowFailed(error, this);
            }
            // interstitial
        } else if (placementReferenceId.equals(mISplacement)) {
            if (mInterstitialManager != null) {
                IronSourceError error = ErrorBuilder.buildShowFailedError("Interstitial", reason);
                mInterstitialManager.onInterstitialAdShowFailed(error, this);
            }
        }
    }

    @Override
    public void onAdAvailabilityUpdate(String placementReferenceId, boolean isAdAvailable) {
        IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdAvailabilityUpdate, placementReferenceId: "
                + placementReferenceId + ", isAdAvailable: " + isAdAvailable, 1);
        // rewarded video
        if (placementReferenceId.equals(mRVplacement)) {
            cancelRVTimer();
            // Rewarded updates are forwarded whenever they arrive, unlike interstitial ones, which
            // need a pending load.
            reportRVAvailability(isAdAvailable);
            // interstitial
        } else if (placementReferenceId.equals(mISplacement)) {
            // The load timer is cancelled on any update for the interstitial placement, even one
            // with no load pending.
            cancelISLoadTimer();
            if (mDidCallLoad) {
                mDidCallLoad = false;
                if (mInterstitialManager != null) {
                    if (isAdAvailable) {
                        mInterstitialManager.onInterstitialAdReady(this);
                    } else {
                        // "No ads available" after a requested load becomes a load failure.
                        String errorString = "Interstitial Load Fail, " + getProviderName() + " - " + "No ads available";
                        IronSourceError error = ErrorBuilder.buildLoadFailedError(errorString);
                        mInterstitialManager.onInterstitialAdLoadFailed(error, this);
                    }

                }
            }
        }
    }

    @Override
    public void showRewardedVideo() {
    }

    /**
     * Plays the rewarded video if one is available,
     * otherwise reports the rewarded video as unavailable
     */
    @Override
    public void showRewardedVideo(String placementName) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":showRewardedVideo(placement:" + placementName + ")", 1);

        // With no SDK instance, nothing is played or reported.
        if (mVunglePub != null) {
            boolean isAdAvailable = mVunglePub.isAdPlayable(mRVplacement);
            if (isAdAvailable) {
                AdConfig adConfig = new AdConfig();
                // The user id kept at init is attached to this play's config.
                adConfig.setIncentivizedUserId(mCurrentUserId);
                mVunglePub.playAd(mRVplacement, adConfig);
                // Stored after playAd; onAdEnd reads it to look up the reward placement.
                mRewardedVideoHelper.setPlacementName(placementName);
            } else {
                // With nothing to play, the unit is reported unavailable rather than reported as a
                // failed show.
                reportRVAvailability(false);
            }
        }
    }

    /**
     * Returns whether rewarded video is available for playing
     *
     * @return boolean
     */
    @Override
    public boolean isRewardedVideoAvailable() {
        // True only when the SDK instance exists, is initialized, and has an ad cached for the
        // rewarded placement.
        boolean isAvailable = (this.mVunglePub != null && this.mVunglePub.isInitialized() && this.mVunglePub.isAdPlayable(mRVplacement));
        // The fresh value goes into the helper without notifying the listener, and the helper's
        // stored value is what gets returned.
        mRewardedVideoHelper.setVideoAvailability(isAvailable);
        isAvailable = mRewardedVideoHelper.isVideoAvailable();
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":isRewardedVideoAvailable():" + isAvailable, 1);
        return isAvailable;
    }


//
// Interstitial
//

    /**
     * Init Interstitial method call
     */
    @Override
    public void initInterstitial(Activity activity, String appKey, String userId) {
        // Validation uses the init-fail variant here, and the rewarded helper is not reset; an
        // invalid config returns before the timer starts.
        ConfigValidationResult validationResult = validateConfigBeforeInitAndCallInitFailForInvalid(mAdapterConfig, mInterstitialManager);
        if (!validationResult.isValid()) return;
        startISInitTimer(mInterstitialManager);

        // This app id reaches the SDK only if this call is the one that starts init; otherwise the
        // SDK keeps the id it was initialized with.
        String appId = mAdapterConfig.getISAppId();
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":initInterstitial(userId:" + userId + " , appId:" + appId + ")", 1);

        // placement
        mRVplacement = mAdapterConfig.getRVPlacementId();
        // The placement ids are refreshed from config even when the SDK is already initialized, so
        // later callbacks route by these values.
        mISplacement = mAdapterConfig.getISPlacementId();
        final String[] placementList = new String[]{mRVplacement, mISplacement};

        addInitiatedAdUnit("Interstitial");
        // The same shared-init switch as the rewarded path; INIT_IN_PROGRESS is left to
        // onSuccess/onFailure.
        switch (getCurrentInitState()) {
            case NOT_INIT:
                initSdk(activity, appId, placementList, userId);
                break;
            case INIT_SUCCESS:
                cancelISInitTimer();
                if (mInterstitialManager != null) {
                    mInterstitialManager.onInterstitialInitSuccess(this);
                }
                break;
            case INIT_FAIL:
                cancelISInitTimer();
                if (mInterstitialManager != null) {
                    IronSourceError supersonicError = new IronSourceError(508, "Vungle SDK init failed");
                    log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " - " + supersonicError.getErrorMessage(), 2);
                    mInterstitialManager.onInterstitialInitFailed(supersonicError, this);
                }
                break;
        }
    }

    /**
     * Load Interstitial call
     * mInterstitialManager will be triggered to notify ready state - onInterstitialAdReady,
     * otherwise:               onInterstitialAdLoadFailed
     */
    @Override
    public void loadInterstitial() {
        // A cached ad reports ready at once, without the load timer or the pending-load flag.
        if (mVunglePub.isAdPlayable(mISplacement)) {
            if (mInterstitialManager != null) {
                mInterstitialManager.onInterstitialAdReady(this);
            }
        } else {
            // The timer starts and the flag is set before loadAd, so an availability update for
            // this load finds both in place.
            startISLoadTimer(mInterstitialManager);
            mDidCallLoad = true;
            mVunglePub.loadAd(mISplacement);
        }
    }

    /**
     * Not supported by this adapter
     */
    public void showInterstitial() {
    }

    /**
     * Show Interstitial call
     */
    public void showInterstitial(String placementName) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":showInterstitial(placement:" + placementName + ")", 1);
        if (this.mVunglePub != null && this.mVunglePub.isAdPlayable(mISplacement)) {
            // Interstitials play with the SDK's global ad config rather than a per-call one
            // carrying the user id.
            this.mVunglePub.playAd(mISplacement, this.mVunglePub.getGlobalAdConfig());
        } else if (mInterstitialManager != null) {
            // With nothing to play, a show failure is reported; the rewarded path reports
            // unavailability instead.
            IronSourceError supersonicError = ErrorBuilder.buildNoAdsToShowError("Interstitial");
            mInterstitialManager.onInterstitialAdShowFailed(supersonicError, this);
        }
    }

    /**
     * isAdAvailable check
     */
    @Override
    public boolean isInterstitialReady() {
        // Unlike isRewardedVideoAvailable, this reads the SDK directly and touches no helper
        // state.
        boolean isVideoAvailable = this.mVunglePub != null && this.mVunglePub.isInitialized() && this.mVunglePub.isAdPlayable(mISplacement);
        return isVideoAvailable;
    }

    /**
     * Set listener to trigger callbacks  - per Interstitial load cycle
     */
    public void setInterstitialListener(InterstitialManagerListener manager) {
        mInterstitialManager = manager;
    }

    @Override
    protected AbstractAdapterConfig getConfig() {
        return mAdapterConfig;
    }

    @Override
    public int getMaxAdsPerSession(IronSource.AD_UNIT adUnit) {
        // OFFERWALL and any unit not listed return 0.
        switch (adUnit) {
            case REWARDED_VIDEO:
                return mAdapterConfig.getMaxRewardedVideosPerSession();
            case INTERSTITIAL:
                return mAdapterConfig.getMaxInterstitialsPerSession();
            case OFFERWALL: // not supported
                return 0;
            case BANNER:
                return mAdapterConfig.getMaxBannersPerSession();
            default:
                return 0;
        }
    }

    @Override
    public int getMaxRVAdsPerIteration() {
        return mAdapterConfig.getMaxRVAdsPerIteration();
    }

    @Override
    public int getMaxISAdsPerIteration() {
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

}
