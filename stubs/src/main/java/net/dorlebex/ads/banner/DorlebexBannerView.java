// Stand-in for the Dorlebex ad SDK's banner view (an ad service, not rebuilt): a plain view that loads once
// the SDK is initialized, then reports itself shown and its impression.
package net.dorlebex.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.dorlebex.sdk.Dorlebex;
import net.dorlebex.sdk.DorlebexError;

public class DorlebexBannerView extends FrameLayout {
    private DorlebexBannerAdCallback callback;

    public DorlebexBannerView(Activity activity) {
        super(activity);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setLayoutWithoutShowing() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setBannerCallback(DorlebexBannerAdCallback callback) {
        this.callback = callback;
    }

    public void load() {
        Dorlebex.post(() -> {
            if (!Dorlebex.isInitialized()) {
                callback.onAdFailedToLoad(new DorlebexError(Dorlebex.ERROR_NOT_INITIALIZED, "Dorlebex is not initialized"));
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
