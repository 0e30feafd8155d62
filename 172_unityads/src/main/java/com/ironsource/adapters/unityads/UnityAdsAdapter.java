/*
 * Each adapter instance keeps two maps from zone id to a mediation listener, one for rewarded
 * video and one for interstitial. A class-wide flag, guarded by the class lock, makes Unity Ads
 * initialise once. Each load registers the listener in the map, registers this adapter weakly with
 * the singleton, and then calls load. The singleton relays events back to the onUnityAds methods,
 * which look up both maps by placement id. When a zone has a rewarded listener, that listener
 * takes priority over the interstitial one. Both show paths check isReady first and report a
 * no-ads error instead of showing.
 */
package com.ironsource.adapters.unityads;

import android.text.TextUtils;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.unity3d.ads.UnityAds;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ironSource entry of the Unity Ads adapter. Unity Ads is initialised once with the singleton as
 * its listener; each zone (Unity placement) is registered with the singleton, which calls back here.
 * A zone is loaded when its placement state turns READY, and has no fill when it turns NO_FILL.
 */
public class UnityAdsAdapter extends AbstractAdapter {
    /**
     * optString returns an empty string for a missing key, so TextUtils.isEmpty catches a key that
     * is absent or empty.
     */
    private static final String GAME_ID = "gameId";
    private static final String ZONE_ID = "zoneId";

    /**
     * This flag is static, so it is shared by every instance. It is read and set only inside the
     * class-level lock in initSDK.
     */
    private static boolean mInitCalled;

    /**
     * Each zone maps to at most one listener per format, and put replaces any earlier listener for
     * the same zone. Entries are never removed in the shown code.
     */
    private final ConcurrentHashMap<String, RewardedVideoSmashListener> mZoneIdToRewardedVideoListener = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, InterstitialSmashListener> mZoneIdToInterstitialListener = new ConcurrentHashMap<>();

    /**
     * The constructor is private, so instances are created only through startAdapter.
     */
    private UnityAdsAdapter(String providerName) {
        super(providerName);
    }

    public static UnityAdsAdapter startAdapter(String providerName) {
        return new UnityAdsAdapter(providerName);
    }

    @Override
    public String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public String getCoreSDKVersion() {
        return UnityAds.getVersion();
    }

