package com.ironsource.adapters.adcolony;

import android.app.Activity;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.InterstitialSmash;
import com.ironsource.mediationsdk.RewardedVideoSmash;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.HashSet;

import org.json.JSONObject;

class AdColonyAdapter extends AbstractAdapter {

    // Adapter version
    private static final String VERSION = "4.0.0";

    // The version of the AdColony SDK being used to compile the current version of the adapter
    private static final String CORE_SDK_VERSION = "3.2.1";

    // Keys used to load the adapter
    private final String APP_ID = "appID";
    private final String ZONE_ID = "zoneId";

    /**
     * Last filled rewarded video ad. It is null until the first fill.
     */
    private AdColonyInterstitial mAdColonyRewardedVideo;
    /**
     * Last filled interstitial ad. It is cleared when an interstitial closes with an active smash.
     */
    private AdColonyInterstitial mAdColonyInterstitial;
    /**
     * Becomes true once AdColony.configure has succeeded, so configure succeeds at most once per
     * adapter instance.
     */
    private Boolean mAlreadyInitiated = false;
    /**
     * True while a loadInterstitial request waits for its fill result.
     */
    private boolean mDidCallLoad = false;
    private AdColonyRewardListener mAdColonyRewardListener;
    private AdColonyInterstitialListener mAdColonyRewardedVideoListener;
    private AdColonyInterstitialListener mAdColonyInterstitialListener;

    /**
     * startAdapter - Required by reflection.
     * @param providerName
     * @return
     */
    public static AdColonyAdapter startAdapter(String providerName) {
        return new AdColonyAdapter(providerName);
    }

    private AdColonyAdapter(String providerName) {
        super(providerName);
    }

    /**
     * getVersion - return the current adapter version
     * @return
     */
    @Override
    public String getVersion() {
        return VERSION;
    }

    /**
     * getCoreSDKVersion - return the version of the AdColony SDK being used to compile the adapter
     * @return
     */
    @Override
    public String getCoreSDKVersion() {
        return CORE_SDK_VERSION;
    }

    /**
     * setAge - sets the user's age
     * @param age
     */
    @Override
    public void setAge(int age) {
        try{
            // Writes into the metadata object attached during init. Any exception is ignored, so
            // the age is simply not set.
            AdColony.getAppOptions().getUserMetadata().setUserAge(age);
        }
        catch (Exception e) {

        }
    }

    /**
     * setGender - sets the user's gender id
     * @param gender
     */
    @Override
    public void setGender(String gender) {
        try{
            // Same as setAge: any exception is ignored and the gender is not set.
            AdColony.getAppOptions().getUserMetadata().setUserGender(gender);
        }
        catch (Exception e) {

        }
    }

