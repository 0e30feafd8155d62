/*
 * Connects the rewarded video calls of the IronSource mediation layer to MoPub's static rewarded
 * video API. initRewardedVideo stores one listener per ad unit id in
 * mRewardedVideoPlacementToListenerMap, sets up MoPub once and asks it to load. MoPub later calls
 * back into this object, and each callback finds the listener for its ad unit id to report
 * availability, open, click, close and reward. The interstitial methods are empty, and Activity
 * pause and resume are passed on to MoPub.
 */
package com.ironsource.adapters.mopub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.logger.IronSourceLogger.IronSourceTag;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.mopub.common.MediationSettings;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Acts as MoPub's rewarded video listener, so load and playback results for every ad unit loaded
 * through this instance come back to the callbacks below.
 */
public class MoPubAdapter extends AbstractAdapter implements MoPubRewardedVideoListener {
    /********* Constants ********/
    private static final String VERSION = "4.1.1";
    private static final String CORE_SDK_VERSION = "4.17.0";


    /** TP parameter configuration **/
    private String TP_PARAM = "imext";
    /** Data keys configuration **/
    private final String AD_UNIT_ID = "adUnitId";

    /** Rewarded Video Data members **/
    private AtomicBoolean mIsInitialized = new AtomicBoolean();
    /**
     * Built once in the constructor from TP_PARAM and reused for every load, including the reload
     * after a video closes.
     */
    private MoPubRewardedVideoManager.RequestParameters mRequestParameters;
    /**
     * Set when a video starts and read on completion, because MoPub reports completion with a set
     * of ids rather than the one that played.
     */
    private String mCurrentRewardedVideoIdPlaying;

    // get MoPubAdapter instance
    public static MoPubAdapter startAdapter(String providerName) {
        // The constructor is private, so this factory is the only way to get an instance.
        return new MoPubAdapter(providerName);
    }

    /**
     * constructor for MoPubAdapter
     * @param providerName - provider name of network
     */
    private MoPubAdapter(String providerName){
        super(providerName);
        // init MoPub parameters
        mRequestParameters = new MoPubRewardedVideoManager.RequestParameters(TP_PARAM);
    }

    public static IntegrationData getIntegrationData(Activity activity) {
        // The activity names listed here are the MoPub activities that the integration data
        // reports for this network.
        IntegrationData ret = new IntegrationData("MoPub", VERSION);
        // activities format: packageName.activityName
        ret.activities = new String[]{
                "com.mopub.mobileads.MoPubActivity",
                "com.mopub.mobileads.MraidActivity",
                "com.mopub.common.MoPubBrowser",
                "com.mopub.mobileads.MraidVideoPlayerActivity"};

        return ret;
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
        log(IronSourceTag.ADAPTER_API, getProviderName() +":onResume()", 1);
        // MoPub's create, start and resume hooks all run, in that order, on each resume, because
        // this adapter only receives resume and pause.
        MoPub.onCreate(activity);
        MoPub.onStart(activity);
        MoPub.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        log(IronSourceTag.ADAPTER_API, getProviderName() +":onPause()", 1);
        // Pause is followed by stop, matching the start sequence replayed in onResume.
        MoPub.onPause(activity);
        MoPub.onStop(activity);
    }

    /************************************************
     *
     *     Rewarded Video API
     *
     ************************************************/

