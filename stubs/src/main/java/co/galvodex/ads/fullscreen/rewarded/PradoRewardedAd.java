// Stand-in for the Prado ad SDK's rewarded ad (an ad service, not rebuilt): it loads once the SDK is
// initialized, and showing it plays through as a user watching to the end: shown, impression, reward,
// closed.
package co.galvodex.ads.fullscreen.rewarded;

import android.app.Activity;

import co.galvodex.sdk.Prado;
import co.galvodex.sdk.PradoError;

public class PradoRewardedAd {
    private final PradoRewardedAdCallback callback;
    private boolean loaded = true;

    private PradoRewardedAd(PradoRewardedAdCallback callback) {
        this.callback = callback;
    }

    public static void load(Activity activity, PradoRewardedAdCallback callback) {
        Prado.post(() -> {
            if (!Prado.isInitialized()) {
                callback.onAdFailedToLoad(new PradoError(Prado.ERROR_NOT_INITIALIZED, "Prado is not initialized"));
            } else {
                callback.onAdLoaded(new PradoRewardedAd(callback));
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Prado.post(() -> {
            callback.onAdShown(this);
            callback.onAdImpression(this);
            callback.onRewardReceived(this);
            callback.onAdClosed(this);
        });
    }
}
