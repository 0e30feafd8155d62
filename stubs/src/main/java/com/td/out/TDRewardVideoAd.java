// Stand-in for the BrainX (TD) SDK's rewarded video (an ad service, not rebuilt): it loads once the SDK
// is initialized, and showing it plays through as a user watching to the end: showed, reward, dismissed.
package com.td.out;

import com.td.core.TDError;
import com.td.core.TDSDK;

public class TDRewardVideoAd {
    private final String placementId;
    private final TDRewardVideoConfig config;
    private TDRewardVideoAdListener listener;
    private boolean ready;

    public TDRewardVideoAd(String placementId, TDRewardVideoConfig config) {
        this.placementId = placementId;
        this.config = config;
    }

    public void setListener(TDRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        TDSDK.post(() -> {
            TDError error = TDSDK.loadError(placementId);
            if (error != null) {
                listener.onError(error);
                return;
            }
            ready = true;
            listener.onAdLoaded(new TDRewardVideo(placementId));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        boolean wasReady = ready;
        ready = false;
        TDSDK.post(() -> {
            if (!wasReady) {
                listener.onAdShowedFail(TDError.AD_IS_INVALID);
                return;
            }
            listener.onAdShowed();
            listener.onRewardedSuccess(new TDRewardItem(config.userId, 1));
            listener.onAdDismissed();
        });
    }
}
