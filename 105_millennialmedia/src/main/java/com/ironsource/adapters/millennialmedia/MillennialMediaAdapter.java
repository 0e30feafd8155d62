package com.ironsource.adapters.millennialmedia;

import android.app.Activity;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.sdk.InterstitialManagerListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManagerListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.millennialmedia.AppInfo;
import com.millennialmedia.InterstitialAd;
import com.millennialmedia.MMException;
import com.millennialmedia.MMLog;
import com.millennialmedia.MMSDK;
import com.millennialmedia.UserData;

/**
 * MillennialMediaAdapter mediates MillennialMedia interstitial ads; rewarded video is not supported.
 */
public class MillennialMediaAdapter extends AbstractAdapter {

    private static final String VERSION = "3.0.1";
    private Activity                            mActivity;
    // config
    private MillennialMediaConfig mAdapterConfig;

    // managers
    private InterstitialManagerListener mInterstitialManager;

    private UserData.Gender mGender = null;
    private int mAge = -1;


    // interstitial
    private InterstitialAd mInterstitialAd;


    public static MillennialMediaAdapter startAdapter(String providerName, String providerUrl) {
        return new MillennialMediaAdapter(providerName, providerUrl);
    }

    private MillennialMediaAdapter(String providerName, String providerUrl) {
        super(providerName, providerUrl);
        this.mAdapterConfig = new MillennialMediaConfig();
    }


    @Override
    public int getMaxRVAdsPerIteration() {
        // Rewarded video is never offered by this adapter, so zero ads per iteration.
        return 0;
    }

    @Override
    public int getMaxISAdsPerIteration() {
        return mAdapterConfig.getMaxISAdsPerIteration();
    }

    /**
     * provides the Adapter version name
     * @return the object's version string.
     */
    @Override
    public String getVersion() {
        return VERSION;
    }

    /**
     * provides the network SDK version (if exists)
     * @return network's SDK version string.
     */
    @Override
    public String getCoreSDKVersion() {
        return "6.3.1-4006cb2";
    }

    // ************* RV MEDIATION PART ******************
    @Override
    public void initRewardedVideo(Activity activity, String appKey, String userId) {
    }

    @Override
    public void showRewardedVideo() {
    }

    @Override
    public boolean isRewardedVideoAvailable() {
        return false;
    }

    @Override
    public void showRewardedVideo(String programId) {
    }

    // ************* RV MEDIATION PART ******************


    // ************* IS MEDIATION PART ******************
    @Override
    public void setInterstitialListener(InterstitialManagerListener listener) {
        this.mInterstitialManager = listener;
    }

