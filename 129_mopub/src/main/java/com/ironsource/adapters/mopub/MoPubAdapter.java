/*
 * Connects the mediation layer to the MoPub SDK for rewarded video only; the interstitial methods
 * do nothing and report no ad ready. initRewardedVideo stores each caller's listener under its ad
 * unit id, then on the main thread starts SDK initialization once and requests ads when it
 * finishes. MoPub's callbacks come back to this object, which looks up the listener by ad unit id
 * and forwards the event. Shared state holds the init flags, ad units waiting for init, the id of
 * the video now playing, and a consent value waiting to be applied.
 */
package com.ironsource.adapters.mopub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * The adapter is its own MoPub rewarded-video listener. It registers itself after init, so every
 * load, show and reward event comes through the callback methods below.
 */
public class MoPubAdapter extends AbstractAdapter implements MoPubRewardedVideoListener {

    private static final String VERSION = "4.1.3";
    private String TP_PARAM = "imext";
    /**
     * Built once in the constructor with the TP_PARAM value and reused for every load request.
     */
    private MoPubRewardedVideoManager.RequestParameters mRequestParameters;
    /**
     * Set to true only in the init-finished callback. Until then fetch does nothing and show
     * reports failure.
     */
    private AtomicBoolean mIsInitialized;
    /**
     * Set in onRewardedVideoStarted. The completion callback gives a set of ids rather than one,
     * so it uses this field to find the listener to reward.
     */
    private String mCurrentRewardedVideoIdPlaying;
    private final String AD_UNIT_ID = "adUnitId";
    /**
     * Consent waiting to be applied. Null means nothing is pending; the value is cleared once it
     * has been pushed to the SDK.
     */
    private Boolean mConsentToApply = null;
    /**
     * Flips from false to true once, so only the first init call starts SDK initialization.
     */
    private AtomicBoolean mInitStarted = new AtomicBoolean();
    /**
     * Ad units that asked to load while init was running. The set drops duplicates, and it is
     * emptied when init finishes.
     */
    private final Set<String> mPendingAdUnitIds = new HashSet<>();

    /**
     * The constructor is private, so instances are created only through this factory.
     */
    public static MoPubAdapter startAdapter(String providerName) {
        return new MoPubAdapter(providerName);
    }

    private MoPubAdapter(String providerName) {
        super(providerName);
        mIsInitialized = new AtomicBoolean();
        mRequestParameters = new MoPubRewardedVideoManager.RequestParameters(TP_PARAM);
    }

