// Stand-in for the Prado ad SDK's interstitial (an ad service, not rebuilt): it loads once the SDK is
// initialized, and showing it plays through as a user watching to the end: shown, impression, closed.
package co.galvodex.ads.fullscreen.interstitial;

import android.app.Activity;

import co.galvodex.sdk.Prado;
import co.galvodex.sdk.PradoError;

public class PradoInterstitialAd {
    private final PradoInterstitialAdCallback callback;
    private boolean loaded = true;

    private PradoInterstitialAd(PradoInterstitialAdCallback callback) {
        this.callback = callback;
    }

    public static void load(Activity activity, PradoInterstitialAdCallback callback) {
        Prado.post(() -> {
            if (!Prado.isInitialized()) {
                callback.onAdFailedToLoad(new PradoError(Prado.ERROR_NOT_INITIALIZED, "Prado is not initialized"));
            } else {
                callback.onAdLoaded(new PradoInterstitialAd(callback));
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
            callback.onAdClosed(this);
        });
    }
}
