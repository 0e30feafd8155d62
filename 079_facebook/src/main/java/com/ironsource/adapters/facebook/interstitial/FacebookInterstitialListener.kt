package com.ironsource.adapters.facebook.interstitial

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.ironsource.adapters.facebook.FacebookAdapter
import com.ironsource.mediationsdk.logger.IronLog.ADAPTER_CALLBACK
import java.lang.ref.WeakReference
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener as AdUnitInterstitialListener

/**
 * Forwards Facebook callbacks for one InterstitialAd to the mediation listener. It is what marks
 * the interstitial available on the adapter held weakly; an error before a show is a load failure,
 * after a show a show failure.
 */
internal class FacebookInterstitialListener(
    private val listener: AdUnitInterstitialListener,
    private val adapter: WeakReference<FacebookInterstitialAdapter>
) : InterstitialAdListener {

    /** Set by the adapter right before show(). */
    var isShowAttempted = false

    override fun onAdLoaded(ad: Ad) {
        ADAPTER_CALLBACK.verbose()
        // Availability is set before success is reported, so isAdAvailable already returns true
        // when the listener reacts.
        adapter.get()?.setInterstitialAdAvailability(true)
        listener.onAdLoadSuccess()
    }

    override fun onError(ad: Ad, adError: AdError) {
        val errorMessage = "errorCode = ${adError.errorCode}, errorMessage = ${adError.errorMessage}"
        ADAPTER_CALLBACK.error(errorMessage)
        adapter.get()?.setInterstitialAdAvailability(false)
        if (isShowAttempted) {
            listener.onAdShowFailed(adError.errorCode, adError.errorMessage)
        } else {
            listener.onAdLoadFailed(FacebookAdapter.getLoadErrorType(adError), adError.errorCode, adError.errorMessage)
        }
    }

    /**
     * One display event is reported as two listener events: opened first, then show succeeded.
     */
    override fun onInterstitialDisplayed(ad: Ad) {
        ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
        listener.onAdShowSuccess()
    }

    override fun onLoggingImpression(ad: Ad) {
        ADAPTER_CALLBACK.verbose()
    }

    override fun onAdClicked(ad: Ad) {
        ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }

    override fun onInterstitialDismissed(ad: Ad) {
        ADAPTER_CALLBACK.verbose()
        listener.onAdClosed()
    }
}