    /**
     * Reports the adapter name and version and the MoPub activities the app must declare.
     */
    public static IntegrationData getIntegrationData(Activity activity) {
        IntegrationData ret = new IntegrationData("MoPub", VERSION);
        ret.activities = new String[]{"com.mopub.mobileads.MoPubActivity", "com.mopub.mobileads.MraidActivity",
                "com.mopub.common.MoPubBrowser", "com.mopub.mobileads.MraidVideoPlayerActivity"};
        return ret;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getCoreSDKVersion() {
        // The reported SDK version is a fixed string, separate from the adapter's own VERSION.
        return "5.2.0";
    }

    @Override
    public void onResume(Activity activity) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":onResume()", 1);
        // Each resume replays create, start and resume on the SDK, in that order.
        MoPub.onCreate(activity);
        MoPub.onStart(activity);
        MoPub.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ":onPause()", 1);
        // A pause is passed on as both pause and stop.
        MoPub.onPause(activity);
        MoPub.onStop(activity);
    }

    @Override
    public void initRewardedVideo(final Activity activity, String appKey, String userId, final JSONObject config, RewardedVideoSmashListener listener) {
        // check that the required field is set, if not report the ad as unavailable
        if (TextUtils.isEmpty(config.optString(AD_UNIT_ID))) {
            if (listener != null) {
                listener.onRewardedVideoAvailabilityChanged(false);
                reportEmptyConfigField("initRewardedVideo", AD_UNIT_ID, listener);
            }
            return;
        }

        // A later call with the same ad unit id replaces the earlier listener. A null listener
        // leaves the map unchanged, so that unit's events go nowhere.
        if (!TextUtils.isEmpty(config.optString(AD_UNIT_ID))) {
            if (listener != null) {
                mRewardedVideoPlacementToListenerMap.put(config.optString(AD_UNIT_ID), listener);
            }
        }
        // Posting to the main looper means the init-state check and the pending-set update below
        // run on the main thread, in the order calls arrive.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                // compareAndSet makes MoPub.initializeSdk run at most once per adapter instance.
                // A later initRewardedVideo call loads at once if init has finished; otherwise its
                // ad unit is loaded when init finishes.
                if (mInitStarted.compareAndSet(false, true)) {
                    // The SDK is configured with the ad unit id from the first call only.
                    SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(config.optString(AD_UNIT_ID)).build();
                    MoPub.initializeSdk(activity, sdkConfiguration, new SdkInitializationListener() {
                        @Override
                        public void onInitializationFinished() {
                            // The listener is registered before any load, so every load result
                            // reaches this adapter.
                            MoPubRewardedVideos.setRewardedVideoListener(MoPubAdapter.this);
                            mIsInitialized.set(true);
                            loadRewardedVideo(config.optString(AD_UNIT_ID));
                            // Skips this call's own id because it was just loaded. Example: calls
                            // for A, then B, then A again during init leave the pending set as {B,
                            // A}; when init finishes, A loads once and B loads once.
                            for (String pendingId : mPendingAdUnitIds) {
                                if (!pendingId.equals(config.optString(AD_UNIT_ID))) {
                                    loadRewardedVideo(pendingId);
                                }
                            }
                            // Cleared so that pending ids are not requested again by any later
                            // path.
                            mPendingAdUnitIds.clear();
                        }
                    });
                } else if (mIsInitialized.get()) {
                    loadRewardedVideo(config.optString(AD_UNIT_ID));
                } else {
                    mPendingAdUnitIds.add(config.optString(AD_UNIT_ID));
                }
            }
        });
    }

    @Override
    public void fetchRewardedVideo(JSONObject config) {
        // Before init, or with an empty id, the fetch returns quietly with no callback. Units
        // queued during init are loaded by the init callback instead.
        String adUnitId = config.optString(AD_UNIT_ID);
        if (TextUtils.isEmpty(adUnitId) || !mIsInitialized.get()) {
            return;
        }
        loadRewardedVideo(config.optString(AD_UNIT_ID));
    }

    @Override
    public void showRewardedVideo(final JSONObject config, RewardedVideoSmashListener listener) {
        try {
            // Fails at once through the listener when init has not finished or MoPub has no ad
            // loaded for this unit.
            if (!mIsInitialized.get() || !isRewardedVideoAvailable(config)) {
                if (listener != null) {
                    listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
                }
                return;
            }
            // The show runs later on the main thread, so the catch below only covers errors raised
            // before posting.
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    MoPubRewardedVideos.showRewardedVideo(config.optString(AD_UNIT_ID));
                }
            });
        } catch (Exception ex) {
            if (listener != null) {
                listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
            }
        }
    }

    @Override
    public synchronized boolean isRewardedVideoAvailable(JSONObject config) {
        boolean isAvailable = false;
        final String adUnitId = config.optString(AD_UNIT_ID);
        try {
            if (TextUtils.isEmpty(adUnitId)) {
                return isAvailable;
            }
            isAvailable = MoPubRewardedVideos.hasRewardedVideo(adUnitId);
        } catch (Exception ex) {
        }

        return isAvailable;
    }

    @Override
    public void initInterstitial(Activity activity, String appKey, String userId, JSONObject config, InterstitialSmashListener smashListener) {
    }

    @Override
    public void loadInterstitial(JSONObject config, InterstitialSmashListener isl) {
    }

    @Override
    public void showInterstitial(JSONObject config, InterstitialSmashListener isl) {
    }

    @Override
    public boolean isInterstitialReady(JSONObject config) {
        // Always false, since no interstitial is ever loaded.
        return false;
    }


    //*********************  MoPubRewardedVideoListener **********************

    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoLoadSuccess():", 1);
        // Each callback finds the listener by the ad unit id MoPub reports. Ids with no registered
        // listener are only logged.
        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(adUnitId);
        if (currentAdUnitListener != null) {
            currentAdUnitListener.onRewardedVideoAvailabilityChanged(true);
        }
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoLoadFailure(): errorCode: " + errorCode.toString(), 1);
        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(adUnitId);
        if (currentAdUnitListener != null) {
            currentAdUnitListener.onRewardedVideoAvailabilityChanged(false);
        }
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoStarted():", 1);
        // Saved so that onRewardedVideoCompleted can find which unit's listener to reward.
        mCurrentRewardedVideoIdPlaying = adUnitId;
        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(adUnitId);
        if (currentAdUnitListener != null) {
            // One MoPub start event is reported as both opened and started.
            currentAdUnitListener.onRewardedVideoAdOpened();
            currentAdUnitListener.onRewardedVideoAdStarted();
        }
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoPlaybackError(): errorCode: " + errorCode.toString(), 1);
        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(adUnitId);
        if (currentAdUnitListener != null) {
            // A playback error is reported as a show failure with the same no-ads error that
            // showRewardedVideo uses.
            currentAdUnitListener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
        }
    }

    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId) {
        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoClicked():", 1);
        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(adUnitId);
        if (currentAdUnitListener != null) {
            currentAdUnitListener.onRewardedVideoAdClicked();
        }
    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {
        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoClosed():", 1);
        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(adUnitId);
        if (currentAdUnitListener != null) {
            currentAdUnitListener.onRewardedVideoAdClosed();
        }
        // After close, the same unit is requested again. The result arrives through the load
        // success or failure callbacks.
        loadRewardedVideo(adUnitId);
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ":onRewardedVideoCompleted():", 1);
        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(mCurrentRewardedVideoIdPlaying);
        // Nothing is rewarded until a video has started and set the playing id. A unit with no
        // registered listener gets no reward call either.
        if (mCurrentRewardedVideoIdPlaying != null && currentAdUnitListener != null) {
            currentAdUnitListener.onRewardedVideoAdRewarded();
            currentAdUnitListener.onRewardedVideoAdEnded();
        }
    }


    //******** helper methods ********** //

    private void loadRewardedVideo(final String adUnitId) {
        try {
            // Consent waiting from setConsent is pushed before every load. A value that could not
            // be applied earlier therefore takes effect here at the latest.
            applyConsentIfNeeded();
            MoPubRewardedVideos.loadRewardedVideo(adUnitId, mRequestParameters);
        } catch (Exception ex) {
            // If the load throws, the unit's listener, if any, is told no ad is available. Without
            // a listener the failure is lost.
            if (mRewardedVideoPlacementToListenerMap.get(adUnitId) != null && mRewardedVideoPlacementToListenerMap.containsKey(adUnitId)) {
                mRewardedVideoPlacementToListenerMap.get(adUnitId)
                        .onRewardedVideoAvailabilityChanged(false);
            }
        }
    }

    private void reportEmptyConfigField(String method, String fieldName, final RewardedVideoSmashListener listener) {
        // Only writes a log entry at level 3; the listener is not notified here.
        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " " + method + " empty " + fieldName, 3);
    }

    private synchronized void applyConsentIfNeeded() {
        if (mConsentToApply != null) {

            PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
            // With no manager returned, the value stays pending and is retried on the next load or
            // setConsent.
            if (personalInfoManager != null) {
                if (mConsentToApply) {
                    log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " " + "setConsent:grantConsent", 1);
                    personalInfoManager.grantConsent();
                } else {
                    log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " " + "setConsent:revokeConsent", 1);
                    personalInfoManager.revokeConsent();
                }
                mConsentToApply = null;
            }
        }
    }

    @Override
    protected synchronized void setConsent(boolean consent) {
        // The newest value overwrites any value not yet applied, so only the last consent given
        // reaches the SDK.
        mConsentToApply = consent;
        applyConsentIfNeeded();
    }
}
