/*
 * Receives the Smaato interstitial SDK's events for one load and shows the loaded ad for the
 * mediation layer. The held request gets at most one load outcome and is dropped after it. Later
 * show, click, impression and dismiss events go to the base listener instead. The stored
 * InterstitialAd is cleared whenever it can no longer be shown, so showScreen then reports
 * NOT_READY.
 */
package com.velvovik.adapters.smaato

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.cleversolutions.ads.AdError
import com.smaato.sdk.interstitial.EventListener
import com.smaato.sdk.interstitial.InterstitialAd
import com.smaato.sdk.interstitial.InterstitialError
import com.smaato.sdk.interstitial.InterstitialRequestError

internal class SmaatoInterstitialAd(
    request: MediationInterstitialAdRequest)
    : MediationAdBase(), MediationScreenAd, MediationAdLoader, EventListener {

    private var request: MediationInterstitialAdRequest? = request
    private var interstitialAd: InterstitialAd? = null

    /**
     * Maps SDK error kinds to mediation errors; any kind not listed becomes a code-0 error.
     */
    private fun toAdError(error: InterstitialError): AdError = when(error) {
        InterstitialError.NO_AD_AVAILABLE -> AdError.NO_FILL
        InterstitialError.INVALID_REQUEST -> AdError(10, toString())
        InterstitialError.NETWORK_ERROR -> AdError.NO_CONNECTION
        InterstitialError.CREATIVE_RESOURCE_EXPIRED -> AdError.EXPIRED
        InterstitialError.AD_UNLOADED -> AdError.NOT_READY
        else -> AdError(0, toString())
    }

    override fun showScreen(listener: MediationAdListener) {
        // Without a UI context the call returns here without showing anything.
        val uiContext = listener.requireUIContext(this) ?: return
        val interstitialAd = interstitialAd
        // An ad is shown only if it has loaded and the SDK still marks it as available for
        // presentation.
        if (interstitialAd != null && interstitialAd.isAvailableForPresentation) {
            interstitialAd.showAd(uiContext)
        } else listener.onAdFailedToShow(this, AdError.NOT_READY)
    }

    override fun destroy() {
        super.destroy()
        request = null
        interstitialAd = null
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        interstitialAd = ad
        creativeId = ad.creativeId
        // Clearing request after onSuccess turns any later load callback into a no-op.
        request?.run {
            onSuccess(this@SmaatoInterstitialAd)
            this@SmaatoInterstitialAd.request = null
        }
    }

    override fun onAdFailedToLoad(exception: InterstitialRequestError) {
        request?.run {
            onFailure(toAdError(exception.interstitialError))
            this@SmaatoInterstitialAd.request = null
        }
    }

    override fun onAdOpened(ad: InterstitialAd) {
        // Impression is reported from onAdImpression
    }

    override fun onAdClicked(ad: InterstitialAd) {
        listener?.onAdClicked(this)
    }

    override fun onAdError(ad: InterstitialAd, interstitialError: InterstitialError) {
        // A show error drops the ad, so a retry reports NOT_READY instead of showing it again.
        interstitialAd = null
        listener?.onAdFailedToShow(this, toAdError(interstitialError))
    }

    override fun onAdImpression(ad: InterstitialAd) {
        listener?.onAdImpression(this)
    }

    override fun onAdTTLExpired(ad: InterstitialAd) {
        interstitialAd = null
        // After the TTL expires the ad is dropped and the base is told it has expired.
        setAdExpired()
    }

    override fun onAdClosed(ad: InterstitialAd) {
        interstitialAd = null
        listener?.onAdDismissed(this)
    }
}
