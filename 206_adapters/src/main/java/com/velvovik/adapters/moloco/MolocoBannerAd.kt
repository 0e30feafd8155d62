/*
 * Wraps a Moloco banner as a mediation banner. The constructor picks a banner format from the
 * request's size id and asks Moloco to create it. A created banner gets the request's layout and
 * this object as show listener, then loads the bid response. The load outcome goes to the pending
 * request, which is then cleared so that only the first outcome is reported. Show events reach the
 * listener that createView sets. destroy releases the banner and drops the request.
 */
package com.velvovik.adapters.moloco

import android.view.View
import com.velvovik.adapters.moloco.MolocoErrorMapper.toAdError
import com.velvovik.adapters.moloco.MolocoErrorMapper.toAdErrorFromCreate
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.MediationInfo
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.MolocoAdError.AdCreateError

class MolocoBannerAd(
    request: MediationBannerAdRequest,
    info: MediationInfo,
    private val bidResponse: String,
) : MediationAdBase(),
    MediationBannerAd,
    MediationAdLoader,
    AdLoad.Listener,
    BannerAdShowListener {

    /**
     * Acts as a one-shot sink: each outcome reports to it and then nulls it, so a later or
     * repeated callback reports nothing.
     */
    private var adRequest: MediationBannerAdRequest? = request
    private var banner: Banner? = null

    init {
        val unitId = request.unitId
        // Moloco passes either a created banner or a create error; this may run after the
        // constructor has returned.
        val onResult: (Banner?, AdCreateError?) -> Unit = { banner, error ->
            onBannerCreated(request, banner, error)
        }
        // Size id 1 selects the tablet banner, 2 the medium rectangle
        when (request.adSizeId) {
            1 -> Moloco.createBannerTablet(info, unitId, null, onResult)
            2 -> Moloco.createMREC(info, unitId, null, onResult)
            else -> Moloco.createBanner(info, unitId, null, onResult)
        }
    }

    private fun onBannerCreated(
        request: MediationBannerAdRequest,
        banner: Banner?,
        error: AdCreateError?
    ) {
        // A null banner counts as a create failure even when error is null, since
        // toAdErrorFromCreate maps null to a generic message.
        if (banner == null) {
            adRequest?.onFailure(error.toAdErrorFromCreate())
            adRequest = null
            return
        }
        // The request is already cleared when destroy ran before creation finished.
        if (adRequest == null) {
            banner.destroy()
            return
        }
        // Stored before load so that createView and destroy can reach the banner while the load is
        // still pending.
        this.banner = banner
        banner.layoutParams = request.createAdLayout()
        banner.setAdShowListener(this)
        banner.load(bidResponse, this)
    }

    override fun createView(
        request: MediationBannerAdRequest,
        listener: MediationAdListener
    ): View {
        // Show callbacks before this point find a null listener and are dropped by the safe calls.
        this.listener = listener
        return banner ?: throw NullPointerException("Moloco banner is not loaded")
    }

    /**
     * Clearing adRequest silences any load callback still to come and makes a banner created later
     * destroy itself on arrival.
     */
    override fun destroy() {
        super.destroy()
        adRequest = null
        banner?.destroy()
        banner = null
    }

    override fun onAdLoadSuccess(molocoAd: MolocoAd) {
        adRequest?.onSuccess(this)
        adRequest = null
    }

    override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
        adRequest?.onFailure(molocoAdError.toAdError())
        adRequest = null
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
