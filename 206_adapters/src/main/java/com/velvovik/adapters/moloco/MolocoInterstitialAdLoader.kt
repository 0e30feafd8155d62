/*
 * Loads and shows one interstitial from a bid response. The constructor asks the SDK to create the
 * ad, and the creation callback stores it and loads the bid response with this object as load
 * listener. Each result path clears the pending request, so it is answered at most once. After a
 * successful load, showScreen keeps the listener and shows the ad with this object as show
 * listener, which turns SDK show events into mediation listener calls. destroy clears the request,
 * so a creation callback that comes later destroys the new ad instead of loading it.
 */
package com.velvovik.adapters.moloco

import com.velvovik.adapters.moloco.MolocoErrorMapper.toAdError
import com.velvovik.adapters.moloco.MolocoErrorMapper.toAdErrorFromCreate
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationSingleAdBase
import com.cleversolutions.ads.AdError
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.InterstitialAdShowListener
import com.moloco.sdk.publisher.MediationInfo
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError

class MolocoInterstitialAdLoader(
    request: MediationInterstitialAdRequest,
    mediationInfo: MediationInfo,
    private val bidResponse: String
) : MediationSingleAdBase(),
    MediationScreenAd,
    AdLoad.Listener,
    InterstitialAdShowListener {

    companion object {
        private fun onInterstitialCreated(
            loader: MolocoInterstitialAdLoader,
            interstitial: InterstitialAd?,
            error: MolocoAdError.AdCreateError?
        ) {
            // With no ad, the create error is converted and reported, and the request is cleared
            // so any later result callback does nothing.
            if (interstitial == null) {
                loader.request?.onFailure(error.toAdErrorFromCreate())
                loader.request = null
            } else if (loader.request == null) {
                interstitial.destroy()
            } else {
                loader.interstitialAd = interstitial
                interstitial.load(loader.bidResponse, loader)
            }
        }
    }

    private var interstitialAd: InterstitialAd? = null
    /**
     * Nullable copy of the constructor request; setting it to null after the first result makes
     * every later load callback a no-op.
     */
    private var request: MediationInterstitialAdRequest? = request

    init {
        Moloco.createInterstitial(
            mediationInfo,
            request.unitId,
            null
        ) { interstitial, error ->
            onInterstitialCreated(this, interstitial, error)
        }
    }

    override fun showScreen(listener: MediationAdListener) {
        this.listener = listener
        val interstitial = interstitialAd
        // Only an ad that was created and reports isLoaded is shown; otherwise the listener gets
        // NOT_READY immediately.
        if (interstitial?.isLoaded == true) {
            interstitial.show(this)
        } else {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
        }
    }

    override fun destroy() {
        super.destroy()
        request = null
        // Releases the SDK ad if creation already delivered one; if creation is still pending, the
        // cleared request makes the callback destroy it.
        interstitialAd?.destroy()
        interstitialAd = null
    }

    override fun onAdLoadSuccess(molocoAd: MolocoAd) {
        request?.onSuccess(this)
        request = null
    }

    override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
        request?.onFailure(molocoAdError.toAdError())
        request = null
    }

    override fun onAdShowSuccess(molocoAd: MolocoAd) {
        listener?.onAdImpression(this)
    }

    override fun onAdShowFailed(molocoAdError: MolocoAdError) {
        listener?.onAdFailedToShow(this, molocoAdError.toAdError())
    }

    override fun onAdClicked(molocoAd: MolocoAd) {
        listener?.onAdClicked(this)
    }

    override fun onAdHidden(molocoAd: MolocoAd) {
        listener?.onAdDismissed(this)
    }
}
