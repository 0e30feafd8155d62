/*
 * Receives the result of a Pangle full-screen video load for one interstitial placement. A loaded
 * ad is stored in the adapter's interstitialAds map and marked available in
 * interstitialAvailability before the listener is told the ad is ready. This lets later show logic
 * find the ad by placement. Errors and a null ad are both reported as load failures tagged with
 * the adapter's provider name.
 */
package com.ironsource.adapters.pangle;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.lang.ref.WeakReference;

public class PangleInterstitialLoadListener implements TTAdNative.FullScreenVideoAdListener {

    private InterstitialSmashListener listener;
    private String placementId;
    private WeakReference<PangleAdapter> adapterRef;

    PangleInterstitialLoadListener(PangleAdapter adapter, InterstitialSmashListener listener, String placementId) {
        this.adapterRef = new WeakReference<>(adapter);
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
                1158 : code;

        // The mapped code appears only inside the message text. For example, Pangle code 20001
        // yields "error code = 1158" in the message, while any other code is copied unchanged.
        String errorMsg = "placementId = "+ placementId + ", error code = " + errorCode + ", message = " + msg;
        IronSourceError ironSourceError = ErrorBuilder.buildLoadFailedError("Interstitial", adapterRef.get().getProviderName(), errorMsg);
        listener.onInterstitialAdLoadFailed(ironSourceError);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        IronLog.ADAPTER_CALLBACK.verbose("placement = "+ placementId);

        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        if (adapterRef == null || adapterRef.get() == null) {
            IronLog.INTERNAL.verbose("adapter is null");
            return;
        }

        // A success callback with a null ad is treated as a failed load rather than a ready ad.
        if (ad == null) {
            IronSourceError ironSourceError = ErrorBuilder.buildLoadFailedError("Interstitial",
                    adapterRef.get().getProviderName(), "load failed - ad is null");
            listener.onInterstitialAdLoadFailed(ironSourceError);
            return;
        }

        // Both map entries are written before onInterstitialAdReady, so a show triggered from that
        // callback already finds the ad and its availability flag.
        adapterRef.get().interstitialAds.put(placementId, ad);
        adapterRef.get().interstitialAvailability.put(placementId, true);
        listener.onInterstitialAdReady();
    }

    /**
     * Caching completion is only logged; readiness was already reported from
     * onFullScreenVideoAdLoad.
     */
    @Override
    public void onFullScreenVideoCached() {
        IronLog.ADAPTER_CALLBACK.verbose("placement = "+ placementId);
    }
}
