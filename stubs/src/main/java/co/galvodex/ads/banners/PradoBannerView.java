// Stand-in for the Prado ad SDK's banner view (an ad service, not rebuilt): a plain view that loads once
// the SDK is initialized, then reports itself shown and its impression.
package co.galvodex.ads.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.galvodex.sdk.Prado;
import co.galvodex.sdk.PradoError;

public class PradoBannerView extends FrameLayout {
    private PradoBannerAdCallback callback;

    public PradoBannerView(Activity activity) {
        super(activity);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setLayoutWithoutShowing() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setBannerCallback(PradoBannerAdCallback callback) {
        this.callback = callback;
    }

    public void load() {
        Prado.post(() -> {
            if (!Prado.isInitialized()) {
                callback.onAdFailedToLoad(new PradoError(Prado.ERROR_NOT_INITIALIZED, "Prado is not initialized"));
                return;
            }
            callback.onAdLoaded();
            callback.onAdShown();
            callback.onAdImpression();
        });
    }

    public void close() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        callback.onAdClosed();
    }
}
