/*
 * Listens for one Smaato native load and forwards the result to the mediation request. It keeps
 * the built content so that later impression, click and TTL events reach that content's listener.
 * Events that arrive before any content exists are ignored.
 */
package com.velvovik.adapters.smaato

import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.cleversolutions.ads.AdError
import com.smaato.sdk.nativead.NativeAd
import com.smaato.sdk.nativead.NativeAdError
import com.smaato.sdk.nativead.NativeAdRenderer

internal class SmaatoNativeAdLoader(
    request: MediationNativeAdRequest) : MediationAdLoader, NativeAd.Listener {

    private var request: MediationNativeAdRequest? = request
    private var content: SmaatoNativeAdContent? = null

    override fun onAdLoaded(nativeAd: NativeAd, renderer: NativeAdRenderer) {
        val request = request ?: return
        // The request is cleared before onSuccess, so a repeated load callback cannot deliver a
        // second result.
        this.request = null

        val nativeAdContent = SmaatoNativeAdContent(renderer)
        content = nativeAdContent
        request.onSuccess(nativeAdContent)
    }

    override fun onAdFailedToLoad(nativeAd: NativeAd, error: NativeAdError) {
        request?.run {
            // Only no-fill, invalid-request and network errors get specific codes; every other
            // kind becomes a code-0 error.
            val adError = when(error) {
               NativeAdError.NO_AD_AVAILABLE -> AdError.NO_FILL
               NativeAdError.INVALID_REQUEST ->  AdError(10, this@SmaatoNativeAdLoader.toString())
               NativeAdError.NETWORK_ERROR -> AdError.NO_CONNECTION
               else -> AdError(0, this@SmaatoNativeAdLoader.toString())
            }
            onFailure(adError)
            this@SmaatoNativeAdLoader.request = null
        }
    }

    override fun onAdImpressed(nativeAd: NativeAd) {
        content?.listener?.onAdImpression(content!!)
    }

    override fun onAdClicked(nativeAd: NativeAd) {
        content?.listener?.onAdClicked(content!!)
    }

    override fun onTtlExpired(nativeAd: NativeAd) {
        // When the TTL expires, the content is marked as expired and no listener is notified.
        content?.setAdExpired()
    }
}
