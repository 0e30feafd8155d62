package com.ironsource.adapters.mopub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;

import org.json.JSONObject;

public class MoPubAdapter extends AbstractAdapter implements MoPubRewardedVideoListener {
    private static final String VERSION = "4.0.0";
    private static final String CORE_SDK_VERSION = "4.15.0";

    //params
    private final String AD_UNIT_ID = "adUnitId";

    private boolean mIsInitialized;

    private MoPubRewardedVideoManager.RequestParameters mRequestParameters;

    private String mRewardedVideoId;


    //create a new MoPub adapter instance
    public static MoPubAdapter startAdapter(String providerName) {
        return new MoPubAdapter(providerName);
    }

    private String TP_PARAM = "q=imext";

    private MoPubAdapter(String providerName) {
        super(providerName);
        // Field initializers run after super() returns, so TP_PARAM is already set here. This one
        // parameters object is reused by every load request: at init, on fetch and after each
        // close.
        mRequestParameters = new MoPubRewardedVideoManager.RequestParameters(TP_PARAM);
    }


    /**
     * Get the current version of MoPub adapter
     *
     * @return the MoPub adapter's version
     */
    @Override
    public String getVersion() {
        return VERSION;
    }


    /**
     * Get the version of the MoPub SDK
     *
     * @return the MoPub SDK's version
     */
    @Override
    public String getCoreSDKVersion() {
        return CORE_SDK_VERSION;
    }


    //onPause and onResume

    /**
     * Forwards the activity's resume to the MoPub SDK lifecycle methods.
     *
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":onResume()", 1);

        // Implementation of onCreate, onStart, and onResume in the adapter.
        MoPub.onCreate(activity);
        MoPub.onStart(activity);
        MoPub.onResume(activity);
    }

    /**
     * Forwards the activity's pause to the MoPub SDK lifecycle methods.
     */

