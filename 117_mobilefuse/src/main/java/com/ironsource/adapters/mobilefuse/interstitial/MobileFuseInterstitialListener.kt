package com.ironsource.adapters.mobilefuse.interstitial

import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.mobilefuse.sdk.AdError
import com.mobilefuse.sdk.MobileFuseInterstitialAd

/**
 * Forwards the events of one MobileFuse interstitial to the mediation listener of the load that created it.
 */
class MobileFuseInterstitialListener(
    private val listener: InterstitialAdListener
) : MobileFuseInterstitialAd.Listener {

    private var isLoaded = false

    override fun onAdLoaded() {
        IronLog.ADAPTER_CALLBACK.verbose()
        isLoaded = true
        listener.onAdLoadSuccess()
    }

    override fun onAdError(error: AdError) {
        IronLog.ADAPTER_CALLBACK.verbose("error = ${error.errorMessage}")
        if (isLoaded) {
            listener.onAdShowFailed(error.errorCode, error.errorMessage)
        } else {
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, error.errorCode, error.errorMessage)
        }
    }

    // Rendering is the moment the ad is on screen: reported as opened, then as shown.
    override fun onAdRendered() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
        listener.onAdShowSuccess()
    }

    override fun onAdClicked() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }

    override fun onAdClosed() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClosed()
    }
}
