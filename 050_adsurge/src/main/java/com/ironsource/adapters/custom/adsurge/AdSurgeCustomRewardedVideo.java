/*
 * Connects ironSource's rewarded-video adapter calls to an AdSurge rewarded ad. loadAd reads the
 * placement ID and mute flag from AdData, builds a RewardedAd and registers this object as its
 * listener. AdSurge callbacks are then forwarded to the stored ironSource listener, with load
 * errors translated and the loaded flag set. showAd checks availability before showing. destroyAd
 * clears the ad, the flag and the listener, after which each callback returns early. loadAd must
 * succeed before showAd can show anything.
 */
package com.ironsource.adapters.custom.adsurge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.adsurge.adn.ads.AdConfig;
import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.ads.rewarded.RewardItem;
import com.adsurge.adn.ads.rewarded.RewardedAd;
import com.adsurge.adn.ads.rewarded.RewardedAdListener;
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

/**
 * AdSurge Custom Rewarded Video Adapter
 * 实现 AdSurge AAR 的激励视频广告加载和展示
 */
public class AdSurgeCustomRewardedVideo extends BaseRewardedVideo<AdSurgeCustomAdapter> implements RewardedAdListener {

    private static final String TAG = AdSurgeCustomRewardedVideo.class.getSimpleName();

    /** AdSurge 激励视频广告实例 */
    private RewardedAd mRewardedAd;

    /** ironSource 激励视频监听器 */
    private RewardedVideoAdListener mListener;

    /** 广告加载状态 */
    private boolean mIsAdLoaded = false;

    /**
     * 构造函数
     *
     * @param adapterSettings 适配器设置
     */
    public AdSurgeCustomRewardedVideo(NetworkSettings adapterSettings) {
        super(adapterSettings);
    }

    /**
     * Stores the listener before validating so the failure path can report through it. The
     * "mute_state" value maps true to MUTED, false to UNMUTED and absent to DEFAULT. Each call
     * builds a new RewardedAd, replacing any earlier instance.
     */
    @Override
    public void loadAd(@NonNull AdData adData, @NonNull Context context, @NonNull RewardedVideoAdListener listener) {
        Log.i(TAG, "loadAd called");
        mListener = listener;

        // 从 AdData 中获取广告单元 ID
        String adUnitId = AdapterUtils.getPlacementId(adData);

        // getPlacementId reads the "placement_id" string. Null and empty both fail here and are
        // reported as no-fill with code 1002, so no AdSurge ad is created.
        if (AdapterUtils.isInvalidParameter(adUnitId)) {
            Log.e(TAG, "loadRewardedAd: adUnitId ID is empty");
            mListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL,
                    1002, "adUnitId is required");
            return;
        }

        // 获取静音设置
        AdConfig.SoundState extraParams = AdapterUtils.getMuteState(adData);

        // 创建 AdSurge 激励视频广告实例
        mRewardedAd = new RewardedAd(context, adUnitId);

        // 构建配置
        AdConfig config = new AdConfig.Builder().
                mute(extraParams).
                build();

