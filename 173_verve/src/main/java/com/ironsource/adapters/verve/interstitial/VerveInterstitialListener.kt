package com.ironsource.adapters.verve.interstitial

import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog

import net.pubnative.lite.sdk.HyBidError
import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd

/**
 * Forwards the events of one HyBid interstitial to the mediation listener of the load that created it.
 */
class VerveInterstitialListener(
    private val listener: InterstitialAdListener
) : HyBidInterstitialAd.Listener {

    override fun onInterstitialLoaded() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdLoadSuccess()
    }

    // The SDK's own error code is passed on when it gives one, otherwise 1000.
    override fun onInterstitialLoadFailed(error: Throwable?) {
        val errorCode = (error as? HyBidError)?.errorCode ?: 1000
        val errorMessage = error?.message.orEmpty()
        IronLog.ADAPTER_CALLBACK.verbose("errorCode = $errorCode, errorMessage = $errorMessage")
        listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, errorCode, errorMessage)
    }

    // The impression is the moment the ad is on screen: reported as opened, then as shown.
    override fun onInterstitialImpression() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
        listener.onAdShowSuccess()
    }

    override fun onInterstitialClick() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }

    override fun onInterstitialDismissed() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClosed()
    }
}
