/*
 * Loads a full-screen video ad for one interstitial slot when run. If the shared TTAdNative is
 * ready and a listener is registered for the slot, it builds a non-banner AdSlot sized to the
 * screen and passes a PangleInterstitialLoadListener to loadFullScreenVideoAd. Otherwise it
 * reports a load failure to the slot's listener, or only logs when there is none.
 */
package com.ironsource.adapters.pangle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

class InterstitialLoadTask implements Runnable {

    final PangleAdapter adapter;
    final String placementId;
    final boolean bidding;
    final String adm;

    InterstitialLoadTask(PangleAdapter adapter, String placementId, boolean bidding, String adm) {
        this.adapter = adapter;
        this.placementId = placementId;
        this.bidding = bidding;
        this.adm = adm;
    }

    @Override
    public void run() {
        if (PangleAdapter.adNative != null && adapter.interstitialListeners.containsKey(placementId)) {
            TTAdNative adNative = PangleAdapter.adNative;
            // A null size is fine here because buildAdSlot reads the size only for banners.
            AdSlot adSlot = adapter.buildAdSlot(placementId, bidding, false, adm, null);
            InterstitialSmashListener listener = adapter.interstitialListeners.get(placementId);
            TTAdNative.FullScreenVideoAdListener interstitialLoadListener = new PangleInterstitialLoadListener(adapter, listener, placementId);
            adNative.loadFullScreenVideoAd(adSlot, interstitialLoadListener);
        } else {
            // Reaching here with a listener present means adNative was still null, i.e. SDK init
            // had not succeeded.
            InterstitialSmashListener listener = adapter.interstitialListeners.get(placementId);
            if (listener == null) {
                IronLog.INTERNAL.verbose("listener is null");
                return;
            }

            listener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("Interstitial", adapter.getProviderName(), "TTAdNative is null"));
        }
    }
}
