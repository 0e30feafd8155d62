// Stand-in for the Mintegral ad SDK's bidding rewarded video handler (an ad service, not rebuilt): it
// loads once the SDK is initialized and the bid token is non-empty, and showing it plays through as a
// user watching to the end: shown, video complete, end card, closed as a complete view.
package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;

public class MTGBidRewardVideoHandler {
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGBidRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String bidToken) {
        MIntegralSDK.post(() -> {
            String error = MIntegralSDK.loadError(unitId, true, bidToken);
            if (error != null) {
                listener.onVideoLoadFail(error);
                return;
            }
            ready = true;
            listener.onLoadSuccess(unitId);
            listener.onVideoLoadSuccess(unitId);
        });
    }

    public boolean isBidReady() {
        return ready;
    }

    public void showFromBid(String rewardId, String userId) {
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
