/*
 * Relays APS interstitial callbacks for one uuid to the mediation InterstitialSmashListener,
 * logging the uuid each time. Load outcomes also set the owning APSInterstitialAdapter's
 * availability flag through a weak reference. If that adapter has been collected, the flag update
 * is skipped but the listener is still notified.
 */
package com.ironsource.adapters.aps.interstitial

import com.amazon.aps.ads.ApsAd
import com.amazon.aps.ads.listeners.ApsAdListener
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener
import com.ironsource.mediationsdk.utils.ErrorBuilder
import java.lang.ref.WeakReference

internal class APSInterstitialAdListener(
    private val uuid: String,
    private val listener: InterstitialSmashListener?,
    private val adapter: WeakReference<APSInterstitialAdapter>
) : ApsAdListener {
    override fun onAdLoaded(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: $uuid")
        // The flag is set before onInterstitialAdReady, so a ready check made from that callback
        // already sees true.
        adapter.get()?.setInterstitialAdsAvailability(true)
        listener?.onInterstitialAdReady()
    }

    override fun onAdFailedToLoad(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: $uuid")
        adapter.get()?.setInterstitialAdsAvailability(false)
        listener?.onInterstitialAdLoadFailed(
            ErrorBuilder.buildLoadFailedError("APS interstitial load failed")
        )
    }

    override fun onAdOpen(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: $uuid")
    }

    /**
     * The impression, rather than onAdOpen, triggers both opened and show-succeeded, in that
     * order.
     */
    override fun onImpressionFired(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: $uuid")
        listener?.onInterstitialAdOpened()
        listener?.onInterstitialAdShowSucceeded()
    }

    override fun onAdError(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: $uuid")
    }

    override fun onAdClicked(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: $uuid")
        listener?.onInterstitialAdClicked()
    }

    override fun onVideoCompleted(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: $uuid")
    }

    override fun onAdClosed(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: $uuid")
        listener?.onInterstitialAdClosed()
    }
}
