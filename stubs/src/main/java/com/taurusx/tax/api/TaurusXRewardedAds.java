// Stand-in for the TaurusX ad SDK's rewarded ad (an ad service, not rebuilt): it loads once the SDK is
// initialized and a unit id is set, and showing it plays through as a user watching to the end: shown,
// video start, video completed, reward, closed.
package com.taurusx.tax.api;

import android.content.Context;

public class TaurusXRewardedAds {
    private OnTaurusXRewardListener listener;
    private String adUnitId;
    private String channel;

    public TaurusXRewardedAds(Context context) {
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(OnTaurusXRewardListener listener) {
        this.listener = listener;
    }

    public void loadReward() {
        TaurusXAds.post(() -> {
            TaurusXAdError error = TaurusXAds.loadError(adUnitId);
            if (error != null) {
                listener.onAdFailedToLoad(error);
            } else {
                listener.onAdLoaded();
            }
        });
    }

    public void showReward() {
        TaurusXAds.post(() -> {
            listener.onAdShown();
            listener.onVideoStart();
            listener.onVideoCompleted();
            listener.onRewarded(new RewardItem("reward", 1));
            listener.onAdClosed();
        });
    }

    public static class RewardItem {
        private final String type;
        private final int amount;

        public RewardItem(String type, int amount) {
            this.type = type;
            this.amount = amount;
        }

        @Override
        public String toString() {
            return amount + " " + type;
        }
    }
}
