// Stand-in for the Airnow ad SDK's interstitial (an ad service, not rebuilt): it loads once the SDK is
// inited, for the named placement or the app's default one, and showing it plays through as a user
// watching to the end: opened, completed, closed.
package com.airnow;

import android.app.Activity;

public class AirnowInterstitial {
    private final String placementName;
    private AirnowInterstitialAdListener listener;
    private String requestAgent;
    private boolean loaded;

    public AirnowInterstitial(Activity activity) {
        this(activity, "default");
    }

    public AirnowInterstitial(Activity activity, String placementName) {
        this.placementName = placementName;
    }

    public void setInterstitialAdListener(AirnowInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setRequestAgent(String requestAgent) {
        this.requestAgent = requestAgent;
    }

    public void load() {
        AirnowSdk.post(() -> {
            if (!AirnowSdk.isInited()) {
                listener.onAdLoadFailure("Airnow SDK is not inited");
                return;
            }
            loaded = true;
            listener.onAdLoadSuccess();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        AirnowSdk.post(() -> {
            listener.onAdOpened();
            listener.onAdCompleted();
            listener.onAdClosed();
        });
    }
}