        // 加载广告
        mRewardedAd.loadAd(config, this);
    }

    @Override
    public boolean isAdAvailable(@NonNull AdData adData) {
        Log.i(TAG, "isAdAvailable called");
        // Needs all three: the load callback set the flag, destroyAd has not cleared the instance,
        // and AdSurge still reports the ad valid. The null check keeps isValid from being called
        // after destroyAd.
        return mIsAdLoaded && mRewardedAd != null && mRewardedAd.isValid();
    }

    @Override
    public void showAd(@NonNull AdData adData, @NonNull Activity activity, @NonNull RewardedVideoAdListener listener) {
        Log.i(TAG, "showAd called");
        mListener = listener;

        // Reuses isAdAvailable, so a destroyed, unloaded or no-longer-valid ad yields show failure
        // code 1001 instead of a call into AdSurge.
        if (!isAdAvailable(adData)) {
            Log.e(TAG, "showAd: No rewarded ads available");
            mListener.onAdShowFailed(1001, "Ad not ready");
            return;
        }

        // The outcome arrives later through onAdImpression, onAdShowFailed, onAdDismissed and
        // onUserEarnedReward.
        mRewardedAd.showAd(activity);
    }

    @Override
    public void destroyAd(@NonNull AdData adData) {
        Log.i(TAG, "destroyAd called");

        // 清理资源
        mRewardedAd = null;
        // Clearing mListener is what makes every later AdSurge callback for the discarded ad stop
        // at its null check.
        mIsAdLoaded = false;
        mListener = null;
    }

    // =================== AdSurge RewardedAdListener 回调实现 ===================

    /**
     * 广告加载成功回调
     *
     * @param ad AdSurgeAd 对象
     */
    @Override
    public void onAdLoaded(AdSurgeAd ad) {
        // Each callback has this guard: after destroyAd the listener is null, so late AdSurge
        // events are logged and dropped.
        if (mListener == null) {
            Log.w(TAG, "onAdLoaded: listener is null, ad destroyed");
            return;
        }
        // A success callback with a null ad is still reported as a no-fill load failure with code
        // 1000, and the loaded flag stays false.
        if (ad == null) {
            Log.e(TAG, "onAdLoaded:  AdSurge rewarded video load error（NO FILL）");
            mListener.onAdLoadFailed(
                    AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL,
                    1000,
                    "no filled"
                    );
            return;
        }
        Log.i(TAG, "onAdLoaded: AdSurge rewarded load success：" + ad);
        // The flag is set before notifying, so an isAdAvailable call made from inside
        // onAdLoadSuccess already sees the ad.
        mIsAdLoaded = true;
        mListener.onAdLoadSuccess();
    }

    /**
     * 广告加载失败回调
     *
     * @param error 错误信息
     */
    @Override
    public void onAdFailed(AdSurgeAdError error) {
        if (mListener == null) {
            Log.w(TAG, "onAdFailed: listener is null, ad destroyed");
            return;
        }
        int errorCode = error.getErrorCode();
        String errorMsg = error.getErrorMsg();
        Log.e(TAG, "onAdFailed: AdSurge rewarded error | code: " + errorCode + ", msg: " + errorMsg);

        // The error type comes from the AdSurge code: 1 maps to NO_FILL and any other code, such
        // as 5, maps to INTERNAL. The numeric code sent is always 1000, and AdSurge's message is
        // kept.
        mListener.onAdLoadFailed(
                AdapterUtils.getAdapterErrorType(errorCode),
                1000,
                errorMsg
                );
    }

    /**
     * 广告展示失败回调
     *
     * @param ad AdSurgeAd 对象
     * @param error 失败原因
     */
    @Override
    public void onAdShowFailed(AdSurgeAd ad, AdSurgeAdError error) {
        if (mListener == null) {
            Log.w(TAG, "onAdShowFailed: listener is null, ad destroyed");
            return;
        }
        int errorCode = error.getErrorCode();
        String errorMsg = error.getErrorMsg();
        Log.e(TAG, "onAdShowFailed: AdSurge rewarded video error | code: " + errorCode + ", msg: " + errorMsg);
        // Show failures pass only AdSurge's message with the fixed code 1000. The loaded flag is
        // not changed here.
        mListener.onAdShowFailed(1000, errorMsg);
    }

    /**
     * 广告展示回调
     *
     * @param ad AdSurgeAd 对象
     */
    @Override
    public void onAdImpression(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdImpression: listener is null, ad destroyed");
            return;
        }
        Log.i(TAG, "onAdImpression: AdSurge rewarded video displayed");
        // ironSource's opened event is driven by AdSurge's impression, not by showAd returning.
        mListener.onAdOpened();
    }

    /**
     * 广告点击回调
     *
     * @param ad AdSurgeAd 对象
     */
    @Override
    public void onAdClicked(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdClicked: listener is null, ad destroyed");
            return;
        }
        Log.i(TAG, "onAdClicked: AdSurge rewarded video clicked");
        mListener.onAdClicked();
    }

    /**
     * 广告关闭回调
     *
     * @param ad AdSurgeAd 对象
     */
    @Override
    public void onAdDismissed(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdDismissed: listener is null, ad destroyed");
            return;
        }
        Log.i(TAG, "onAdDismissed: AdSurge rewarded video closed");
        // Clearing the flag on dismiss makes isAdAvailable false, so the same ad cannot be shown
        // twice without a new load.
        mIsAdLoaded = false;
        mListener.onAdClosed();
    }

    /**
     * 用户获得奖励回调
     *
     * @param ad AdSurgeAd 对象
     * @param reward 奖励信息
     */
    @Override
    public void onUserEarnedReward(AdSurgeAd ad, RewardItem reward) {
        if (mListener == null) {
            Log.w(TAG, "onUserEarnedReward: listener is null, ad destroyed");
            return;
        }
        Log.i(TAG, "onAdRewarded: AdSurge rewarded video user earned reward" +
                ", amount: " + reward.getAmount() +
                ", type: " + reward.getType());
        // The reward amount and type are only logged. ironSource is told just that a reward was
        // earned.
        mListener.onAdRewarded();
    }
}
