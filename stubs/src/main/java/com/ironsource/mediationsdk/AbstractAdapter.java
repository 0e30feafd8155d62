// Stand-in for the ironSource host's legacy adapter base class (the host is not rebuilt). Adapters
// com.ironsource.adapters.<net>.<Net>Adapter extend it and are made by their static startAdapter(String).
// It carries both method sets the adapters override: the newer one (init with app key, user id and
// config; loads by config, with an adm for bidding) and the older one (init with the Activity); each is
// a no-op here, the adapter overriding the ones it supports, except that the newer bidding set goes on to the
// ad-unit part (AbstractInterstitialAdapter, ...) an adapter handed its calls to.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adapter.AbstractBannerAdapter;
import com.ironsource.mediationsdk.adapter.AbstractInterstitialAdapter;
import com.ironsource.mediationsdk.adapter.AbstractRewardedVideoAdapter;
import com.ironsource.mediationsdk.bidding.BiddingDataCallback;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.unity3d.mediation.LevelPlay;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractAdapter {
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private final String providerName;
    protected LoadWhileShowSupportState mLWSSupportState;

    /** Every smash of this network, as the host registered them, and the one showing now. */
    protected CopyOnWriteArrayList<RewardedVideoSmashListener> mAllRewardedVideoSmashes = new CopyOnWriteArrayList<>();
    protected RewardedVideoSmashListener mActiveRewardedVideoSmash;
    protected CopyOnWriteArrayList<InterstitialSmashListener> mAllInterstitialSmashes = new CopyOnWriteArrayList<>();
    protected InterstitialSmashListener mActiveInterstitialSmash;
    /** The rewarded-video smashes by the ad unit (placement) each loads, for adapters that route callbacks by unit. */
    protected ConcurrentHashMap<String, RewardedVideoSmashListener> mRewardedVideoPlacementToListenerMap = new ConcurrentHashMap<>();

    /** The parts an adapter may hand its ad-unit calls to (newer bidding set); the calls below go to them. */
    private AbstractRewardedVideoAdapter<?> rewardedVideoAdapter;
    private AbstractInterstitialAdapter<?> interstitialAdapter;
    private AbstractBannerAdapter<?> bannerAdapter;

    public AbstractAdapter(String providerName) {
        this.providerName = providerName;
    }

    public AbstractRewardedVideoAdapter<?> getRewardedVideoAdapter() {
        return rewardedVideoAdapter;
    }

    public void setRewardedVideoAdapter(AbstractRewardedVideoAdapter<?> rewardedVideoAdapter) {
        this.rewardedVideoAdapter = rewardedVideoAdapter;
    }

    public AbstractInterstitialAdapter<?> getInterstitialAdapter() {
        return interstitialAdapter;
    }

    public void setInterstitialAdapter(AbstractInterstitialAdapter<?> interstitialAdapter) {
        this.interstitialAdapter = interstitialAdapter;
    }

    public AbstractBannerAdapter<?> getBannerAdapter() {
        return bannerAdapter;
    }

    public void setBannerAdapter(AbstractBannerAdapter<?> bannerAdapter) {
        this.bannerAdapter = bannerAdapter;
    }

    public String getProviderName() {
        return providerName;
    }

    public boolean isAdaptersDebugEnabled() {
        return false;
    }

    public static void postOnUIThread(Runnable runnable) {
        UI_HANDLER.post(runnable);
    }

    public void log(IronSourceLogger.IronSourceTag tag, String message, int level) {
        IronSourceLoggerManager.getLogger().log(tag, providerName + ": " + message, level);
    }

    /** Host side: a smash of this network starts using the adapter. */
    public void addRewardedVideoListener(RewardedVideoSmashListener listener) {
        mAllRewardedVideoSmashes.add(listener);
    }

    public void addInterstitialListener(InterstitialSmashListener listener) {
        mAllInterstitialSmashes.add(listener);
    }

    public abstract String getVersion();

    public abstract String getCoreSDKVersion();

    protected void setConsent(boolean consent) {
    }

    protected void setMetaData(String key, List<String> values) {
    }

    protected void setMetaData(String key, String value) {
    }

    /** Whether the adapter needs an Activity before the impression of an ad of this format. */
    public boolean isUsingActivityBeforeImpression(LevelPlay.AdFormat adFormat) {
        return true;
    }

    /** The user id the app sets for server-to-server rewards: the example's app sets none. */
    public String getDynamicUserId() {
        return null;
    }

    public void setAge(int age) {
    }

    public void setGender(String gender) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void releaseMemory(IronSource.AD_UNIT adUnit, JSONObject config) {
    }

    // region rewarded video
    public void initRewardedVideoWithCallback(String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener) {
        if (rewardedVideoAdapter != null) {
            rewardedVideoAdapter.initRewardedVideoWithCallback(appKey, userId, config, listener);
        }
    }

    public void initAndLoadRewardedVideo(String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener) {
    }

    public void initAndLoadRewardedVideo(String appKey, String userId, JSONObject config, JSONObject adData, RewardedVideoSmashListener listener) {
    }

    public void fetchRewardedVideoForAutomaticLoad(JSONObject config, RewardedVideoSmashListener listener) {
    }

    public void loadRewardedVideo(JSONObject config, JSONObject adData, RewardedVideoSmashListener listener) {
    }

    public void loadRewardedVideoForBidding(JSONObject config, RewardedVideoSmashListener listener, String adm) {
    }

    public void loadRewardedVideoForBidding(JSONObject config, JSONObject adData, String serverData, RewardedVideoSmashListener listener) {
        if (rewardedVideoAdapter != null) {
            rewardedVideoAdapter.loadRewardedVideoForBidding(config, adData, serverData, listener);
        }
    }

    public void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener) {
        if (rewardedVideoAdapter != null) {
            rewardedVideoAdapter.showRewardedVideo(config, listener);
        }
    }

    public boolean isRewardedVideoAvailable(JSONObject config) {
        return rewardedVideoAdapter != null && rewardedVideoAdapter.isRewardedVideoAvailable(config);
    }

    public Map<String, Object> getRewardedVideoBiddingData(JSONObject config) {
        return null;
    }

    public Map<String, Object> getRewardedVideoBiddingData(JSONObject config, JSONObject adData) {
        return null;
    }

    public void collectRewardedVideoBiddingData(JSONObject config, JSONObject adData, BiddingDataCallback callback) {
        if (rewardedVideoAdapter != null) {
            rewardedVideoAdapter.collectRewardedVideoBiddingData(config, adData, callback);
        }
    }

    public void destroyRewardedVideoAd(JSONObject config) {
        if (rewardedVideoAdapter != null) {
            rewardedVideoAdapter.destroyRewardedVideoAd(config);
        }
    }

    public void initRewardedVideo(Activity activity, String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener) {
    }

    public void initRvForBidding(Activity activity, String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener) {
    }

    public void fetchRewardedVideo(JSONObject config) {
    }

    public void loadVideo(JSONObject config, RewardedVideoSmashListener listener, String serverData) {
    }

    public Map<String, Object> getRvBiddingData(JSONObject config) {
        return null;
    }
    // endregion

    // region interstitial
    public void initInterstitial(String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {
    }

    public void initInterstitialForBidding(String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {
        if (interstitialAdapter != null) {
            interstitialAdapter.initInterstitialForBidding(appKey, userId, config, listener);
        }
    }

    public void loadInterstitial(JSONObject config, InterstitialSmashListener listener) {
    }

    public void loadInterstitialForBidding(JSONObject config, InterstitialSmashListener listener, String adm) {
    }

    public void loadInterstitial(JSONObject config, JSONObject adData, InterstitialSmashListener listener) {
    }

    public void loadInterstitialForBidding(JSONObject config, JSONObject adData, String serverData, InterstitialSmashListener listener) {
        if (interstitialAdapter != null) {
            interstitialAdapter.loadInterstitialForBidding(config, adData, serverData, listener);
        }
    }

    public void showInterstitial(JSONObject config, InterstitialSmashListener listener) {
        if (interstitialAdapter != null) {
            interstitialAdapter.showInterstitial(config, listener);
        }
    }

    public boolean isInterstitialReady(JSONObject config) {
        return interstitialAdapter != null && interstitialAdapter.isInterstitialReady(config);
    }

    public Map<String, Object> getInterstitialBiddingData(JSONObject config) {
        return null;
    }

    public Map<String, Object> getInterstitialBiddingData(JSONObject config, JSONObject adData) {
        return null;
    }

    public void collectInterstitialBiddingData(JSONObject config, JSONObject adData, BiddingDataCallback callback) {
        if (interstitialAdapter != null) {
            interstitialAdapter.collectInterstitialBiddingData(config, adData, callback);
        }
    }

    public void destroyInterstitialAd(JSONObject config) {
        if (interstitialAdapter != null) {
            interstitialAdapter.destroyInterstitialAd(config);
        }
    }

    public void initInterstitial(Activity activity, String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {
    }

    public void initInterstitialForBidding(Activity activity, String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {
    }

    public void loadInterstitial(JSONObject config, InterstitialSmashListener listener, String serverData) {
    }

    public Map<String, Object> getIsBiddingData(JSONObject config) {
        return null;
    }
    // endregion

    // region banner
    public void initBanners(String appKey, String userId, JSONObject config, BannerSmashListener listener) {
    }

    public void initBannerForBidding(String appKey, String userId, JSONObject config, BannerSmashListener listener) {
        if (bannerAdapter != null) {
            bannerAdapter.initBannerForBidding(appKey, userId, config, listener);
        }
    }

    public void loadBanner(IronSourceBannerLayout banner, JSONObject config, BannerSmashListener listener) {
    }

    public void loadBannerForBidding(IronSourceBannerLayout banner, JSONObject config, BannerSmashListener listener, String adm) {
    }

    public void loadBanner(JSONObject config, JSONObject adData, ISBannerSize bannerSize, BannerSmashListener listener) {
    }

    public void loadBannerForBidding(JSONObject config, JSONObject adData, String serverData, ISBannerSize bannerSize, BannerSmashListener listener) {
        if (bannerAdapter != null) {
            bannerAdapter.loadBannerForBidding(config, adData, serverData, bannerSize, listener);
        }
    }

    public void loadBannerForBidding(JSONObject config, JSONObject adData, String serverData, IronSourceBannerLayout banner, BannerSmashListener listener) {
    }

    public void reloadBanner(IronSourceBannerLayout banner, JSONObject config, BannerSmashListener listener) {
    }

    public void destroyBanner(JSONObject config) {
        if (bannerAdapter != null) {
            bannerAdapter.destroyBanner(config);
        }
    }

    public void onBannerViewBound(JSONObject config) {
    }

    public Map<String, Object> getBannerBiddingData(JSONObject config) {
        return null;
    }

    public Map<String, Object> getBannerBiddingData(JSONObject config, JSONObject adData) {
        return null;
    }

    public void collectBannerBiddingData(JSONObject config, JSONObject adData, BiddingDataCallback callback) {
        if (bannerAdapter != null) {
            bannerAdapter.collectBannerBiddingData(config, adData, callback);
        }
    }

    public void initBanners(Activity activity, String appKey, String userId, JSONObject config, BannerSmashListener listener) {
    }

    public void reloadBanner(JSONObject config) {
    }

    public boolean shouldBindBannerViewOnReload() {
        return false;
    }
    // endregion
}
