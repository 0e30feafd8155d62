/*
 * Creates and loads one SDK native ad from a bid response and hands it to the request as
 * MolocoNativeAdContent. Creation and loading both finish in SDK callbacks, and each result path
 * clears the request so it is answered once. This loader stays registered as the ad's interaction
 * listener and passes impression and click events to whatever listener the content holds after
 * rendering. Once content exists, destroying the content releases the SDK ad.
 */
package com.velvovik.adapters.moloco

import com.velvovik.adapters.moloco.MolocoErrorMapper.toAdError
import com.velvovik.adapters.moloco.MolocoErrorMapper.toAdErrorFromCreate
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.cleversolutions.ads.AdError
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.MediationInfo
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.NativeAd

class MolocoNativeAdLoader(
    request: MediationNativeAdRequest,
    mediationInfo: MediationInfo,
    private val bidResponse: String
) : MediationAdLoader, AdLoad.Listener, NativeAd.InteractionListener {

    companion object {
        private fun onNativeAdCreated(
            loader: MolocoNativeAdLoader,
            nativeAd: NativeAd?,
            error: MolocoAdError.AdCreateError?
        ) {
            if (nativeAd == null) {
                loader.request?.onFailure(error.toAdErrorFromCreate())
                loader.request = null
            } else {
                loader.nativeAd = nativeAd
                // The listener is set before load, so interaction events reach this loader, which
                // relays them to the content's listener.
                nativeAd.interactionListener = loader
                nativeAd.load(loader.bidResponse, loader)
            }
        }
    }

    private var nativeAd: NativeAd? = null
    private var nativeContent: MolocoNativeAdContent? = null
    private var request: MediationNativeAdRequest? = request

    init {
        Moloco.createNativeAd(
            mediationInfo,
            request.unitId,
            null
        ) { nativeAd, error -> onNativeAdCreated(this, nativeAd, error) }
    }

    override fun onAdLoadSuccess(molocoAd: MolocoAd) {
        // A load result that arrives after the request was already answered is ignored.
        val request = request ?: return
        val nativeAd = nativeAd
        // If load reports success but no SDK ad was stored, the request fails with code 0.
        if (nativeAd == null) {
            request.onFailure(AdError(0, "Moloco native ad is null"))
            this.request = null
            return
        }
        val assets = nativeAd.assets
        // Missing assets fail the request with code 10, and the ad is released because no content
        // can be built without them.
        if (assets == null) {
            request.onFailure(AdError(10, "Moloco native assets are null"))
            this.request = null
            nativeAd.destroy()
            this.nativeAd = null
            return
        }

        val content = MolocoNativeAdContent(nativeAd, assets)
        nativeContent = content
        request.onSuccess(content)
        this.request = null
    }

    override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
        val request = request ?: return
        request.onFailure(molocoAdError.toAdError())
        this.request = null
        // After a load failure, the SDK ad is released and the reference cleared, so no content is
        // ever built from it.
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun onImpressionHandled() {
        // Content exists only after a successful load, so impression and click events before that,
        // or before a listener is set, are dropped.
        nativeContent?.listener?.onAdImpression(nativeContent!!)
    }

    override fun onGeneralClickHandled() {
        nativeContent?.listener?.onAdClicked(nativeContent!!)
    }
}