    @Override
    public void onPause(Activity activity) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":onPause()", 1);
        MoPub.onPause(activity);
        MoPub.onStop(activity);
    }

    //Rewarded Video API
    @Override
    public void initRewardedVideo(Activity activity, String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener) {
        String applicationID = config.optString(AD_UNIT_ID);

        // With no ad unit id the instance is reported unavailable and the SDK is never touched.
        if (TextUtils.isEmpty(applicationID)){
            if (listener != null ){
                listener.onRewardedVideoAvailabilityChanged(false);
            }
            return;
        }

        // Only the first call with a non-empty ad unit id takes effect. Later calls, even with a
        // different id, change nothing, so every instance shares that one ad unit.
        if (!mIsInitialized) {
            mRewardedVideoId = config.optString(AD_UNIT_ID);

            if (TextUtils.isEmpty(mRewardedVideoId)) {
                return;
            }
            // The flag is set before the SDK calls, so they never run a second time, even if one
            // of them throws.
            mIsInitialized = true;

            MoPubRewardedVideos.initializeRewardedVideo(activity);
            // The listener is registered before the first load so that the load result reaches
            // this adapter.
            MoPubRewardedVideos.setRewardedVideoListener(this);

            // fetch initial ad
            MoPubRewardedVideos.loadRewardedVideo(mRewardedVideoId, mRequestParameters);
        }
    }


    /**
     * Fetch the rewarded video
     *
     * @param config the reward video's data configurations
     */
    @Override
    public void fetchRewardedVideo(JSONObject config) {
        // Before a successful init this does nothing and reports nothing to any listener.
        if (mIsInitialized) {
            MoPubRewardedVideos.loadRewardedVideo(mRewardedVideoId, mRequestParameters);
        }
    }


    /**
     * @param config   the instance's data configurations
     * @param listener the smash listener
     */
    @Override
    public void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener) {
        // Recorded before showing so that the started, playback-error, closed and completed
        // callbacks reach this instance. It stays set after the ad ends and is replaced only by
        // the next show.
        mActiveRewardedVideoSmash = listener;

        try {
            if (mIsInitialized && isRewardedVideoAvailable(config)) {
                MoPubRewardedVideos.showRewardedVideo(mRewardedVideoId);
            } else {
                if (mActiveRewardedVideoSmash != null) {
                    mActiveRewardedVideoSmash.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError(
                            "Rewarded Video"));
                }
            }

            // the ad is either being shown or unavailable, so no instance has one ready
            for (RewardedVideoSmashListener smash : mAllRewardedVideoSmashes) {
                if (smash != null) {
                    smash.onRewardedVideoAvailabilityChanged(false);
                }
            }
        } catch (Exception ex) {
            if (mActiveRewardedVideoSmash != null) {
                mActiveRewardedVideoSmash.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError(
                        "Rewarded Video"));
            }

            // Same outcome as the normal path: the caller gets a show failure and every instance
            // becomes unavailable.
            for (RewardedVideoSmashListener smash : mAllRewardedVideoSmashes) {
                if (smash != null) {
                    smash.onRewardedVideoAvailabilityChanged(false);
                }
            }
        }
    }

    /**
     * @param config the instance's data config object
     * @return true if rewarded video is available and false if it's not
     */
    @Override
    synchronized public boolean isRewardedVideoAvailable(JSONObject config) {
        try {
            // Any exception from the SDK reads as unavailable, which also covers calls made before
            // init, while the id is still null.
            return MoPubRewardedVideos.hasRewardedVideo(mRewardedVideoId);
        } catch (Exception ex) {
            return false;
        }
    }


    /**
     * Initializes the interstitial ad
     *
     * @param userId          - user ID
     * @param smashListener - the smash relevant to the specific instance
     */
    @Override
    public void initInterstitial(Activity activity, String appKey, String userId, JSONObject config, InterstitialSmashListener smashListener) {

    }

    /**
     * Loads the interstitial ad
     *
     * @param config   the interstitial instance data configurations
     * @param listener the smash relevant to the specific instance
     */
    @Override
    public void loadInterstitial(JSONObject config, InterstitialSmashListener listener) {

    }

    /**
     * Shows the interstitial ad
     *
     * @param params - the instance data configurations
     */
    @Override
    public void showInterstitial(JSONObject params, InterstitialSmashListener listener) {

    }


    /**
     * @param params - the instance data
     * @return - always false, interstitials are not supported
     */
    @Override
    public boolean isInterstitialReady(JSONObject params) {
        return false;
    }




    /**
     * ****** Reward Listener Callbacks ******
     */

    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoLoadSuccess():", 1);
        // Loads for other ad unit ids are ignored. Because all instances share one ad unit, a
        // single load result updates all of them.
        if (adUnitId.equals(mRewardedVideoId)) {
            for (RewardedVideoSmashListener smash : mAllRewardedVideoSmashes) {
                if (smash != null) {
                    smash.onRewardedVideoAvailabilityChanged(true);
                }
            }
        }
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoLoadFailure(): errorCode: " + errorCode.toString(), 1);

        if (adUnitId.equals(mRewardedVideoId)) {
            for (RewardedVideoSmashListener smash : mAllRewardedVideoSmashes) {
                if (smash != null) {
                    smash.onRewardedVideoAvailabilityChanged(false);
                }
            }
        }
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoStarted():", 1);
        // Opened is always reported before started, and neither is reported if no show has set an
        // active instance.
        if (mActiveRewardedVideoSmash != null) {
            mActiveRewardedVideoSmash.onRewardedVideoAdOpened();
            mActiveRewardedVideoSmash.onRewardedVideoAdStarted();
        }
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoPlaybackError(): errorCode: " + errorCode.toString(), 1);

        // Unlike the load callbacks, this is not filtered by ad unit id.
        if (mActiveRewardedVideoSmash != null) {
            mActiveRewardedVideoSmash.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError(
                    "Rewarded Video"));
        }
        for (RewardedVideoSmashListener smash : mAllRewardedVideoSmashes) {
            if (smash != null) {
                smash.onRewardedVideoAvailabilityChanged(false);
            }
        }
    }

    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId) {
        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoClicked():", 1);
    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {
        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoClosed():", 1);
        if (mActiveRewardedVideoSmash != null) {
            mActiveRewardedVideoSmash.onRewardedVideoAdClosed();
        }

        // Reloading right after close is what makes the next ad ready. Availability is then
        // reported through the load callbacks, not here.
        MoPubRewardedVideos.loadRewardedVideo(mRewardedVideoId, mRequestParameters);
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoCompleted():", 1);
        if (mActiveRewardedVideoSmash != null) {
            // The reward is reported before the ended event.
            mActiveRewardedVideoSmash.onRewardedVideoAdRewarded();
            mActiveRewardedVideoSmash.onRewardedVideoAdEnded();
        }
    }

}
