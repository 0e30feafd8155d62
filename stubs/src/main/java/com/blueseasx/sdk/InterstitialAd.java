// Stand-in for the Blueseasx ad SDK's interstitial (an ad service, not rebuilt): it stays valid for
// an hour after its load, and showing it plays through as a user watching to the end: displayed, closed.
package com.blueseasx.sdk;

import android.app.Activity;
import android.os.SystemClock;

public class InterstitialAd {
    private static final long LIFETIME_MS = 60 * 60 * 1000L;

    private final String slotId;
    private final long loadedAt = SystemClock.elapsedRealtime();
    private AdListener listener;

    InterstitialAd(String slotId) {
        this.slotId = slotId;
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - loadedAt > LIFETIME_MS;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        BlueseasxSDK.post(() -> {
            listener.onAdDisplayed();
            listener.onAdClosed();
        });
    }
}
