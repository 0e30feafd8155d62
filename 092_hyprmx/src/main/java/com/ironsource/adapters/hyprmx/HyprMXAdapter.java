/*
 * Connects the ironSource mediation adapter interface to the HyprMX SDK for rewarded video only;
 * the interstitial methods do nothing and report not ready. startAdapter creates one shared
 * instance, and MediationHMXActivity reaches it through getInstance to read the presentation and
 * the listeners. initRewardedVideo checks that both configured ids are present, then initializes
 * HyprMXHelper on the UI thread and calls loadNextAd. loadNextAd prepares the shared presentation,
 * caches the result in isRVAvailable and sends that availability to every registered smash.
 * showRewardedVideo asks the presentation whether an ad can be shown, then either starts
 * MediationHMXActivity or reports a show failure, and onResume requests a fresh offer.
 */
package com.ironsource.adapters.hyprmx;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.hyprmx.android.sdk.HyprMXHelper;
import com.hyprmx.android.sdk.HyprMXOfferHolder;
import com.hyprmx.android.sdk.HyprMXPresentation;
import com.hyprmx.android.sdk.api.data.OffersAvailableResponse;
import com.hyprmx.android.sdk.utility.OnOffersAvailableResponseListener;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class HyprMXAdapter extends AbstractAdapter {
    /**
     * Adapter version, returned by getVersion and reported in the integration data.
     */
    private final static String VERSION = "4.1.1";
    private final static String CORE_SDK_VERSION = "4.3";
    /**
     * Shared instance, null until startAdapter first runs; MediationHMXActivity reads it through
     * getInstance.
     */
    private static HyprMXAdapter mInstance;
    /**
     * Created lazily by loadNextAd or showRewardedVideo and reused afterwards;
     * MediationHMXActivity calls show on it.
     */
    private HyprMXPresentation mHyprMXPresentation;
    /**
     * Set by initRewardedVideo and onResume; it is the context that starts MediationHMXActivity
     * and runs work on the UI thread.
     */
    private Activity mActivity;
    /**
     * Cached availability: offer callbacks and a failed canShowAd write it, and
     * isRewardedVideoAvailable reads it without asking the SDK.
     */
    private boolean isRVAvailable = false;
    /**
     * Both config keys must hold non-empty values, or rewarded video init fails straight away.
     */
    private final String KEY_PROPERTY_ID = "propertyId";
    private final String KEY_DISTRIBUTOR_ID = "distributorId";

    /**
     * Every call returns the same instance, so only the first call's providerName is used and
     * later names are ignored.
     */
    public static HyprMXAdapter startAdapter(final String providerName) {
        if (mInstance == null) {
            mInstance = new HyprMXAdapter(providerName);
        }
        return mInstance;
    }

    private HyprMXAdapter(final String providerName) {
        super(providerName);
    }

    public static IntegrationData getIntegrationData(Activity activity) {
        IntegrationData ret = new IntegrationData("HyprMX", VERSION);
        // Lists MediationHMXActivity, the activity this adapter starts to present an ad.
        ret.activities = new String[]{"com.ironsource.adapters.hyprmx.MediationHMXActivity"};
        return ret;
    }

    /**
     * Returns null if startAdapter has never run; MediationHMXActivity checks for that before
     * using it.
     */
    static HyprMXAdapter getInstance() {
        return mInstance;
    }

    /**
     * The listener passed to the latest showRewardedVideo call, which the activity reports opened,
     * rewarded and closed to.
     */
    RewardedVideoSmashListener getActiveSmash() {
        return mActiveRewardedVideoSmash;
    }

    /**
     * The full set of registered rewarded video listeners, which the activity marks unavailable
     * after each ad outcome.
     */
    CopyOnWriteArrayList<RewardedVideoSmashListener> getAllSmashes() {
        return mAllRewardedVideoSmashes;
    }


    HyprMXPresentation getMxPresentation() {
        return mHyprMXPresentation;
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
        // Each resume posts a new offer request to the UI thread, so availability is refreshed
        // after an ad activity closes.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadNextAd();
            }
        });
        this.mActivity = activity;
    }

    @Override
    public void setAge(int age) {
       try {
           HashMap<String, String> information = new HashMap<String, String>();
           // The age goes to HyprMX as a decimal string, so 25 becomes "25".
           information.put("age", String.valueOf(age));
           HyprMXHelper.getInstance().setRequiredInformation(information);
       }catch (Exception ex){
           // ignored
       }
    }

    /** Gender of a user
     *
     * @param gender
     */
    @Override
    public void setGender(String gender) {
        try {
            HashMap<String, String> information = new HashMap<String, String>();
            // Only the exact lowercase "male" and "female" map to "m" and "f"; any other value,
            // null included, leaves the map empty, so nothing is sent.
            if ("male".equals(gender)) {
                information.put("gender", "m");
            } else if ("female".equals(gender)) {
                information.put("gender", "f");
            }
            if (information.size() > 0) {
                HyprMXHelper.getInstance().setRequiredInformation(information);
            }
        }catch (Exception ex){
            // ignored
        }
    }


    /**
     * Initiate Rewarded Video ads
     *
     * @param activity - current activity
     * @param appKey   - application key
     * @param userId   - userId
     * @param config   - config json object
     */

    @Override
    public void initRewardedVideo(final Activity activity, final String appKey, final String userId, final JSONObject config, final RewardedVideoSmashListener listener) {
        // optString returns an empty string for a missing key, so a missing or empty distributor
        // or property id fails init; only the calling listener hears about it, not all smashes.
        if (TextUtils.isEmpty(config.optString(KEY_DISTRIBUTOR_ID)) || TextUtils.isEmpty(config.optString(KEY_PROPERTY_ID))) {
            if(listener != null){
             listener.onRewardedVideoAvailabilityChanged(false);
            }
            return;
        }
        // Stored before the runnable is posted because the runnable reads mActivity, not the
        // parameter.
        mActivity = activity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    // Initializes the helper with the application context, the two config ids and
                    // userId; appKey is not passed. setAge and setGender later use the no-argument
                    // getInstance.
                    HyprMXHelper.getInstance(mActivity.getApplicationContext(), config.optString(KEY_DISTRIBUTOR_ID), config.optString(KEY_PROPERTY_ID), userId);
                    loadNextAd();

                } catch (Exception ex) {
                    IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL,
                            "HyprMX init failed - " + ex.getMessage(), 3);

                    //notify IS SDK that 'init' failed and won't load ads
                    for (RewardedVideoSmashListener smash : mAllRewardedVideoSmashes) {
                        if(smash != null){
                            smash.onRewardedVideoAvailabilityChanged(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void fetchRewardedVideo(JSONObject config) {
        //not used by this adapter
    }


    /**
     * initiate Hyprmx SDK`s Presentation object
     * and request offers, reporting availability to all smashes
     */
    private void loadNextAd() {
        // The presentation is reused across calls; each call registers a new listener through
        // prepare.
        if (mHyprMXPresentation == null) {
            mHyprMXPresentation = new HyprMXPresentation();
        }
        OnOffersAvailableResponseListener offersAvailableResponseListener = new OnOffersAvailableResponseListener() {
            @Override
            public void onOffersAvailable(OffersAvailableResponse offersAvailableResponse) {
                IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "offer is available", 1);
                // Each outcome updates the cached flag first, then notifies all smashes and skips
                // null entries.
                isRVAvailable = true;
                for (RewardedVideoSmashListener smash : mAllRewardedVideoSmashes) {
                    if(smash != null){
                     smash.onRewardedVideoAvailabilityChanged(true);
                    }

                }
            }

            @Override
            public void onNoOffersAvailable(OffersAvailableResponse offersAvailableResponse) {
                IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "no offer available", 1);
                isRVAvailable = false;
                for (RewardedVideoSmashListener smash : mAllRewardedVideoSmashes) {
                    if (smash != null) {
                        smash.onRewardedVideoAvailabilityChanged(false);
                    }

                }
            }

            @Override
            public void onError(int error, Exception exception) {
                IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "error requesting offers " + exception.getLocalizedMessage(), 1);
                isRVAvailable = false;
                for (RewardedVideoSmashListener smash : mAllRewardedVideoSmashes) {
                    if (smash != null) {
                        smash.onRewardedVideoAvailabilityChanged(false);
                    }

                }
            }
        };
        mHyprMXPresentation.prepare(offersAvailableResponseListener);
    }

    /**
     * show Rewarded Video
     *
     * @param config JSON object
     * @param listener RewardedVideoSmashListener instance
     */

    @Override
    public void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener) {
        // Remembered so that MediationHMXActivity and the failure path below report to the
        // listener that asked to show.
        mActiveRewardedVideoSmash = listener;
        if(mHyprMXPresentation == null){
            mHyprMXPresentation=  new HyprMXPresentation();
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Availability is checked again with the SDK at show time rather than relying on
                // isRVAvailable.
                mHyprMXPresentation.canShowAd(new HyprMXOfferHolder.OnCanShowAdListener() {
                    @Override
                    public void onCanShowAd(boolean isAdAvailable) {
                        if (isAdAvailable) {
                            // No extras are passed; the activity gets the presentation and
                            // listeners through the adapter instance.
                            Intent i = new Intent(mActivity, MediationHMXActivity.class);
                            mActivity.startActivity(i);
                        } else {
                            // On failure only the active smash receives show failed, while every
                            // smash is marked unavailable and the cached flag is cleared.
                            isRVAvailable = false;
                            if (mActiveRewardedVideoSmash != null) {
                                mActiveRewardedVideoSmash.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
                            }
                            for (RewardedVideoSmashListener smash : mAllRewardedVideoSmashes) {
                                if (smash != null) {
                                    smash.onRewardedVideoAvailabilityChanged(false);
                                }
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * check Rewarded video`s availability
     *
     * @param config JSON object
     * @return true if rewarded video is available
     */

    @Override
    public boolean isRewardedVideoAvailable(JSONObject config) {
        // Returns the last cached value and ignores config; it is false until an offer response
        // arrives.
        return isRVAvailable;
    }


    /**
     * initiate Interstitial ads
     *
     * @param activity - current activity
     * @param appKey   - application key
     * @param userId   - userId
     * @param config   - config json object
     * @param listener    - InterstitialListener instance
     */
    @Override
    public void initInterstitial(Activity activity, String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {
        //interstitial not supported
    }

    /**
     * load Interstitial Ad and set listener
     *
     * @param config   - config json object
     * @param listener - InterstitialListener instance
     */
    @Override
    public void loadInterstitial(JSONObject config, InterstitialSmashListener listener) {
        //interstitial not supported
    }

    /**
     * show Interstitial ad
     *
     * @param config   - config json object
     * @param listener - InterstitialListener instance
     */
    @Override
    public void showInterstitial(JSONObject config, InterstitialSmashListener listener) {
        //interstitial not supported
    }


    /**
     * check for Interstitial is ready
     *
     * @return always false, interstitial not supported
     */
    @Override
    public boolean isInterstitialReady(JSONObject config) {
        return false;
    }
}
