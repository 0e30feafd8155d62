// Stand-in for the Dorlebex ad SDK's interstitial (an ad service, not rebuilt): it loads once the SDK is
// initialized, and showing it plays through as a user watching to the end: shown, impression, closed.
package net.dorlebex.ads.fullscreen.interstial;

import android.app.Activity;

import net.dorlebex.sdk.Dorlebex;
import net.dorlebex.sdk.DorlebexError;

public class DorlebexInterstitialAd {
    private final DorlebexInterstitialAdCallback callback;
    private boolean loaded = true;

    private DorlebexInterstitialAd(DorlebexInterstitialAdCallback callback) {
        this.callback = callback;
    }

    public static void load(Activity activity, DorlebexInterstitialAdCallback callback) {
        Dorlebex.post(() -> {
            if (!Dorlebex.isInitialized()) {
                callback.onAdFailedToLoad(new DorlebexError(Dorlebex.ERROR_NOT_INITIALIZED, "Dorlebex is not initialized"));
            } else {
                callback.onAdLoaded(new DorlebexInterstitialAd(callback));
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Dorlebex.post(() -> {
            callback.onAdShown(this);
            callback.onAdImpression(this);
            callback.onAdClosed(this);
        });
    }
}
