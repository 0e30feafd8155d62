// Stand-in for the Dorlebex ad SDK's rewarded ad (an ad service, not rebuilt): it loads once the SDK is
// initialized, and showing it plays through as a user watching to the end: shown, impression, reward,
// closed.
package net.dorlebex.ads.fullscreen.rewarded;

import android.app.Activity;

import net.dorlebex.sdk.Dorlebex;
import net.dorlebex.sdk.DorlebexError;

public class DorlebexRewardedAd {
    private final DorlebexRewardedAdCallback callback;
    private boolean loaded = true;

    private DorlebexRewardedAd(DorlebexRewardedAdCallback callback) {
        this.callback = callback;
    }

    public static void load(Activity activity, DorlebexRewardedAdCallback callback) {
        Dorlebex.post(() -> {
            if (!Dorlebex.isInitialized()) {
                callback.onAdFailedToLoad(new DorlebexError(Dorlebex.ERROR_NOT_INITIALIZED, "Dorlebex is not initialized"));
            } else {
                callback.onAdLoaded(new DorlebexRewardedAd(callback));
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
            callback.onRewardReceived(this);
            callback.onAdClosed(this);
        });
    }
}
