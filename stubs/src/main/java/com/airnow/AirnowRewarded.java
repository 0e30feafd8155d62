// Stand-in for the Airnow ad SDK's rewarded ad (an ad service, not rebuilt): it loads once the SDK is
// inited and a placement is named, and showing it plays through as a user watching to the end: opened,
// started, completed, reward, closed.
package com.airnow;

import android.app.Activity;
import android.text.TextUtils;

import com.airnow.internal.ads.types.rewarded.AirnowReward;

public class AirnowRewarded {
    private final String placementName;
    private AirnowRewardedAdListener listener;
    private String requestAgent;
    private boolean loaded;

    public AirnowRewarded(Activity activity, String placementName) {
        this.placementName = placementName;
    }

    public void setRewardedAdListener(AirnowRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRequestAgent(String requestAgent) {
        this.requestAgent = requestAgent;
    }

    public void load() {
        AirnowSdk.post(() -> {
            if (!AirnowSdk.isInited()) {
                listener.onAdLoadFailure("Airnow SDK is not inited");
            } else if (TextUtils.isEmpty(placementName)) {
                listener.onAdLoadFailure("Invalid placement name");
            } else {
                loaded = true;
                listener.onAdLoadSuccess();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        AirnowSdk.post(() -> {
            listener.onAdOpened();
            listener.onRewardedAdStarted();
            listener.onAdCompleted();
            listener.onReceivedReward(new AirnowReward(placementName));
            listener.onAdClosed();
        });
    }
}
