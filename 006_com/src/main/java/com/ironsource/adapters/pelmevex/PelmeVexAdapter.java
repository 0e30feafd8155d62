/*
 * Connects ironSource mediation calls to the PelmevexAPI singleton for rewarded video and
 * interstitial ads. The init methods check the config, record the activity and zone, and call
 * initSDK, which starts the SDK only once. The SDK's onStarted callback then loads the pending
 * rewarded zone and reports interstitial init success. The ready, unavailable, shown, closed,
 * reward and click callbacks are routed by zone name. They update mIsRVReady and mIsISReady and
 * pass events to the smash listeners. mActivity is set by onResume and the init methods and is
 * used by every later load and show.
 */
package com.ironsource.adapters.pelmevex;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.logger.IronSourceLogger.IronSourceTag;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.pelmevex.android.api.IAdEventsListener;
import com.pelmevex.android.api.PelmevexAPI;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Bridges PelmeVex SDK callbacks to ironSource smash listeners. Callbacks are routed by comparing
 * the ad unit name with the active rewarded video zone first and then the interstitial zone, so a
 * zone used for both is always treated as rewarded video.
 */
public class PelmeVexAdapter extends AbstractAdapter implements
        IAdEventsListener {
    // member variables
    private Activity mActivity;
    private static final String VERSION = "4.0.1";
    private static final String CORE_SDK_VERSION = "1.8.0.021";
    /**
     * Makes initSDK call initialize at most once per adapter instance, even when both the rewarded
     * and interstitial init methods reach it.
     */
    private boolean mDidInit = false;
    /**
     * Set by initRewardedVideo and cleared by onStarted, which then loads mActiveRVZone.
     */
    private boolean mDidInitRV = false;
    /**
     * Set by initInterstitial and cleared by onStarted after it reports init success to every
     * interstitial smash.
     */
    private boolean mDidInitIS = false;
    /**
     * Set only by onStarted. Once it is true, the init methods load the zone or report success
     * themselves.
     */
    private boolean mDidInitSuccess = false;
    /**
     * onAdReady reports an interstitial as ready only while this is true, and clears it on the
     * first ready event. Repeated ready events for the zone are ignored until the next
     * loadInterstitial.
     */
    private boolean mDidCallLoadIS = false;
    private boolean mIsISReady = false;
    private boolean mIsRVReady = false;
    /**
     * Starts empty. Callbacks return early on an empty ad unit name, so an unset zone never
     * matches a callback.
     */
    private String mActiveRVZone = "";
    private String mActiveISZone = "";

    // config keys
    private final String APP_ID = "appId";
    private final String BASE_URL = "baseUrl";
    private final String ZONE = "zone";


    public static PelmeVexAdapter startAdapter(String providerName) {
        return new PelmeVexAdapter(providerName);
    }

    private PelmeVexAdapter(String providerName) {
        super(providerName);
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
        PelmevexAPI.getInstance().onResume(activity);
        mActivity = activity;
    }

    @Override
    public void onPause(Activity activity) {
        PelmevexAPI.getInstance().onPause(activity);
    }

    /**
     * Synchronized with the init methods and onStarted, so the check and set of mDidInit cannot be
     * interleaved.
     */
    private synchronized void initSDK(Activity activity, JSONObject config) {
        if (!mDidInit) {
            mDidInit = true;

            // Mirror the adapters' debug setting in the SDK
            boolean debugMode = false;
            try {
                debugMode = isAdaptersDebugEnabled();
            } catch (NoSuchMethodError e) {
                // Older mediation SDKs lack this method
            }

            PelmevexAPI.setDebug(debugMode);

            // Base URL and app ID come from the config of whichever init call arrives first; later
            // configs' values are ignored. Passing this registers the adapter for the SDK
            // callbacks below.
            PelmevexAPI.getInstance().initialize(activity,
                    config.optString(BASE_URL),
                    config.optString(APP_ID),
                    this);
        }
    }

    ////////////////////
    // Rewarded Video //
    ////////////////////

    @Override
    public synchronized void initRewardedVideo(final Activity activity, final String appKey, final String userId, final JSONObject config, final RewardedVideoSmashListener listener) {
        // A missing appId, baseUrl or zone is reported only as rewarded video being unavailable,
        // not as an init failure.
        if (TextUtils.isEmpty(config.optString(APP_ID)) || TextUtils.isEmpty(config.optString(BASE_URL)) || TextUtils.isEmpty(config.optString(ZONE))) {
            if (listener != null) {
                listener.onRewardedVideoAvailabilityChanged(false);
            }
            return;
        }

        mActivity = activity;
        // Saved before initSDK so that onStarted, and callback routing, can use this zone.
        mActiveRVZone = config.optString(ZONE);

        PelmevexAPI.getInstance().onResume(activity);

        mDidInitRV = true;
        // If the SDK has already started, the zone is loaded now. onAdReady later reports
        // availability.
        if (mDidInitSuccess) {
            PelmevexAPI.getInstance().load(activity, config.optString(ZONE), new HashMap<String, String>());
        }

        initSDK(activity, config);
    }

    @Override
    public void fetchRewardedVideo(JSONObject config) {
    }

    @Override
    public boolean isRewardedVideoAvailable(JSONObject config) {
        return mIsRVReady;
    }

    @Override
    public void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener) {
        // Kept so that the per-show callbacks (opened, rewarded, clicked, closed) go to the smash
        // that asked to show.
        mActiveRewardedVideoSmash = listener;
        PelmevexAPI.getInstance().show(mActivity, config.optString(ZONE));

        // Every smash is told the ad is gone. Availability comes back only through onAdReady after
        // the reload in onAdClosed.
        mIsRVReady = false;

        for (RewardedVideoSmashListener smashListener : mAllRewardedVideoSmashes) {
            if (smashListener != null) {
                smashListener.onRewardedVideoAvailabilityChanged(false);
            }
        }
    }

    ///////////////////
    // Interstitial //
    //////////////////
    @Override
    public synchronized void initInterstitial(final Activity activity, final String appKey, final String userId, final JSONObject config, final InterstitialSmashListener listener) {
        if (TextUtils.isEmpty(config.optString(APP_ID)) || TextUtils.isEmpty(config.optString(BASE_URL)) || TextUtils.isEmpty(config.optString(ZONE))) {
            if (listener != null) {
                // Unlike rewarded video, missing params are reported as an interstitial init
                // failure.
                listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("Missing params", "Interstitial"));
            }
            return;
        }

        mActivity = activity;
        PelmevexAPI.getInstance().onResume(activity);
        // Set before initSDK so that onStarted reports success if the SDK has not started yet.
        mDidInitIS = true;

        if (mDidInitSuccess) {
            // When the SDK has already started, success goes to every registered interstitial
            // smash, not only to the listener argument.
            for (InterstitialSmashListener smashListener : mAllInterstitialSmashes) {
                if (smashListener != null) {
                    smashListener.onInterstitialInitSuccess();
                }
            }
        }

        initSDK(activity, config);
    }


    @Override
    public void loadInterstitial(JSONObject config, InterstitialSmashListener listener) {
        mDidCallLoadIS = true;
        // The interstitial zone is set at load time, not at init. Interstitial callbacks before
        // the first load therefore match nothing.
        mActiveISZone = config.optString(ZONE);

        PelmevexAPI.getInstance().load(mActivity, config.optString(ZONE), new HashMap<String, String>());
    }

    @Override
    public void showInterstitial(JSONObject config, InterstitialSmashListener listener) {
        mActiveInterstitialSmash = listener;
        // Cleared before show. It becomes true again only through onAdReady after another
        // loadInterstitial.
        mIsISReady = false;
        PelmevexAPI.getInstance().show(mActivity, config.optString(ZONE));
    }

    @Override
    public boolean isInterstitialReady(JSONObject config) {
        return mIsISReady;
    }


    //////////////////////////
    // /PelmeVex Callbacks //
    /////////////////////////

    @Override
    public void onAdRewardConfirmation(String adUnitName) {
        IronSourceLoggerManager.getLogger().log(IronSourceTag.INTERNAL, "onAdRewardConfirmation", 1);

        if (TextUtils.isEmpty(adUnitName)) {
            IronSourceLoggerManager.getLogger().log(IronSourceTag.INTERNAL, "onAdRewardConfirmation : Pelmevex return empty string", 2);
            return;
        }

        // The reward goes only to the smash recorded by showRewardedVideo, and only for the active
        // rewarded zone.
        if (adUnitName.equals(mActiveRVZone)) {
            if (mActiveRewardedVideoSmash != null) {
                mActiveRewardedVideoSmash.onRewardedVideoAdRewarded();
            }
        }
    }

    @Override
    public void onAdClosed(String adUnitName) {
        IronSourceLoggerManager.getLogger().log(IronSourceTag.INTERNAL, "onAdClosed", 1);

        if (TextUtils.isEmpty(adUnitName)) {
            IronSourceLoggerManager.getLogger().log(IronSourceTag.INTERNAL, "onAdClosed : Pelmevex return empty string", 2);
            return;
        }

        if (adUnitName.equals(mActiveRVZone)) {
            if (mActiveRewardedVideoSmash != null) {
                mActiveRewardedVideoSmash.onRewardedVideoAdClosed();
            }
            // The rewarded zone is reloaded right after close, so availability can return through
            // onAdReady. Interstitials are not reloaded here; they wait for loadInterstitial.
            PelmevexAPI.getInstance().load(mActivity, mActiveRVZone, new HashMap<String, String>());
        } else if (adUnitName.equals(mActiveISZone)) {
            if (mActiveInterstitialSmash != null) {
                mActiveInterstitialSmash.onInterstitialAdClosed();
            }
        }
        // Runs after every non-empty close, including names that match neither zone.
        PelmevexAPI.getInstance().onResume(mActivity);
    }

    @Override
    public void onAdReady(String adUnitName) {
        IronSourceLoggerManager.getLogger().log(IronSourceTag.INTERNAL, "onAdReady : " + adUnitName, 1);

        if (TextUtils.isEmpty(adUnitName)) {
            IronSourceLoggerManager.getLogger().log(IronSourceTag.INTERNAL, "onAdReady : Pelmevex return empty string", 2);
            return;
        }

        if (adUnitName.equals(mActiveRVZone)) {
            // Every rewarded smash sees availability true, which isRewardedVideoAvailable then
            // returns.
            mIsRVReady = true;
            for (RewardedVideoSmashListener listener : mAllRewardedVideoSmashes) {
                if (listener != null) {
                    listener.onRewardedVideoAvailabilityChanged(true);
                }

            }
        } else if (adUnitName.equals(mActiveISZone)) {

            // Example: loadInterstitial sets the flag, the first ready event sets mIsISReady and
            // notifies the smashes, and a second ready event for the zone does nothing.
            if (mDidCallLoadIS) {
                mDidCallLoadIS = false;
                mIsISReady = true;
                for (InterstitialSmashListener listener : mAllInterstitialSmashes) {
                    if (listener != null) {
                        listener.onInterstitialAdReady();
                    }

                }
            }
        }
    }

    @Override
    public void onAdUnavailable(String adUnitName) {
        IronSourceLoggerManager.getLogger().log(IronSourceTag.INTERNAL, "onAdUnavailable", 1);

        if (TextUtils.isEmpty(adUnitName)) {
            IronSourceLoggerManager.getLogger().log(IronSourceTag.INTERNAL, "onAdUnavailable : Pelmevex return empty string", 2);
            return;
        }

        if (adUnitName.equals(mActiveRVZone)) {
            mIsRVReady = false;
            for (RewardedVideoSmashListener listener : mAllRewardedVideoSmashes) {
                if (listener != null) {
                    listener.onRewardedVideoAvailabilityChanged(false);
                }
            }

        } else if (adUnitName.equals(mActiveISZone)) {
            // Every interstitial smash gets a load failure whether or not a load was requested.
            // mIsISReady and mDidCallLoadIS are left unchanged.
            for (InterstitialSmashListener listener : mAllInterstitialSmashes) {
                if (listener != null) {
                    listener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("Ad Unavailable"));
                }
            }
        }
    }

    @Override
    public synchronized void onStarted(String specificZone) {
        IronSourceLoggerManager.getLogger().log(IronSourceTag.INTERNAL, "onStarted", 1);

        if (mDidInitRV) {
            // Loads the zone from the most recent initRewardedVideo. Clearing the flag afterwards
            // stops a repeated onStarted from loading again.
            PelmevexAPI.getInstance().load(mActivity, mActiveRVZone, new HashMap<String, String>());
            mDidInitRV = false;
        }

        if (mDidInitIS) {
            for (InterstitialSmashListener listener : mAllInterstitialSmashes) {
                if (listener != null) {
                    listener.onInterstitialInitSuccess();
                }
            }
            mDidInitIS = false;
        }

        // Set last, so that init calls arriving later act immediately instead of waiting for
        // onStarted.
        mDidInitSuccess = true;
    }

    @Override
    public void onAdShown(String adUnit) {
        IronSourceLoggerManager.getLogger().log(IronSourceTag.INTERNAL, "onAdShown", 1);

        if (TextUtils.isEmpty(adUnit)) {
            IronSourceLoggerManager.getLogger().log(IronSourceTag.INTERNAL, "onAdShown : Pelmevex return empty string", 2);
            return;
        }

        if (adUnit.equals(mActiveRVZone)) {
            if (mActiveRewardedVideoSmash != null) {
                // For rewarded video, the single shown event maps only to opened.
                mActiveRewardedVideoSmash.onRewardedVideoAdOpened();
            }
        } else if (adUnit.equals(mActiveISZone)) {
            // PelmeVex has one shown event, so it reports both opened and show succeeded.
            if (mActiveInterstitialSmash != null) {
                mActiveInterstitialSmash.onInterstitialAdOpened();
                mActiveInterstitialSmash.onInterstitialAdShowSucceeded();
            }
        }
    }

    @Override
    public void onAdClicked(String adUnit) {
        IronSourceLoggerManager.getLogger().log(IronSourceTag.INTERNAL, "onAdClicked", 1);

        if (TextUtils.isEmpty(adUnit)) {
            IronSourceLoggerManager.getLogger().log(IronSourceTag.INTERNAL, "onAdClicked : Pelmevex return empty string", 2);
            return;
        }

        // Clicks check the interstitial zone first, so a zone used for both formats is reported as
        // an interstitial click.
        if (adUnit.equals(mActiveISZone)) {
            if (mActiveInterstitialSmash != null) {
                mActiveInterstitialSmash.onInterstitialAdClicked();
            }
        } else if (adUnit.equals(mActiveRVZone)) {
            if (mActiveRewardedVideoSmash != null) {
                mActiveRewardedVideoSmash.onRewardedVideoAdClicked();

            }
        }
    }

}
