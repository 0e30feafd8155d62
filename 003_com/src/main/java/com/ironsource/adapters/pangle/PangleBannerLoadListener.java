/*
 * Receives the result of a Pangle banner load request for one placement and either reports failure
 * or starts rendering. On success it keeps only the first returned ad and stores it in the
 * adapter's bannerAds map under the placement. It then, on the main thread, attaches a
 * PangleBannerAdListener and calls render, so the loaded event is sent later from that listener.
 * Failures go straight to the mediation listener given at construction.
 */
package com.ironsource.adapters.pangle;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.lang.ref.WeakReference;
import java.util.List;

public class PangleBannerLoadListener implements TTAdNative.NativeExpressAdListener {

    private String placementId;
    private WeakReference<PangleAdapter> adapterRef;
    private BannerSmashListener listener;

    public PangleBannerLoadListener(PangleAdapter adapter, BannerSmashListener listener, String placementId) {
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

        // The same message text is used for both error kinds. Code 20001 maps to
        // IronSourceError.ERROR_BN_LOAD_NO_FILL, and every other code goes through the generic
        // one-argument load-failed builder.
        String message = "load failed for placementId = "+ placementId + ", error code = " + code + ", message = " + msg;
        // Pangle error 20001 is reported with its own error code
        IronSourceError ironSourceError = code == 20001 ?
                new IronSourceError(IronSourceError.ERROR_BN_LOAD_NO_FILL, message) :
                ErrorBuilder.buildLoadFailedError(message);
        listener.onBannerAdLoadFailed(ironSourceError);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        IronLog.ADAPTER_CALLBACK.verbose("placement = " + placementId);

        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        if (adapterRef == null || adapterRef.get() == null) {
            IronLog.INTERNAL.verbose("adapter is null");
            return;
        }

        // verify smash is still valid after callback from Pangle
        if (!adapterRef.get().bannerListeners.containsKey(placementId)) {
            // Reaching here means the adapter no longer holds a banner listener for this
            // placement, so the loaded ads are dropped without notifying anyone.
            IronLog.INTERNAL.verbose("missing smash for placement " + placementId);
            return;
        }

        // A null or empty list counts as a failed load, reported through the same one-argument
        // builder as a generic Pangle error.
        if (list == null || list.size() == 0) {
            IronLog.INTERNAL.verbose("Pangle ads is null or empty");
            listener.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError("Pangle ads is null or empty"));

            return;
        }

        // Only the first ad is used; any further ads in the list are ignored. It is stored before
        // rendering because PangleBannerAdListener.onRenderSuccess reads it back from bannerAds by
        // placement.
        final TTNativeExpressAd ad = list.get(0);
        adapterRef.get().bannerAds.put(placementId, ad);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Listener attachment and render are posted to the main looper. The new interaction
        // listener receives the banner listener currently registered in bannerListeners for the
        // placement, not the one held by this object.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //set a banner interaction listener
                ad.setExpressInteractionListener(new PangleBannerAdListener(adapterRef.get(), adapterRef.get().bannerListeners.get(placementId),placementId));

                //invoke the render method
                ad.render();
            }
        });
    }
}
