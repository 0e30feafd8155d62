/*
 * Performs a banner load for one slot. It needs the shared TTAdNative plus a listener and a layout
 * already registered for the slot, builds an express AdSlot sized from the layout, and hands the
 * result to a PangleBannerLoadListener. If any of the three is missing, the listener, when
 * present, gets a load failure.
 */
package com.ironsource.adapters.pangle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

class BannerLoadTask implements Runnable {

    final PangleAdapter adapter;
    final String placementId;
    final boolean bidding;
    final String adm;

    BannerLoadTask(PangleAdapter adapter, String placementId, boolean bidding, String adm) {
        this.adapter = adapter;
        this.placementId = placementId;
        this.bidding = bidding;
        this.adm = adm;
    }

    @Override
    public void run() {
        if (PangleAdapter.adNative != null && adapter.bannerListeners.containsKey(placementId) && adapter.bannerLayouts.containsKey(placementId)) {
            TTAdNative adNative = PangleAdapter.adNative;
            AdSlot adSlot = adapter.buildAdSlot(placementId, bidding, true, adm, adapter.bannerLayouts.get(placementId).getSize());
            BannerSmashListener listener = adapter.bannerListeners.get(placementId);
            adNative.loadBannerExpressAd(adSlot, new PangleBannerLoadListener(adapter, listener, placementId));

        } else {
            // This branch is also reached when only the layout is missing, e.g. after
            // destroyBanner ran between posting and running; without a listener there is nobody to
            // tell, so it just logs.
            BannerSmashListener listener = adapter.bannerListeners.get(placementId);
            if (listener == null) {
                IronLog.INTERNAL.verbose("listener is null");
                return;
            }

            listener.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError("TTAdNative is null"));
        }
    }
}
