/*
 * Receives the result of a Pangle rewarded video load for one placement. Success stores the ad in
 * the adapter's rewardedVideoAds map, sets its flag in rewardedVideoAvailability and reports
 * availability true; there is no separate loaded event. Each failure path, a Pangle error or a
 * null ad, reports load failed and then availability false, so the two signals always arrive
 * together.
 */
package com.ironsource.adapters.pangle;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.lang.ref.WeakReference;

public class PangleRewardedLoadListener implements TTAdNative.RewardVideoAdListener{

    private WeakReference<PangleAdapter> adapterRef;
    private RewardedVideoSmashListener listener;
    private String placementId;

    PangleRewardedLoadListener(PangleAdapter adapter, RewardedVideoSmashListener listener, String placementId) {
        adapterRef = new WeakReference<>(adapter);
        this.listener = listener;
        this.placementId = placementId;
    }

    @Override
    public void onError(int code, String msg) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = "+ placementId + ", error code = " + code + ", message = " + msg);

        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        if (adapterRef == null || adapterRef.get() == null) {
            IronLog.INTERNAL.verbose("adapter is null");
            return;
        }

        // Pangle error 20001 is reported with its own error code
        int errorCode = code == 20001 ?
                1058 : code;

        // The mapped code lands only in the message text. Pangle code 20001 becomes "error code =
        // 1058", and any other code is copied as is.
        String errorMsg = "placementId = " + placementId + ", error code = " + errorCode + ", message = " + msg;
        IronSourceError ironSourceError = ErrorBuilder.buildLoadFailedError("Rewarded Video", adapterRef.get().getProviderName(), errorMsg);
        listener.onRewardedVideoLoadFailed(ironSourceError);
        listener.onRewardedVideoAvailabilityChanged(false);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        IronLog.ADAPTER_CALLBACK.verbose("placement = "+ placementId);

        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        if (adapterRef == null || adapterRef.get() == null) {
            IronLog.INTERNAL.verbose("adapter is null");
            return;
        }

        // A success callback carrying no ad is handled like an error, with the same pair of
        // failure calls in the same order.
        if (ad == null) {
            IronLog.ADAPTER_CALLBACK.verbose("load failed - ad is null");
            IronSourceError ironSourceError = ErrorBuilder.buildLoadFailedError("Rewarded Video", adapterRef.get().getProviderName(),"load failed - ad is null");
            listener.onRewardedVideoLoadFailed(ironSourceError);
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }

        // The ad and its flag are recorded before the availability change is announced, so a show
        // attempted in response finds both by placement.
        adapterRef.get().rewardedVideoAds.put(placementId, ad);
        adapterRef.get().rewardedVideoAvailability.put(placementId, true);
        listener.onRewardedVideoAvailabilityChanged(true);
    }

    /**
     * Cache completion is only logged; availability was already reported when the ad loaded.
     */
    @Override
    public void onRewardVideoCached() {
        IronLog.ADAPTER_CALLBACK.verbose("placement = "+ placementId);
    }
}
