package com.velvovik.adapters.dtexchange

import android.view.View
import android.widget.FrameLayout
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController

/**
 * One instance per banner load, like InneractiveScreenAd for full-screen ads: it is the loader, the
 * banner and every SDK listener for its spot. The loaded ad is bound into a container of the
 * requested size, which createView hands to the host.
 */
internal class BannerAdLoader(request: MediationBannerAdRequest) : MediationAdBase(),
    MediationAdLoader, MediationBannerAd, InneractiveAdSpot.RequestListener,
    InneractiveAdViewEventsListenerWithImpressionData {

    private val spot = InneractiveAdSpotManager.get().createSpot()
    private val container = FrameLayout(request.context)

    /**
     * Cleared after the first load callback, so success or failure reaches the request at most
     * once.
     */
    private var request: MediationBannerAdRequest? = request

    init {
        container.layoutParams = request.createAdLayout()
        val unitController = InneractiveAdViewUnitController()
        unitController.setEventsListener(this)
        spot.addUnitController(unitController)
        spot.setRequestListener(this)

        val bidResponse = request.bidResponse
        // A bid response is loaded directly. Without one, a regular request is made by unit ID.
        if (bidResponse != null) {
            spot.loadAd(bidResponse)
        } else {
            spot.requestAd(InneractiveAdRequest(request.unitId))
        }
    }

    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        return container
    }

    override fun destroy() {
        super.destroy()
        request = null
        spot.destroy()
    }

    override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot?) {
        // The ad is bound before success is reported, so the view handed out is already filled.
        (spot?.selectedUnitController as? InneractiveAdViewUnitController)?.bindView(container)
        request?.onSuccess(this)
        request = null
    }

    override fun onInneractiveFailedAdRequest(spot: InneractiveAdSpot?, code: InneractiveErrorCode?) {
        request?.onFailure(code.toAdError())
        request = null
    }

    override fun onAdImpression(spot: InneractiveAdSpot?) {
    }

    /**
     * Impressions are reported from this overload only, so each one carries its revenue data.
     */
    override fun onAdImpression(spot: InneractiveAdSpot?, impressionData: ImpressionData) {
        reportImpression(impressionData)
    }

    override fun onAdClicked(spot: InneractiveAdSpot?) {
        getListener()?.onAdClicked(this)
    }

    override fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot?) {
    }

    override fun onAdWillOpenExternalApp(spot: InneractiveAdSpot?) {
    }

    override fun onAdEnteredErrorState(
        spot: InneractiveAdSpot?,
        error: InneractiveUnitController.AdDisplayError?
    ) {
    }
}
