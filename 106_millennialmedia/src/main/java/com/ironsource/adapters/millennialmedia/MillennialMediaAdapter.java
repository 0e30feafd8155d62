package com.ironsource.adapters.millennialmedia;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.millennialmedia.AppInfo;
import com.millennialmedia.InterstitialAd;
import com.millennialmedia.MMException;
import com.millennialmedia.MMLog;
import com.millennialmedia.MMSDK;
import com.millennialmedia.UserData;

import org.json.JSONObject;

public class MillennialMediaAdapter extends AbstractAdapter {

    private static final String VERSION = "4.0.0";

    private final String MM_SITE_ID = "siteId";
    private final String MM_PLACEMENT_ID = "placementId";

    private Activity mActivity;

    /**
     * Gender of the user, set through setGender
     */
    private UserData.Gender mGender = null;
    /**
     * Age of the user, set through setAge (-1 when not set)
     */
    private int mAge = -1;

    /** MM Interstitial Ad **/
    private InterstitialAd mInterstitialAd;

    /**
     * Get adapter version
     */
    public String getVersion() {
        return VERSION;
    }

    /**
     * Get network SDK version
     */
    public String getCoreSDKVersion(){
        return "6.3.1-4006cb2";
    }

    /**
     * C'tor
     */
    private MillennialMediaAdapter(String providerName) {
        super(providerName);
    }

    /************************ INIT API **************************/

    public static MillennialMediaAdapter startAdapter(String providerName){
        // The constructor is private, so this factory is the only way to create the adapter.
        return new MillennialMediaAdapter(providerName);
    }

    @Override
    public void onResume(Activity activity) {
        // Resuming replaces the activity later used for load and show.
        mActivity = activity;
    }

    @Override
    public void setAge(int age) {
        mAge = age;
    }

    @Override
    public void setGender(String gender) {
        // Matching is case-sensitive: "Male" or any other value maps to UNKNOWN, which is then
        // sent to the SDK. A null gender throws NullPointerException from the string switch.
        switch (gender){
            case "male":
                mGender = UserData.Gender.MALE;
                break;
            case "female":
                mGender = UserData.Gender.FEMALE;
                break;
            default:
                mGender = UserData.Gender.UNKNOWN;
        }
    }

    /************************ REWARDED VIDEO API **************************/

    /*  The adapter does not support Rewarded Video API  */
    @Override
    public void initRewardedVideo(Activity activity, String appKey, String userId,
                                  JSONObject config, RewardedVideoSmashListener rewardedVideoSmashListener) {}

    @Override
    public void fetchRewardedVideo(JSONObject config) {}

    /**
     * Rewarded video is not supported, so it is never available.
     */
    @Override
    public boolean isRewardedVideoAvailable(JSONObject config) { return false;  }

    @Override
    public void showRewardedVideo(JSONObject config, RewardedVideoSmashListener rewardedVideoSmashListener) {}

    /************************ INTERSTITIAL API **************************/

