/*
 * Turns Pangle banner render and interaction callbacks into mediation banner events for one
 * placement. PangleBannerLoadListener attaches an instance of this class to a loaded express ad
 * and then calls render. The outcome of that render, not the network load, decides whether the
 * mediation layer hears "loaded" or "load failed". On success it reads the banner layout and the
 * stored ad from the adapter's per-placement maps, so both entries must exist before rendering
 * finishes.
 */
package com.ironsource.adapters.pangle;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.lang.ref.WeakReference;

public class PangleBannerAdListener implements TTNativeExpressAd.ExpressAdInteractionListener{
    /**
     * Held weakly so this listener does not keep the adapter alive. Each callback that needs the
     * adapter logs and returns early once the adapter has been collected.
     */
    private WeakReference<PangleAdapter> adapterRef;
    private BannerSmashListener listener;
    private String placementId;

    PangleBannerAdListener(PangleAdapter adapter, BannerSmashListener listener, String placementId) {
        adapterRef = new WeakReference<>(adapter);
        this.listener = listener;
        this.placementId = placementId;
    }

    @Override
    public void onAdClicked(View view, int type) {
        IronLog.ADAPTER_CALLBACK.verbose("placement = "+ placementId);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        listener.onBannerAdClicked();
    }

    @Override
    public void onAdShow(View view, int type) {
        IronLog.ADAPTER_CALLBACK.verbose("placement = "+ placementId);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        listener.onBannerAdShown();
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = "+ placementId + ", error code = " + code + ", message = " + msg);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        if (adapterRef == null || adapterRef.get() == null) {
            IronLog.INTERNAL.verbose("adapter is null");
            return;
        }

        String errorMsg = "placementId = "+ placementId + ", error code = " + code + ", message = " + msg;
        // A render failure is reported as a load failure, because in this flow the banner is
        // announced as loaded only from onRenderSuccess. The provider name for the error comes
        // from the adapter.
        this.listener.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError("Banner", adapterRef.get().getProviderName(), errorMsg));
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        IronLog.ADAPTER_CALLBACK.verbose("placement = "+ placementId);
        if (listener == null) {
            IronLog.INTERNAL.verbose("listener is null");
            return;
        }

        if (adapterRef == null || adapterRef.get() == null) {
            IronLog.INTERNAL.verbose("adapter is null");
            return;
        }

        // The layout supplies the size used for the view's layout params. If the layout or its
        // size is missing, the callback ends with a log line and sends neither a loaded nor a
        // failed event.
        IronSourceBannerLayout banner = adapterRef.get().bannerLayouts.get(placementId);

        if (banner == null || banner.getSize() == null) {
            IronLog.INTERNAL.verbose("banner layout is null");
            return;
        }

        TTNativeExpressAd ad = adapterRef.get().bannerAds.get(placementId);
        if (ad == null || ad.getExpressAdView() == null) {
            IronLog.INTERNAL.verbose("ad is null");
            return;
        }

        // The view handed over is the express ad's own view. The layout params come from the
        // adapter, using the layout's size with true as the second argument.
        listener.onBannerAdLoaded(ad.getExpressAdView(), adapterRef.get().getBannerLayoutParams(banner.getSize(), true));
    }
}
