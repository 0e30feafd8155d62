// Stand-in for the MoPub SDK's rewarded videos (an ad service, not rebuilt): once the SDK is initialized a
// load caches a video for the ad unit; showing plays it to the end: started, completed with the reward, closed.
package com.mopub.mobileads;

import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MoPubRewardedVideos {
    private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();
    private static MoPubRewardedVideoListener listener;

    private MoPubRewardedVideos() {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    /**
     * The request parameters are ignored here, while MoPub sends their keywords along with the ad
     * request.
     */
    public static void loadRewardedVideo(String adUnitId, MoPubRewardedVideoManager.RequestParameters requestParameters) {
        MoPub.post(() -> {
            if (TextUtils.isEmpty(adUnitId) || !MoPub.isSdkInitialized()) {
                if (listener != null) {
                    listener.onRewardedVideoLoadFailure(adUnitId, TextUtils.isEmpty(adUnitId) ? MoPubErrorCode.MISSING_AD_UNIT_ID : MoPubErrorCode.VIDEO_NOT_AVAILABLE);
                }
                return;
            }
            LOADED.add(adUnitId);
            if (listener != null) {
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return LOADED.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        if (!LOADED.remove(adUnitId)) {
            if (listener != null) {
                listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
            }
            return;
        }
        MoPub.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoStarted(adUnitId);
                // The reward is always 1 "coins" here, unlike MoPub, where the reward comes with
                // the ad unit's setup rather than from a constant.
                listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward("coins", 1));
                listener.onRewardedVideoClosed(adUnitId);
            }
        });
    }
}