    /** Starts Unity Ads once per process; false when the game id or zone id is missing. */
    private boolean initSDK(JSONObject config) {
        // The zone id is not passed to initialize, but a missing zone id still fails init here,
        // before any SDK call.
        String gameId = config.optString(GAME_ID);
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(config.optString(ZONE_ID))) {
            return false;
        }
        // The lock is on the class object because the flag is static. Two instances initialising
        // at the same moment still start Unity Ads only once.
        synchronized (UnityAdsAdapter.class) {
            if (!mInitCalled) {
                mInitCalled = true;
                UnityAds.initialize(ContextProvider.getInstance().getCurrentActiveActivity(), gameId,
                        UnityAdsSingletonAdapter.getInstance(), false);
            }
        }
        // Returns true even when another instance started the SDK earlier. It does not wait for
        // initialization to finish.
        return true;
    }

    //region rewarded video
    @Override
    public void initAndLoadRewardedVideo(String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener) {
        // For rewarded video, init and the first load happen in one call. If init fails, the
        // listener is not stored and nothing loads.
        if (!initSDK(config)) {
            listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError("Missing params - " + GAME_ID + " or " + ZONE_ID, "Rewarded Video"));
            return;
        }
        String zoneId = config.optString(ZONE_ID);
        // The listener is stored before load runs. The synchronous READY path in load can then
        // find it straight away.
        mZoneIdToRewardedVideoListener.put(zoneId, listener);
        // The singleton gets only a weak reference to this adapter.
        UnityAdsSingletonAdapter.getInstance().addRewardedVideoListener(zoneId, new WeakReference<>(this));
        load(zoneId);
    }

    @Override
    public boolean isRewardedVideoAvailable(JSONObject config) {
        // Availability is read from Unity Ads each time, not from any state kept here.
        return UnityAds.isReady(config.optString(ZONE_ID));
    }

    @Override
    public void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener) {
        String zoneId = config.optString(ZONE_ID);
        // If the zone is not ready, show is never called and the listener gets a no-ads-to-show
        // error.
        if (!UnityAds.isReady(zoneId)) {
            listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
            return;
        }
        UnityAds.show(ContextProvider.getInstance().getCurrentActiveActivity(), zoneId);
    }
    //endregion

    //region interstitial
    @Override
    public void initInterstitial(String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {
        // Interstitial init only checks the parameters and starts the SDK. Success is reported
        // immediately, without waiting for Unity Ads to finish initializing.
        if (!initSDK(config)) {
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("Missing params - " + GAME_ID + " or " + ZONE_ID, "Interstitial"));
            return;
        }
        listener.onInterstitialInitSuccess();
    }

    @Override
    public void loadInterstitial(JSONObject config, InterstitialSmashListener listener) {
        String zoneId = config.optString(ZONE_ID);
        // A new load for the same zone replaces the previous interstitial listener.
        mZoneIdToInterstitialListener.put(zoneId, listener);
        UnityAdsSingletonAdapter.getInstance().addInterstitialListener(zoneId, new WeakReference<>(this));
        load(zoneId);
    }

    @Override
    public boolean isInterstitialReady(JSONObject config) {
        return UnityAds.isReady(config.optString(ZONE_ID));
    }

    @Override
    public void showInterstitial(JSONObject config, InterstitialSmashListener listener) {
        String zoneId = config.optString(ZONE_ID);
        if (!UnityAds.isReady(zoneId)) {
            listener.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
            return;
        }
        UnityAds.show(ContextProvider.getInstance().getCurrentActiveActivity(), zoneId);
    }
    //endregion

    /** A zone already cached is ready at once: its state will not change again. */
    private void load(String zoneId) {
        // A zone that is already ready is reported through a made-up READY to READY change, so the
        // listener is told synchronously inside this call.
        if (UnityAds.isReady(zoneId)) {
            onUnityAdsPlacementStateChanged(zoneId, UnityAds.PlacementState.READY, UnityAds.PlacementState.READY);
        } else {
            UnityAds.load(zoneId);
        }
    }

    //region callbacks from UnityAdsSingletonAdapter
    void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
        // Example: if zone "z" is in both maps and turns READY, only the rewarded listener gets
        // availability true, and the interstitial listener hears nothing.
        RewardedVideoSmashListener rewardedVideoListener = mZoneIdToRewardedVideoListener.get(placementId);
        InterstitialSmashListener interstitialListener = mZoneIdToInterstitialListener.get(placementId);
        // States other than READY and NO_FILL are ignored.
        if (newState == UnityAds.PlacementState.READY) {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            } else if (interstitialListener != null) {
                interstitialListener.onInterstitialAdReady();
            }
        } else if (newState == UnityAds.PlacementState.NO_FILL) {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
                // For rewarded video, no fill is two events: availability false, then a load
                // failure with code 1058. For interstitial it is a single load failure with code
                // 1158.
                rewardedVideoListener.onRewardedVideoLoadFailed(new IronSourceError(1058, "No Fill"));
            } else if (interstitialListener != null) {
                interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(1158, "No Fill"));
            }
        }
    }

    /**
     * The start of playback is reported as opened followed by started for rewarded video, or
     * opened followed by show succeeded for interstitial.
     */
    void onUnityAdsStart(String placementId) {
        RewardedVideoSmashListener rewardedVideoListener = mZoneIdToRewardedVideoListener.get(placementId);
        InterstitialSmashListener interstitialListener = mZoneIdToInterstitialListener.get(placementId);
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAdStarted();
        } else if (interstitialListener != null) {
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
        }
    }

    void onUnityAdsClick(String placementId) {
        RewardedVideoSmashListener rewardedVideoListener = mZoneIdToRewardedVideoListener.get(placementId);
        InterstitialSmashListener interstitialListener = mZoneIdToInterstitialListener.get(placementId);
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAdClicked();
        } else if (interstitialListener != null) {
            interstitialListener.onInterstitialAdClicked();
        }
    }

    /** COMPLETED earns the reward; ERROR is a failed show; SKIPPED only closes. */
    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        RewardedVideoSmashListener rewardedVideoListener = mZoneIdToRewardedVideoListener.get(placementId);
        InterstitialSmashListener interstitialListener = mZoneIdToInterstitialListener.get(placementId);
        // ERROR sends only a show failure and returns, so no close follows. COMPLETED sends ended,
        // rewarded, then closed. SKIPPED sends only closed.
        if (rewardedVideoListener != null) {
            if (finishState == UnityAds.FinishState.ERROR) {
                rewardedVideoListener.onRewardedVideoAdShowFailed(ErrorBuilder.buildShowFailedError("Rewarded Video", "finish state " + finishState));
                return;
            }
            if (finishState == UnityAds.FinishState.COMPLETED) {
                rewardedVideoListener.onRewardedVideoAdEnded();
                rewardedVideoListener.onRewardedVideoAdRewarded();
            }
            rewardedVideoListener.onRewardedVideoAdClosed();
        } else if (interstitialListener != null) {
            if (finishState == UnityAds.FinishState.ERROR) {
                interstitialListener.onInterstitialAdShowFailed(ErrorBuilder.buildShowFailedError("Interstitial", "finish state " + finishState));
                return;
            }
            // For interstitials, both COMPLETED and SKIPPED end in a close. The finish state is
            // not passed on.
            interstitialListener.onInterstitialAdClosed();
        }
    }
    //endregion
}
