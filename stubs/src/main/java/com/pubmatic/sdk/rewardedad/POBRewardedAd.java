// Stand-in for the PubMatic OpenWrap SDK's rewarded ad (an ad service, not rebuilt): made only for a valid
// request, and showing it plays through as a user watching to the end: opened, impression, reward, closed.
package com.pubmatic.sdk.rewardedad;

import android.content.Context;

import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.POBRequest;
import com.pubmatic.sdk.common.utility.POBUtils;
import com.pubmatic.sdk.openwrap.core.POBReward;

public class POBRewardedAd {
    private POBRewardedAdListener listener;
    private boolean ready;
    private boolean destroyed;

    private POBRewardedAd() {
    }

    /** A rewarded ad for the request, or null when the request is invalid. */
    public static POBRewardedAd getRewardedAd(Context context, String publisherId, int profileId, String adUnitId) {
        return POBRequest.isValid(publisherId, profileId, adUnitId) ? new POBRewardedAd() : null;
    }

    public void setListener(POBRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        POBUtils.runOnMainThread(() -> {
            if (destroyed) {
                return;
            }
            ready = true;
            listener.onAdReceived(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        boolean wasReady = ready;
        ready = false;
        POBUtils.runOnMainThread(() -> {
            if (!wasReady) {
                listener.onAdFailedToShow(this, new POBError(POBError.RENDER_ERROR, "Ad is not ready"));
                return;
            }
            listener.onAdOpened(this);
            listener.onAdImpression(this);
            listener.onReceiveReward(this, new POBReward("coins", 1));
            listener.onAdClosed(this);
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }

    public abstract static class POBRewardedAdListener {
        public void onAdReceived(POBRewardedAd ad) {
        }

        public void onAdFailedToLoad(POBRewardedAd ad, POBError error) {
        }

        public void onAdFailedToShow(POBRewardedAd ad, POBError error) {
        }

        public void onAdImpression(POBRewardedAd ad) {
        }

        public void onAdOpened(POBRewardedAd ad) {
        }

        public void onAdClicked(POBRewardedAd ad) {
        }

        public void onAdExpired(POBRewardedAd ad) {
        }

        public void onAdClosed(POBRewardedAd ad) {
        }

        public void onReceiveReward(POBRewardedAd ad, POBReward reward) {
        }
    }
}