    @Override
    public void initInterstitial(final Activity activity, String appKey, String userId,
                                 JSONObject config, InterstitialSmashListener interstitialSmashListener) {
        //check for required parameters
        if (TextUtils.isEmpty(config.optString(MM_PLACEMENT_ID)) == false && TextUtils.isEmpty(config.optString(MM_SITE_ID)) == false) {
            //initialize the SDK on the UI thread
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This body runs later on the UI thread, after initInterstitial has returned,
                    // so success or failure always arrives asynchronously. Age and gender are read
                    // only here, so setAge and setGender must come before init to reach the SDK.
                    try {
                        //set activity instance for interstitial ads
                        mActivity = activity;

                        //set the log level
                        boolean adaptersDebugEnabled = false;
                        try {
                            adaptersDebugEnabled = isAdaptersDebugEnabled();
                        } catch (NoSuchMethodError e){
                            // older mediation SDKs lack this method; keep debug disabled
                        }
                        if (adaptersDebugEnabled) {
                            MMLog.setLogLevel(2); // Verbose
                        }
                        else {
                            MMLog.setLogLevel(5); // Warning
                        }

                        //Initialize the SDK
                        MMSDK.initialize(activity.getApplication());

                        //set the user age
                        UserData userData = new UserData();
                        // -1 is the "not set" value, so age is sent only after setAge has been
                        // called with another value.
                        if (mAge != - 1){
                            userData.setAge(mAge);
                        }

                        //set the user gender
                        if (mGender != null) {
                            userData.setGender(mGender);
                        }
                        // User data is always set, even when neither age nor gender was given.
                        MMSDK.setUserData(userData);

                        //Create the app info object and set the site ID
                        AppInfo appInfo = new AppInfo();
                        appInfo.setSiteId(config.optString(MM_SITE_ID));
                        MMSDK.setAppInfo(appInfo);

                        // Success is reported to every registered smash, not only the listener
                        // passed to initInterstitial.
                        for (InterstitialSmashListener smash : mAllInterstitialSmashes) {
                            if (smash != null) {
                                smash.onInterstitialInitSuccess();
                            }
                        }
                    } catch (MMException e) {
                        for (InterstitialSmashListener smash : mAllInterstitialSmashes) {
                            if (smash != null) {
                                smash.onInterstitialInitFailed(
                                        ErrorBuilder.buildInitFailedError(e.getLocalizedMessage(),
                                                "Interstitial"));
                            }
                        }
                        e.printStackTrace();
                    }
                }
            });
        } else{
            //return failure- missing required params
            if (interstitialSmashListener != null) {
                // When either id is missing or empty, only the passed listener is told,
                // synchronously. A null listener means nothing is reported. optString yields an
                // empty string for an absent key, so a missing key and an empty value are treated
                // alike.
                interstitialSmashListener.onInterstitialInitFailed(
                        ErrorBuilder.buildInitFailedError("Missing params", "Interstitial"));
            }
        }
    }

    @Override
    public void loadInterstitial(JSONObject config, InterstitialSmashListener listener) {
        try {
            //create a new interstitial ad instance
            mInterstitialAd = InterstitialAd.createInstance(config.optString(MM_PLACEMENT_ID));
            mInterstitialAd.setListener(mmAdListener);

            //load interstitial ad
            if (mInterstitialAd != null && mActivity != null) {
                // With no activity from init or onResume, no load is started, and no ready or
                // failed callback follows.
                mInterstitialAd.load(mActivity, null);
            }
        } catch (MMException e) {
            for (InterstitialSmashListener smash : mAllInterstitialSmashes) {
                if (smash != null){
                    smash.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError(e.getLocalizedMessage()));
                }
            }
            e.printStackTrace();
        }
    }

    @Override
    public void showInterstitial(JSONObject config, InterstitialSmashListener listener) {
        // The listener is recorded before the readiness check, so onShown, onClosed and onClicked
        // report only to the listener of the latest show call. Init and load events instead go to
        // every smash in mAllInterstitialSmashes.
        mActiveInterstitialSmash = listener;
        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            //show interstitial ad for the chosen ad unit
            try {
                mInterstitialAd.show(mActivity);
            } catch (MMException e) {
                // A show exception is reported as "no ads to show", the same error as when no
                // ready ad exists.
                if (mActiveInterstitialSmash != null) {
                    mActiveInterstitialSmash.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
                }
                e.printStackTrace();
            }
        }else{
            if(mActiveInterstitialSmash != null){
                mActiveInterstitialSmash.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
            }
        }
    }

    @Override
    public boolean isInterstitialReady(JSONObject config) {
        // Both a loaded instance and the SDK's own readiness are required.
        return (mInterstitialAd != null && mInterstitialAd.isReady());
    }

    /** Logs Millennial Media interstitial events and forwards them to the interstitial smashes. */
    private InterstitialAd.InterstitialListener mmAdListener = new InterstitialAd.InterstitialListener() {
        /** This method is invoked when an interstitial finishes loading successfully. At the point
         *  the ad is ready to be shown. */
        @Override
        public void onLoaded(final InterstitialAd interstitialAd) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdLoaded", 1);
            for (InterstitialSmashListener smash : mAllInterstitialSmashes) {
                if (smash != null){
                    smash.onInterstitialAdReady();
                }
            }
        }

        /** This method is invoked when an interstitial failed to load. */
        @Override
        public void onLoadFailed(final InterstitialAd interstitialAd, final InterstitialAd.InterstitialErrorStatus interstitialErrorStatus) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdFailedToLoad", 1);
            // Dropping the failed instance makes isInterstitialReady return false, and a later
            // show reports no ads until the next load.
            mInterstitialAd = null;

            // For example, code 202 becomes "The ad was not loaded ( 202 )".
            String errorStr = getMMErrorCodeToString(interstitialErrorStatus.getErrorCode()) + " ( " + interstitialErrorStatus.getErrorCode() + " )";
            for (InterstitialSmashListener smash : mAllInterstitialSmashes) {
                if (smash != null){
                    smash.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError(errorStr));
                }
            }
        }

        /** This method is invoked when the interstitial is shown. */
        @Override
        public void onShown(final InterstitialAd interstitialAd) {
            // Log and notify
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onShown", 1);

            if (mActiveInterstitialSmash != null) {
                // Opened is reported before show-succeeded, and both come from the SDK's shown
                // event rather than from show().
                mActiveInterstitialSmash.onInterstitialAdOpened();
                mActiveInterstitialSmash.onInterstitialAdShowSucceeded();
            }
        }

        /** This method is invoked if there was a problem showing an interstitial. */
        @Override
        public void onShowFailed(final InterstitialAd interstitialAd, final InterstitialAd.InterstitialErrorStatus interstitialErrorStatus) {
            // Log and notify
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onShowFailed", 1);

            if (mActiveInterstitialSmash != null) {
                mActiveInterstitialSmash.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
            }
        }

        /** This method is invoked when the interstitial is dismissed. */
        @Override
        public void onClosed(final InterstitialAd interstitialAd) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdClosed", 1);

            if (mActiveInterstitialSmash != null) {
                mActiveInterstitialSmash.onInterstitialAdClosed();
            }
        }

        /** This method is invoked when an interstitial's content has been touched. */
        @Override
        public void onClicked(final InterstitialAd interstitialAd) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onClicked", 1);

            if (mActiveInterstitialSmash != null) {
                mActiveInterstitialSmash.onInterstitialAdClicked();
            }
        }

        /** This method is invoked when the user leaves the application through the ad; only logged. */
        @Override
        public void onAdLeftApplication(final InterstitialAd interstitialAd) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onAdLeftApplication", 1);
        }

        @Override
        public void onExpired(final InterstitialAd interstitialAd) {
            // Expiry is only logged. The instance is kept, so readiness depends on the SDK's
            // isReady.
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL, "onExpired", 1);
        }
    };

    /**
     * Helper function to translate MM error code to String representation
     */
    private String getMMErrorCodeToString(int error) {
        String s;
        // Any code outside 201 to 203 becomes "Unknown error".
        switch (error) {
            case 201:
                s = "The ad has expired";
                break;
            case 202:
                s = "The ad was not loaded";
                break;
            case 203:
                s = "The ad was already loaded";
                break;
            default:
                s = "Unknown error";
        }

        return s;
    }

}