    // Initializing for interstitial notifies the interstitial listeners, while initializing for
    // rewarded video with a zone id also loads a rewarded video in init()
    /**
     * init - initialize the adapter with the necessary parameters
     * @param activity
     * @param userId
     * @param adType
     * @param appID
     * @param rewardedVideoZoneId
     * @param allZoneIds
     */
    private synchronized void init(final Activity activity
            , final String userId, final String adType, final String appID
            , final String rewardedVideoZoneId, final HashSet<String> allZoneIds) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread after init has returned, so callers learn the result only
                // through smash callbacks. Configure runs until one call succeeds, but the IS
                // notify and RV load below run on every call.
                synchronized (mAlreadyInitiated) {
                    // If this hasn't been done already,
                    // initialize AdColony by calling its configure function
                    if (!mAlreadyInitiated) {

                        // Set general ad options using an AdColonyAppOptions object
                        AdColonyAppOptions appOptions = new AdColonyAppOptions();

                        // Set identifying information for the publisher
                        appOptions.setUserID(userId);

                        // Set the metadata object
                        AdColonyUserMetadata metadata = new AdColonyUserMetadata();
                        // This metadata object is the one setAge and setGender later reach through
                        // AdColony.getAppOptions().
                        appOptions.setUserMetadata(metadata);

                        // Because configure runs only once for both ad units, the zone list comes
                        // from every setting for this provider rather than only the caller's zone.
                        // Set from the configure result, so later init calls skip configuring
                        // only after it has succeeded.
                        mAlreadyInitiated = AdColony.configure(activity, appOptions, appID
                                , allZoneIds.toArray(new String[allZoneIds.size()]));
                    }
                    // Interstitial init reports the result to every registered interstitial smash,
                    // not just the caller. Rewarded video has no init callback; its availability
                    // comes from the load started here. An RV call with a null zone does nothing
                    // more.
                    if (adType.equals("IS")) {
                        for (InterstitialSmashListener smash : mAllInterstitialSmashes) {
                            if (smash != null) {
                                if (mAlreadyInitiated) {
                                    smash.onInterstitialInitSuccess();
                                } else {
                                    smash.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("Configure failed", "Interstitial"));
                                }
                            }
                        }
                    } else if (adType.equals("RV") && rewardedVideoZoneId != null) {
                        loadRewardedVideo(rewardedVideoZoneId);
                    }
                }
            }
        });
    }

    /**
     * loadRewardedVideo - Load a rewarded video
     * @param rewardedVideoZoneId
     */
    private void loadRewardedVideo(final String rewardedVideoZoneId) {
        // Declare the AdColonyRewardListener that acts as a callback for rewarded video
        if (mAdColonyRewardListener == null) {
            // Listeners are created on the first load and reused by every later request, including
            // the one in showRewardedVideo.
            mAdColonyRewardListener = new AdColonyRewardListener() {
                @Override
                public void onReward(AdColonyReward adColonyReward) {
                    IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " :RewardedVideo:onReward", 0);
                    try {
                        // The reward goes only to the smash recorded by showRewardedVideo, and
                        // only when AdColony reports success.
                        if (adColonyReward.success() && mActiveRewardedVideoSmash != null){
                            mActiveRewardedVideoSmash.onRewardedVideoAdRewarded();
                        }
                    } catch (Throwable e) {
                        IronSourceLoggerManager.getLogger().logException(IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK, getProviderName() + ":onReward()", e);
                    }

                }
            };
        }

        // Declare the AdColonyInterstitialListener that acts as a callback for rewarded video
        if (mAdColonyRewardedVideoListener == null) {
            mAdColonyRewardedVideoListener = new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(AdColonyInterstitial ad) {
                    log(IronSourceLogger.IronSourceTag.INTERNAL , getProviderName() + " :RewardedVideo:onRequestFilled():", 0);
                    // The filled ad is kept for showRewardedVideo and isRewardedVideoAvailable,
                    // and availability is broadcast to every rewarded video smash.
                    mAdColonyRewardedVideo = ad;
                    for (RewardedVideoSmashListener smash : mAllRewardedVideoSmashes) {
                        if (smash != null) {
                            smash.onRewardedVideoAvailabilityChanged(true);
                        }
                    }
                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    log(IronSourceLogger.IronSourceTag.INTERNAL , getProviderName() + " :RewardedVideo:onRequestNotFilled():zone: " + zone.getZoneID(), 0);
                    for (RewardedVideoSmashListener smash : mAllRewardedVideoSmashes) {
                        if (smash != null) {
                            smash.onRewardedVideoAvailabilityChanged(false);
                        }
                    }
                }

                @Override
                public void onOpened(AdColonyInterstitial ad) {
                    log(IronSourceLogger.IronSourceTag.INTERNAL , getProviderName() + ":RewardedVideo:onOpened():", 0);
                    if (mActiveRewardedVideoSmash != null){
                        mActiveRewardedVideoSmash.onRewardedVideoAdOpened();
                        // AdColony has one open event, so it is reported as both opened and
                        // started.
                        mActiveRewardedVideoSmash.onRewardedVideoAdStarted();
                    }
                }

                @Override
                public void onClosed(AdColonyInterstitial ad) {
                    log(IronSourceLogger.IronSourceTag.INTERNAL , getProviderName() + ":RewardedVideo:onClosed():", 0);
                    if (mAdColonyRewardedVideo == ad) {
                        mAdColonyRewardedVideo = null;
                    }
                    if (mActiveRewardedVideoSmash != null){
                        mActiveRewardedVideoSmash.onRewardedVideoAdEnded();
                        // Ended is reported before closed.
                        mActiveRewardedVideoSmash.onRewardedVideoAdClosed();
                    }
                }
            };
        }

        // Set up AdColony to listen for the user interacting with a rewarded video ad
        AdColony.setRewardListener(mAdColonyRewardListener);

        // Load a rewarded video ad for the specified zone
        AdColony.requestInterstitial(rewardedVideoZoneId, mAdColonyRewardedVideoListener);
    }


    /**
     * ***************************************************************************************************
     * ---------------------------------------- RewardedVideo ----------------------------------------
     * ***************************************************************************************************
     */

    /**
     * initRewardedVideo - sets up and initializes the rewarded video ad unit
     * @param activity
     * @param appKey
     * @param userId
     * @param adapterConfig
     * @param smash
     */
    @Override
    public void initRewardedVideo(final Activity activity
            , final String appKey, final String userId
            , final JSONObject adapterConfig, final RewardedVideoSmashListener smash) {

        try {
            // Determine whether the rewarded video parameters are valid
            String appID = adapterConfig.optString(APP_ID);
            String rewardedVideoZoneId = adapterConfig.optString(ZONE_ID);
            // optString returns "" for a missing key, so absent and empty values are both
            // rejected. A bad config is reported as unavailability, not as an init failure.
            if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(rewardedVideoZoneId)) {
                if (smash != null) {
                    smash.onRewardedVideoAvailabilityChanged(false);
                }
                return;
            }

            // The cast assumes the listener is a RewardedVideoSmash. A failed cast or a null smash
            // throws, and the catch below handles it.
            HashSet<String> allZoneIds = ((RewardedVideoSmash)smash).getAllSettingsForProvider(ZONE_ID);

            // If the rewarded video parameters are valid, initialize AdColony
            init(activity, userId, "RV", appID
                    , rewardedVideoZoneId, allZoneIds);
        } catch (Exception ex) {
            if (smash != null) {
                smash.onRewardedVideoAvailabilityChanged(false);
            }
        }


    }


    /**
     * fetchRewardedVideo - fetches a rewarded video for AdColony
     * @param adapterConfig
     */
    @Override
    public void fetchRewardedVideo(final JSONObject adapterConfig) {
        // Uses the zone from this config. A missing zone key becomes "".
        loadRewardedVideo(adapterConfig.optString(ZONE_ID));
    }

    /**
     * showRewardedVideo - shows the AdColony rewarded video
     * @param adapterConfig
     * @param smash
     */
    @Override
    public void showRewardedVideo(final JSONObject adapterConfig, final RewardedVideoSmashListener smash) {
        try {
            // Recorded before show so the open, close and reward callbacks reach this smash.
            mActiveRewardedVideoSmash = smash;

            // Check rewarded video availability, show it if it's available
            if (mAdColonyRewardedVideo != null && !mAdColonyRewardedVideo.isExpired()) {
                mAdColonyRewardedVideo.show();
            } else {
                if (mActiveRewardedVideoSmash != null) {
                    mActiveRewardedVideoSmash.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
                }
                for (RewardedVideoSmashListener smashListener : mAllRewardedVideoSmashes) {
                    if (smashListener != null) {
                        smashListener.onRewardedVideoAvailabilityChanged(false);
                    }
                }
            }
            // Pre-fetch another ad from the same zone
            AdColony.requestInterstitial(adapterConfig.optString(ZONE_ID), mAdColonyRewardedVideoListener);

        } catch (Exception ex) {
            if (mActiveRewardedVideoSmash != null) {
                mActiveRewardedVideoSmash.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
            }
            for (RewardedVideoSmashListener smashListener : mAllRewardedVideoSmashes) {
                if (smashListener != null) {
                    smashListener.onRewardedVideoAvailabilityChanged(false);
                }
            }
        }
    }

    /**
     * isRewardedVideoAvailable - is the rewarded video ad available?
     * @param adapterConfig
     * @return
     */
    @Override
    synchronized public boolean isRewardedVideoAvailable(JSONObject adapterConfig) {
        try {
            // An expired ad, or any exception while checking, reports not available.
            return (mAdColonyRewardedVideo != null) && !mAdColonyRewardedVideo.isExpired();
        } catch (Exception ex) {
            return false;
        }
    }



    /**
     * ***************************************************************************************************
     * ---------------------------------------- Interstitial ----------------------------------------
     * ***************************************************************************************************
     */

    /**
     * initInterstitial - sets up and initializes the interstitial ad unit
     * @param activity
     * @param appKey
     * @param userId
     * @param adapterConfig
     * @param smash
     */
    @Override
    public void initInterstitial(final Activity activity
            , final String appKey, final String userId
            , final JSONObject adapterConfig, final InterstitialSmashListener smash) {
        try {
            // Determine whether the interstitial parameters are valid
            String appID = adapterConfig.optString(APP_ID);
            // Interstitial init needs only the app id. The zone is read from the config on each
            // load.
            if (TextUtils.isEmpty(appID)) {
                if (smash != null) {
                    smash.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("Missing params", "Interstitial"));
                }
                return;
            }

            // A non-InterstitialSmash listener or a null smash throws here. The exception is
            // ignored and no init callback is sent.
            HashSet<String> allZoneIds = ((InterstitialSmash)smash).getAllSettingsForProvider(ZONE_ID);

            // If the interstitial parameters are valid, initialize AdColony
            init(activity, userId, "IS", appID, null, allZoneIds);

        } catch (Exception e) {

        }
    }

    /**
     * loadInterstitial - loads the interstitial ad
     * @param adapterConfig
     * @param smash
     */
    @Override
    public void loadInterstitial(JSONObject adapterConfig, InterstitialSmashListener smash) {
        try {
            // Check interstitial availability, notify listeners immediately if it's available
            final boolean isAvailable = (mAdColonyInterstitial != null) && !mAdColonyInterstitial.isExpired();
            if (isAvailable) {
                for (InterstitialSmashListener smashListener : mAllInterstitialSmashes) {
                    if (smashListener != null) {
                        smashListener.onInterstitialAdReady();
                    }
                }
                return;
            }

            // If no interstitial is immediately available, request one
            mDidCallLoad = true;
            // Declare the AdColonyInterstitialListener that acts as a callback for interstitials
            if (mAdColonyInterstitialListener == null) {
                mAdColonyInterstitialListener = new AdColonyInterstitialListener() {
                    @Override
                    public void onRequestFilled(AdColonyInterstitial ad) {
                        log(IronSourceLogger.IronSourceTag.INTERNAL , getProviderName() + " :Interstitial:onRequestFilled():", 0);
                        mAdColonyInterstitial = ad;

                        // Clearing the flag first gives one ready notification per load call.
                        if (mDidCallLoad) {
                            mDidCallLoad = false;
                            for (InterstitialSmashListener smashListener : mAllInterstitialSmashes) {
                                if (smashListener != null) {
                                    smashListener.onInterstitialAdReady();
                                }
                            }
                        }
                    }

                    @Override
                    public void onRequestNotFilled(AdColonyZone zone) {
                        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " :Interstitial:onRequestNotFilled():zone: " + zone.getZoneID(), 0);
                        // Clears the pending flag and reports the failure to every interstitial
                        // smash.
                        mDidCallLoad = false;
                        for (InterstitialSmashListener smashListener : mAllInterstitialSmashes) {
                            if (smashListener != null) {
                                smashListener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("Request Not Filled"));
                            }
                        }
                    }

                    @Override
                    public void onOpened(AdColonyInterstitial ad) {
                        log(IronSourceLogger.IronSourceTag.INTERNAL , getProviderName() + " :Interstitial:onOpened():", 0);
                        if (mActiveInterstitialSmash != null) {
                            mActiveInterstitialSmash.onInterstitialAdOpened();
                            // AdColony's open event is reported as both opened and show succeeded.
                            mActiveInterstitialSmash.onInterstitialAdShowSucceeded();
                        }
                    }

                    @Override
                    public void onClosed(AdColonyInterstitial ad) {
                        log(IronSourceLogger.IronSourceTag.INTERNAL , getProviderName() + " :Interstitial:onClosed():", 0);
                        if (mActiveInterstitialSmash != null) {
                            mActiveInterstitialSmash.onInterstitialAdClosed();
                            // The ad is dropped only when an active smash exists. Once it is null,
                            // the next loadInterstitial requests a new ad instead of reporting the
                            // cached one.
                            mAdColonyInterstitial = null;
                        }
                    }
                };
            }

            // Load an interstitial ad for the specified zone
            AdColony.requestInterstitial(adapterConfig.optString(ZONE_ID), mAdColonyInterstitialListener);
        } catch (Exception e1) {

        }
    }

    /**
     * showInterstitial - shows an interstitial ad
     * @param adapterConfig
     * @param smash
     */
    @Override
    public void showInterstitial(JSONObject adapterConfig, InterstitialSmashListener smash) {
        try {
            // Recorded before show so the open and close callbacks reach this smash.
            mActiveInterstitialSmash = smash;
            // Check interstitial availability, show it if it's available
            if (mAdColonyInterstitial != null && !mAdColonyInterstitial.isExpired()) {
                mAdColonyInterstitial.show();
            } else if (mActiveInterstitialSmash != null){
                mActiveInterstitialSmash.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
            }
        } catch (Exception e) {

        }
    }

    /**
     * isInterstitialReady - is the interstitial ad available?
     * @param adapterConfig
     * @return
     */
    @Override
    public boolean isInterstitialReady(JSONObject adapterConfig) {
        try{
            return (mAdColonyInterstitial != null) && !mAdColonyInterstitial.isExpired();
        } catch (Exception ex) {
            return false;
        }
    }
}
