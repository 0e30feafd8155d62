/*
 * Loads and shows a full-screen interstitial or rewarded ad through one Inneractive ad spot. The
 * constructor puts a video content controller into a fullscreen unit controller and registers this
 * object as the events, reward and request listener. It then starts loading immediately. The load
 * outcome is reported once to the originating request, which is then cleared, while display events
 * later go to the listener from getListener(). showScreen works only once the spot is ready, and
 * destroy releases the spot.
 */
package com.velvovik.adapters.dtexchange

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController.AdExpiredError
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import com.fyber.inneractive.sdk.external.InneractiveUnitController

internal class InneractiveScreenAd(request: MediationScreenAdRequest) : MediationAdBase(),
    MediationAdLoader, MediationScreenAd, InneractiveAdSpot.RequestListener, InneractiveFullscreenAdEventsListenerWithImpressionData,
    InneractiveFullScreenAdRewardedListener {

    /**
     * Each instance owns its own spot, created here and released in destroy.
     */
    private val spot = InneractiveAdSpotManager.get().createSpot()

    /**
     * Nullable so the load result reaches the request at most once; it is cleared after success or
     * failure.
     */
    private var request: MediationScreenAdRequest? = request

    init {
        val contentController = InneractiveFullscreenVideoContentController()
        val unitController = InneractiveFullscreenUnitController()
        unitController.addContentController(contentController)
        unitController.setEventsListener(this)
        // The reward listener is attached only for REWARDED, so interstitials never report
        // onUserEarnedReward.
        if (request.format == AdFormat.REWARDED) {
            unitController.setRewardedListener(this)
        }

        // The unit controller and request listener are attached before loading starts, so load
        // callbacks find them in place.
        spot.addUnitController(unitController)
        spot.setRequestListener(this)

        // With a bid response the bid payload is loaded directly; without one, an ad is requested
        // by unitId.
        val bidResponse = request.bidResponse
        if (bidResponse != null) {
            spot.loadAd(bidResponse)
        } else {
            spot.requestAd(InneractiveAdRequest(request.unitId))
        }
    }

    override fun showScreen(listener: MediationAdListener) {
        val unitController = spot.selectedUnitController
        // Showing requires both a fullscreen unit controller and a ready spot; otherwise the
        // listener gets NOT_READY.
        if (unitController is InneractiveFullscreenUnitController && spot.isReady) {
            // If no UI context is available, the method returns without showing and without a
            // failure callback here.
            val activity = listener.requireUIContext(this) ?: return
            unitController.show(activity)
        } else {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
        }
    }

    override fun destroy() {
        super.destroy()
        spot.destroy()
    }

    override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot?) {
        // The safe call drops any repeated callback after the first result.
        request?.onSuccess(this)
        request = null
    }

    override fun onInneractiveFailedAdRequest(spot: InneractiveAdSpot?, code: InneractiveErrorCode?) {
        // A null code reaches toAdError and is reported as NO_FILL.
        request?.onFailure(code.toAdError())
        request = null
    }

    override fun onAdImpression(spot: InneractiveAdSpot?) {

    }

    override fun onAdImpression(spot: InneractiveAdSpot?, impressionData: ImpressionData) {
        // The creative ID, USD revenue and listener notification all come from reportImpression.
        reportImpression(impressionData)
    }

    override fun onAdClicked(spot: InneractiveAdSpot?) {
        getListener()?.onAdClicked(this)
    }

    override fun onAdEnteredErrorState(
        spot: InneractiveAdSpot?,
        error: InneractiveUnitController.AdDisplayError?
    ) {
        // An expired ad maps to EXPIRED. Any other error, including null, uses code 0 with the
        // error's string form.
        val adError = when (error) {
            is AdExpiredError -> AdError.EXPIRED
            else -> AdError(0, error.toString())
        }
        getListener()?.onAdFailedToShow(this, adError)
    }

    override fun onAdRewarded(spot: InneractiveAdSpot?) {
        // This fires only when the reward listener was registered, that is, for the rewarded
        // format.
        getListener()?.onUserEarnedReward(this)
    }

    override fun onAdDismissed(spot: InneractiveAdSpot?) {
        getListener()?.onAdDismissed(this)
    }

    override fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot?) {
    }

    override fun onAdWillOpenExternalApp(spot: InneractiveAdSpot?) {
    }

}
