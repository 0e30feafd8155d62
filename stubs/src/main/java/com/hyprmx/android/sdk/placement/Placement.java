// Stand-in for the HyprMX ad SDK's placement (an ad service, not rebuilt): it loads an ad once the SDK is
// initialized (a bid load needs a bid response), and showing it plays through as a user watching to the
// end: started, impression, the reward for a rewarded listener, closed.
package com.hyprmx.android.sdk.placement;

import android.text.TextUtils;

import com.hyprmx.android.sdk.core.HyprMX;
import com.hyprmx.android.sdk.core.HyprMXErrors;

public class Placement {
    private final String name;
    private boolean adAvailable;

    public Placement(String name) {
        this.name = name;
    }

    public void loadAd(HyprMXLoadAdListener listener) {
        load(true, listener);
    }

    public void loadAd(String bidResponse, HyprMXLoadAdListener listener) {
        load(!TextUtils.isEmpty(bidResponse), listener);
    }

    private void load(boolean valid, HyprMXLoadAdListener listener) {
        HyprMX.INSTANCE.post(() -> {
            adAvailable = valid && HyprMX.INSTANCE.isInitialized() && !TextUtils.isEmpty(name);
            listener.onAdLoaded(adAvailable);
        });
    }

    public boolean isAdAvailable() {
        return adAvailable;
    }

    public void showAd(HyprMXShowListener listener) {
        boolean available = adAvailable;
        adAvailable = false;
        HyprMX.INSTANCE.post(() -> {
            if (!available) {
                listener.onAdDisplayError(this, HyprMXErrors.DISPLAY_ERROR);
                return;
            }
            listener.onAdStarted(this);
            listener.onAdImpression(this);
            if (listener instanceof HyprMXRewardedShowListener) {
                ((HyprMXRewardedShowListener) listener).onAdRewarded(this, "coins", 10);
            }
            listener.onAdClosed(this, true);
        });
    }

    @Override
    public String toString() {
        return "Placement(" + name + ")";
    }
}
