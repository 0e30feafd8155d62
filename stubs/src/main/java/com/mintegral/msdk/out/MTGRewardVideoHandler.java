// Stand-in for the Mintegral ad SDK's rewarded video handler (an ad service, not rebuilt): it loads once
// the SDK is initialized, and showing it plays through as a user watching to the end: shown, video
// complete, end card, closed as a complete view.
package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;

public class MTGRewardVideoHandler {
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        MIntegralSDK.post(() -> {
            String error = MIntegralSDK.loadError(unitId, false, null);
            if (error != null) {
                listener.onVideoLoadFail(error);
                return;
            }
            ready = true;
            listener.onLoadSuccess(unitId);
            listener.onVideoLoadSuccess(unitId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId, String userId) {
        boolean wasReady = ready;
        ready = false;
        MIntegralSDK.post(() -> {
            if (!wasReady) {
                listener.onShowFail("no video to show for unitId " + unitId);
                return;
            }
            listener.onAdShow();
            listener.onVideoComplete(unitId);
            listener.onEndcardShow(unitId);
            listener.onAdClose(true, "Virtual Item", 1f);
        });
    }
}
