// Stand-in for the AdColony SDK's filled ad (the SDK is not rebuilt): shown once, it opens, rewards through the
// app's reward listener when one is set, and closes, as when the user watches to the end; then it has expired.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean expired;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean show() {
        if (expired) {
            return false;
        }
        expired = true;
        MAIN.post(() -> {
            listener.onOpened(this);
            AdColonyRewardListener rewardListener = AdColony.getRewardListener();
            if (rewardListener != null) {
                rewardListener.onReward(new AdColonyReward(zoneId, true));
            }
            listener.onClosed(this);
        });
        return true;
    }
}