    /**
     * initInterstitial indicates to the adapter that you wish to init interstitial
     * @param activity
     * @param appKey
     * @param userId
     */
    @Override
    public void initInterstitial(final Activity activity, String appKey, String userId) {
        // The setup below runs later on the UI thread, so mActivity is not set when this method
        // returns. A loadInterstitial call made before the runnable runs finds mActivity null and
        // loads nothing.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    mActivity = activity;
                    // Enables debug mode if adapters debug is true
                    if (isAdaptersDebugEnabled()) {
                        MMLog.setLogLevel(2);
                    } else {
                        MMLog.setLogLevel(5);
                    }

                    // Initialize the MMSDK
                    MMSDK.initialize(activity.getApplication());

                    // Set the medaition settings
                    UserData userData = new UserData();
                    // -1 is the "age never set" marker. Any other value, including 0 or other
                    // negatives, is passed to UserData as is.
                    if (mAge != -1) {
                        userData.setAge(mAge);
                    }
                    // Null means setGender was never called. Once called, mGender is always
                    // non-null, because unmatched strings map to UNKNOWN.
                    if (mGender != null) {
                        userData.setGender(mGender);
                    }
                    // Set the UserData to the MMSDK
                    MMSDK.setUserData(userData);

                    // Set the site id from the adapter config
                    AppInfo appInfo = new AppInfo();

                    // The site id comes from the interstitial settings and is one of the two
                    // mandatory config fields.
                    String siteID = mAdapterConfig.getSiteId();
                    appInfo.setSiteId(siteID);

                    MMSDK.setAppInfo(appInfo);

                    // init was successful
                    if (mInterstitialManager != null) {
                        mInterstitialManager.onInterstitialInitSuccess(MillennialMediaAdapter.this);
                    }
                } catch (MMException e) {
                    // Exception occurred
                    if (mInterstitialManager != null) {
                        IronSourceError error = ErrorBuilder.buildInitFailedError("Interstitial Init Failed " + getProviderName(), "Interstitial");
                        mInterstitialManager.onInterstitialInitFailed(error, MillennialMediaAdapter.this);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * loadInterstitial indicates to the adapter that it should load the interstitial ad
     */
    public void loadInterstitial() {
        try {
            String placementID = mAdapterConfig.getPlacementId();
            // Every load creates a new instance and replaces the previous one, so only the latest
            // ad can be shown.
            mInterstitialAd = InterstitialAd.createInstance(placementID);
            mInterstitialAd.setListener(mmAdListener);
            // If no activity is known yet, the load is skipped and neither a ready nor a failed
            // callback reaches the manager.
            if (mInterstitialAd != null && mActivity != null) {
                mInterstitialAd.load(mActivity, null);
            }
        } catch (MMException e) {
            // Exception occurred
            if (mInterstitialManager != null) {
                // For a provider named MillennialMedia this gives "Interstitial Load Failed
                // MillennialMedia".
                String errorString = "Interstitial Load Failed " + getProviderName();
                IronSourceError error = ErrorBuilder.buildLoadFailedError(errorString);
                mInterstitialManager.onInterstitialAdLoadFailed(error, MillennialMediaAdapter.this);
            }
            e.printStackTrace();
        }
    }

    public void showInterstitial() {
    }

    @Override
    /**
     * showInterstitial indicates to the adapter that it should present the interstitial ad
     */
    public void showInterstitial(String programId) {

        // Showing needs a ready ad. Otherwise the same no-ads error as a show exception is
        // reported.
        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            try {
                // Shows on the activity last stored by init or onResume.
                mInterstitialAd.show(mActivity);
            } catch (MMException e) {
                // Exception occurred
                if (mInterstitialManager != null) {
                    mInterstitialManager.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"), MillennialMediaAdapter.this);
                }
                e.printStackTrace();
            }
        }
        else {
            if (mInterstitialManager != null) {
                mInterstitialManager.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"), MillennialMediaAdapter.this);
            }
        }

    }

    /**
     * isInterstitialReady returns interstitialAvailability
     */
    public boolean isInterstitialReady() {
        // This turns false after a failed load, because onLoadFailed clears mInterstitialAd.
        return this.mInterstitialAd != null && this.mInterstitialAd.isReady();
    }

    // ************* IS MEDIATION PART ******************


    // ************* MEDIATION RV AND IS PART ******************

    @Override
    public void setRewardedVideoListener(RewardedVideoManagerListener listener) {

    }

    /**
     * onResume indicates to the adapter that the Activity was resumed
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        // Keeps the latest activity so later loads and shows use it.
        this.mActivity = activity;
    }

    /**
     * onPause indicates to the adapter that the Activity will be paused
     * @param activity
     */
    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void setAge(int age) {
        mAge = age;
    }

    @Override
    public void setGender(String gender) {
        // Matching is exact and case-sensitive: "Male" or "" becomes UNKNOWN.
        switch(gender){
            case "male":
                mGender = UserData.Gender.MALE;
                break;

            case "female":
                mGender = UserData.Gender.FEMALE;
                break;
            default :
                mGender = UserData.Gender.UNKNOWN;
        }
    }

    @Override
    public void setMediationSegment(String segment) {
    }

    // ************* MEDIATION PART ******************

    // The InterstitialListener is the callback for the InterstitialAd ad object.
    private InterstitialAd.InterstitialListener mmAdListener = new InterstitialAd.InterstitialListener() {
        // The onLoaded callback is called when ad is finished loading.
        @Override
        public void onLoaded(InterstitialAd ad) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL,
                    "onAdLoaded", 1);
            // Both load outcomes cancel the inherited load timer before notifying the manager.
            cancelISLoadTimer();
            if (mInterstitialManager != null) {
                mInterstitialManager.onInterstitialAdReady(MillennialMediaAdapter.this);
            }
        }

