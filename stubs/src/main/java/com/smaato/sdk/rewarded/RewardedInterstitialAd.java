// Stand-in for the Smaato SDK's loaded rewarded ad (an ad service, not rebuilt): show plays it to the end:
// started, reward, closed.
package com.smaato.sdk.rewarded;

import com.smaato.sdk.core.SmaatoSdk;

public class RewardedInterstitialAd {
    private final String creativeId;
    private final EventListener listener;
    private boolean available = true;

    RewardedInterstitialAd(String creativeId, EventListener listener) {
        this.creativeId = creativeId;
        this.listener = listener;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public boolean isAvailableForPresentation() {
        return available;
    }

    public void showAd() {
        available = false;
        SmaatoSdk.MAIN.post(() -> {
            listener.onAdStarted(this);
            listener.onAdReward(this);
            listener.onAdClosed(this);
        });
    }
}