    public void initRewardedVideo(final Activity activity, final String appKey, final String userId, JSONObject adData, RewardedVideoSmashListener listener) {

        // optString gives an empty string when the key is missing, so a missing id and an empty id
        // are handled alike: the listener hears "unavailable", the gap is logged, and nothing is
        // initialised or loaded. With a null listener the method simply returns.
        if (TextUtils.isEmpty(adData.optString(AD_UNIT_ID))) {
            if (listener != null) {
                listener.onRewardedVideoAvailabilityChanged(false);
                reportEmptyConfigField("initRewardedVideo", AD_UNIT_ID, listener);
            }
            return;
        } else if (!TextUtils.isEmpty(adData.optString(AD_UNIT_ID)) && listener != null) {
            // Keyed by ad unit id. Registering the same id again replaces the earlier listener, so
            // callbacks for that id go only to the newest one.
            mRewardedVideoPlacementToListenerMap.put(adData.optString(AD_UNIT_ID), listener);
        }

        // compareAndSet lets MoPub setup and listener registration run once per adapter instance.
        // Later calls for other ad units skip straight to the load.
        if (mIsInitialized.compareAndSet(false, true)) {
            // init MoPub RV

            MoPubRewardedVideos.initializeRewardedVideo(activity, new MediationSettings[0]);
            // set MoPub RV listener
            MoPubRewardedVideos.setRewardedVideoListener(this);
        }

        // load rewarded video
        loadRewardedVideo(adData.optString(AD_UNIT_ID));
    }

    public void fetchRewardedVideo(JSONObject adData) {
        String adUnitId = adData.optString(AD_UNIT_ID);
        // A fetch with no ad unit id, or one made before init, is dropped without any callback.
        if (!TextUtils.isEmpty(adUnitId) && mIsInitialized.get()) {
            // call fetch rewarded video
            loadRewardedVideo(adData.optString(AD_UNIT_ID));
        }
    }

    public void showRewardedVideo(JSONObject adData, RewardedVideoSmashListener listener) {
        try {
            // The outcome of a show that goes ahead is reported later through
            // onRewardedVideoStarted, onRewardedVideoPlaybackError and the other callbacks. Here,
            // only the not-initialised and nothing-loaded cases fail at once.
            if (mIsInitialized.get() && isRewardedVideoAvailable(adData)) {
                MoPubRewardedVideos.showRewardedVideo(adData.optString(AD_UNIT_ID));
            } else if (listener != null) {
                listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
            }
        } catch (Exception ex) {
            // An exception thrown by MoPub during show is reported as the same no-ads error as an
            // unavailable video.
            if (listener != null) {
                listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
            }
        }
    }

    /**
     * Called after loadRewardedVideo and before showRewardedVideo. If it returns true, showRewardedVideo can be called. If false, showRewardedVideo will fail.
     *
     * @return A boolean value of true if available, false if not.
     */
    public synchronized boolean isRewardedVideoAvailable(JSONObject adData) {
        // Availability is read directly from MoPub on each call and is not cached in the adapter.
        String adUnitId = adData.optString(AD_UNIT_ID);

        try {
            if (TextUtils.isEmpty(adUnitId)) {
                return false;
            }

            // Any exception from MoPub's check makes this return false rather than throw to the
            // caller.
            return MoPubRewardedVideos.hasRewardedVideo(adUnitId);
        } catch (Exception ex) {
            return false;
        }
    }

    /************************************************
     *
     *     Interstitial API
     *
     ************************************************/
    @Override
    public void initInterstitial(Activity activity, String appKey, String userId, JSONObject adData, InterstitialSmashListener listener) {}

    /**
     * Interstitials are not served through this adapter. These methods make no listener calls, and
     * isInterstitialReady always returns false.
     */
    @Override
    public void loadInterstitial(JSONObject adData, InterstitialSmashListener listener) {}

    @Override
    public void showInterstitial(JSONObject adData, InterstitialSmashListener listener) {}

    @Override
    public boolean isInterstitialReady(JSONObject adData) { return false; }

