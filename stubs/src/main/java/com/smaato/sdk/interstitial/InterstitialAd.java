// Stand-in for the Smaato SDK's loaded interstitial (an ad service, not rebuilt): show plays it through:
// opened, impression, closed.
package com.smaato.sdk.interstitial;

import android.app.Activity;

import com.smaato.sdk.core.SmaatoSdk;

public class InterstitialAd {
    private final String creativeId;
    private final EventListener listener;
    private boolean available = true;

    InterstitialAd(String creativeId, EventListener listener) {
        this.creativeId = creativeId;
        this.listener = listener;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public boolean isAvailableForPresentation() {
        return available;
    }

    public void showAd(Activity activity) {
        available = false;
        SmaatoSdk.MAIN.post(() -> {
            listener.onAdOpened(this);
            listener.onAdImpression(this);
            listener.onAdClosed(this);
        });
    }
}
