/*
 * Adapts a TradPlus rewarded video to ironSource's rewarded-video lifecycle. loadAd checks the
 * placement id, saves the ironSource listener and creates a new TPReward for the slot. When the
 * ad-unit data holds a String userId, it passes that id to TradPlus as a custom param before
 * loading. showAd saves its own listener and shows only when an ad exists, is ready and TradPlus
 * has a current activity. A single listener forwards load, impression, click, close, reward and
 * error events through mISAdListener, which is set by whichever of loadAd or showAd ran last.
 */
package com.ironsource.adapters.custom.hkwl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

import java.util.HashMap;
import java.util.Map;

public class HKWLCustomRewardedVideo extends BaseRewardedVideo<HKWLCustomAdapter> {
    private final static String TAG = "TPReward";
    /**
     * Null until the first successful loadAd; showAd and isAdAvailable check for that.
     */
    private TPReward tpReward;
    private RewardedVideoAdListener mISAdListener;

    public HKWLCustomRewardedVideo(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(AdData adData, @NonNull Activity activity,
                       @NonNull RewardedVideoAdListener rewardedVideoAdListener) {
        String slot = adData.getString("placementid");

        // An empty slot returns before any field changes, so an earlier TPReward stays usable.
        if (TextUtils.isEmpty(slot)) {
            Log.i(TAG, "loadAd Failed to request Reward Video Ads because of missing slot id.");
            rewardedVideoAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, "Missing required slot id.");
            return;
        }

        mISAdListener = rewardedVideoAdListener;
        // Each load builds a new TPReward bound to the loading activity and the slot.
        tpReward = new TPReward(activity, slot);
        tpReward.setAdListener(rewardAdListener);

        // Anything thrown while reading the ad-unit data, such as a null map, is caught, and the
        // load goes ahead without a user id.
        try {
            Map<String, Object> adUnitData = adData.getAdUnitData();
            if (adUnitData.containsKey("userId")) {
                Object userIdObj = adUnitData.get("userId");
                // Only a String value is forwarded, under the key "user_id"; a value of any other
                // type is dropped without notice.
                if (userIdObj instanceof String) {
                    Map<String, Object> localExtraParameters = new HashMap<>();
                    localExtraParameters.put("user_id", userIdObj);
                    // Set before loadAd so the param goes out with the request.
                    tpReward.setCustomParams(localExtraParameters);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        Log.i(TAG, "loadAd slot :" + slot);
        tpReward.loadAd();
    }

    @Override
    public void showAd(@NonNull AdData adData, @NonNull RewardedVideoAdListener rewardedVideoAdListener) {
        mISAdListener = rewardedVideoAdListener;

        // The three refusals below all use code 0 and differ only in their message text.
        if (tpReward == null) {
            mISAdListener.onAdShowFailed(0, "tpReward == null");
            return;
        }

        if (!tpReward.isReady()) {
            mISAdListener.onAdShowFailed(0, "tpReward is not ready");
            return;
        }

        // The activity comes from TradPlus's global state because showAd receives none.
        Activity activity = GlobalTradPlus.getInstance().getActivity();

        if (activity == null) {
            mISAdListener.onAdShowFailed(0, "activity == null");
            return;
        }

        tpReward.showAd(activity, "");
    }

    @Override
    public boolean isAdAvailable(@NonNull AdData adData) {
        // False before the first load and whenever TradPlus reports the ad as not ready.
        return tpReward != null && tpReward.isReady();
    }

    /**
     * Created as the object is built, so it already exists when loadAd attaches it to each new
     * TPReward.
     */
    private final RewardAdListener rewardAdListener = new RewardAdListener() {
        @Override
        public void onAdLoaded(TPAdInfo tpAdInfo) {
            Log.i(TAG, "onAdLoaded: ");
            if (mISAdListener != null) {
                mISAdListener.onAdLoadSuccess();
            }
        }

        @Override
        public void onAdClicked(TPAdInfo tpAdInfo) {
            Log.i(TAG, "onAdClicked: ");
            if (mISAdListener != null) {
                mISAdListener.onAdClicked();
            }
        }

        @Override
        public void onAdImpression(TPAdInfo tpAdInfo) {
            Log.i(TAG, "onAdImpression: ");
            if (mISAdListener != null) {
                mISAdListener.onAdOpened();
                // One impression triggers both the opened and the show-success callbacks, in that
                // order.
                mISAdListener.onAdShowSuccess();
            }
        }

        @Override
        public void onAdFailed(TPAdError tpAdError) {
            Log.i(TAG, "onAdFailed: ");
            if (mISAdListener != null) {
                if (tpAdError != null) {
                    String message = tpAdError.getErrorMsg();
                    int code = tpAdError.getErrorCode();
                    // Load failures are mapped to no-fill; a null error gives code 0 and an empty
                    // message.
                    mISAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, code, message);
                } else {
                    mISAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 0, "");
                }
            }
        }

        @Override
        public void onAdClosed(TPAdInfo tpAdInfo) {
            Log.i(TAG, "onAdClosed: ");
            if (mISAdListener != null) {
                mISAdListener.onAdClosed();
            }
        }

        @Override
        public void onAdReward(TPAdInfo tpAdInfo) {
            Log.i(TAG, "onAdReward: ");
            if (mISAdListener != null) {
                // The reward is passed on as soon as TradPlus reports it, in a callback separate
                // from onAdClosed.
                mISAdListener.onAdRewarded();
            }
        }

        @Override
        public void onAdVideoStart(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoEnd(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
            Log.i(TAG, "onAdVideoError: ");
            if (mISAdListener != null) {
                if (tpAdError != null) {
                    String message = tpAdError.getErrorMsg();
                    int code = tpAdError.getErrorCode();
                    // Playback errors are reported as show failures; a null error gives code 0 and
                    // an empty message.
                    mISAdListener.onAdShowFailed(code, message);
                } else {
                    mISAdListener.onAdShowFailed(0, "");
                }
            }
        }
    };

}