    /************************************************
     *
     *     MoPub RW Listeners Functionality
     *
     ************************************************/

    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        log(IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoLoadSuccess():", 1);
        // fetch video successfully
        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(adUnitId);
        // Callbacks for an ad unit id with no registered listener are logged and otherwise
        // ignored. The same holds for the callbacks below.
        if (currentAdUnitListener != null) {
            currentAdUnitListener.onRewardedVideoAvailabilityChanged(true);
        }
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        log(IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoLoadFailure(): errorCode: " + errorCode.toString(), 1);
        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(adUnitId);
        // fetch video failed
        if (currentAdUnitListener != null) {
            currentAdUnitListener.onRewardedVideoAvailabilityChanged(false);
        }
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
        log(IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoStarted():", 1);
        // The id is recorded before the events are passed on, so that onRewardedVideoCompleted can
        // find the right listener.
        mCurrentRewardedVideoIdPlaying = adUnitId;
        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(adUnitId);
        if (currentAdUnitListener != null) {
            // A single MoPub start event is reported to the listener as both opened and started,
            // in that order.
            currentAdUnitListener.onRewardedVideoAdOpened();
            currentAdUnitListener.onRewardedVideoAdStarted();
        }
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        log(IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoPlaybackError(): errorCode: " + errorCode.toString(), 1);
        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(adUnitId);
        // Playback for place id failed
        if (currentAdUnitListener != null) {
            // MoPub's error code appears only in the log. The listener always receives the generic
            // no-ads show failure.
            currentAdUnitListener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
        }
    }

    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId) {
        log(IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoClicked():", 1);
        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(adUnitId);
        // callback for clicked rewarded video
        if (currentAdUnitListener != null) {
            currentAdUnitListener.onRewardedVideoAdClicked();
        }
    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {
        log(IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoClosed():", 1);
        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(adUnitId);
        // closed reward video
        // need to update MoPub rewarded video status
        if (currentAdUnitListener != null) {
            currentAdUnitListener.onRewardedVideoAdClosed();
        }
        // A new ad is requested for the same ad unit after every close, even when no listener is
        // registered. The call goes to MoPub directly, without the exception handling in
        // loadRewardedVideo.
        MoPubRewardedVideos.loadRewardedVideo(adUnitId, mRequestParameters, new MediationSettings[0]);
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
        log(IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoCompleted():", 1);
        // adUnitIds and reward are not read. For example, if unit "A" started last, a completion
        // for {"A"} goes to A's listener.
        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(mCurrentRewardedVideoIdPlaying);

        // Reward video successfully. Give to the users.
        if (mCurrentRewardedVideoIdPlaying != null && currentAdUnitListener != null) {
            // The reward is reported before the ended event. Both are skipped if no video has
            // started since the adapter was created.
            currentAdUnitListener.onRewardedVideoAdRewarded();
            currentAdUnitListener.onRewardedVideoAdEnded();
        }
    }

    /************************************************
     *
     *     Private Methods
     *
     ************************************************/

    /** MoPub RV Functionality **/

    private void loadRewardedVideo(String adUnitId) {
        try {
            // Success or failure of the load arrives later through onRewardedVideoLoadSuccess or
            // onRewardedVideoLoadFailure. Only an exception thrown right away is handled here.
            MoPubRewardedVideos.loadRewardedVideo(adUnitId, mRequestParameters, new MediationSettings[0]);
        } catch (Exception ex) {
            // If a listener is registered for the id, the exception is reported to it as
            // "unavailable". Otherwise the failure passes silently.
            if (mRewardedVideoPlacementToListenerMap.get(adUnitId) != null && mRewardedVideoPlacementToListenerMap.containsKey(adUnitId)) {
                mRewardedVideoPlacementToListenerMap.get(adUnitId).onRewardedVideoAvailabilityChanged(false);
            }
        }
    }

    /** Initiate empty field logs **/
    private void reportEmptyConfigField(String method, String field, RewardedVideoSmashListener listener) {
        // Logged at level 3, where the other log calls in this class use 1. With method
        // "initRewardedVideo" and field AD_UNIT_ID the message ends in "initRewardedVideo empty
        // adUnitId".
        log(IronSourceTag.INTERNAL, getProviderName() + " " + method + " empty " + field, 3);
    }
}