        // The onLoadFailed callback is called when an ad fails to load.
        @Override
        public void onLoadFailed(InterstitialAd ad, InterstitialAd.InterstitialErrorStatus errorStatus) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL,
                    "onAdFailedToLoad", 1);
            cancelISLoadTimer();
            // Drops the failed instance so readiness checks and showInterstitial report no ad.
            mInterstitialAd = null;
            if (mInterstitialManager != null) {
                // Example: error code 201 yields "The ad has expired ( 201 )". Code 500 yields
                // "Unknown error ( 500 )".
                String adapterError = getMMErrorCodeToString(errorStatus.getErrorCode()) + " ( " + errorStatus.getErrorCode()+" )";
                String errorString = "Interstitial Load Fail, " + getProviderName() + " - " + adapterError;
                IronSourceError error = ErrorBuilder.buildLoadFailedError(errorString);
                mInterstitialManager.onInterstitialAdLoadFailed(error, MillennialMediaAdapter.this);
            }
        }

        // The onShown callback is called when the ad is show successfully.
        @Override
        public void onShown(InterstitialAd interstitialAd){
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL,
                    "onShown", 1);
            if (mInterstitialManager != null) {
                // One onShown fires two manager callbacks, opened first, then show-succeeded.
                mInterstitialManager.onInterstitialAdOpened(MillennialMediaAdapter.this);
                mInterstitialManager.onInterstitialAdShowSucceeded(MillennialMediaAdapter.this);
            }
        }

        // The onShowFailed callback is called when the ad fails to show.
        @Override
        public void onShowFailed(InterstitialAd interstitialAd, InterstitialAd.InterstitialErrorStatus interstitialErrorStatus){
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL,
                    "onShowFailed", 1);
            if (mInterstitialManager != null) {
                // The network's error status is not forwarded. The manager always gets the generic
                // no-ads error.
                mInterstitialManager.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"), MillennialMediaAdapter.this);
            }
        }

        // The onClosed callback is called when the ad is closed.
        @Override
        public void onClosed(InterstitialAd ad) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL,
                    "onAdClosed", 1);
            if (mInterstitialManager != null) {
                // mInterstitialAd is kept after closing. Whether it can be shown again depends on
                // its isReady.
                mInterstitialManager.onInterstitialAdClosed(MillennialMediaAdapter.this);
            }
        }

        // The onClicked is called when the ad is clicked.
        @Override
        public void onClicked(InterstitialAd ad) {
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL,
                    "onClicked", 1);
            if (mInterstitialManager != null) {
                mInterstitialManager.onInterstitialAdClicked(MillennialMediaAdapter.this);
            }
        }

        // The onAdLeftApplication callback is only logged.
        @Override
        public void onAdLeftApplication(InterstitialAd ad) {
            // Only logged. The manager gets no callback for leaving the application.
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL,
                    "onAdLeftApplication", 1);
        }

        // The onExpired is called when the ad expired.
        @Override
        public void onExpired(InterstitialAd ad) {
            // Expiry is only logged. mInterstitialAd is kept, and isReady decides whether it can
            // still be shown.
            IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.INTERNAL,
                    "onExpired", 1);
        }
    };

    /**
     * Helper method to get an error string from an error code.
     */
    private String getMMErrorCodeToString(int errorCode) {
        // Only 201, 202 and 203 have text. Every other code maps to "Unknown error".
        switch (errorCode) {
            case 203:
                return "The ad was already loaded";
            case 201:
                return "The ad has expired";
            case 202:
                return "The ad was not loaded";
            default:
                return "Unknown error";
        }
    }

}
