// Stand-in for the Mintegral ad SDK's interstitial video handler (an ad service, not rebuilt): it loads
// once the SDK is initialized, and showing it plays through as a user watching to the end: shown, video
// complete, end card, closed as a complete view.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;

public class MTGInterstitialVideoHandler {
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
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

    public void show() {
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
            listener.onAdClose(true);
        });
    }
}
