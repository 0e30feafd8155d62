/*
 * Wraps a Smaato BannerView as a mediation banner. The constructor sets up the view and starts
 * loading at once. The view's callbacks then send the outcome back to the pending request. That
 * request is kept only until the first load result or destroy, so success or failure reaches it at
 * most once. After that, impressions, clicks and expiry go to the base class's listener and state.
 */
package com.velvovik.adapters.smaato

import android.view.View
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.smaato.sdk.banner.ad.AutoReloadInterval
import com.smaato.sdk.banner.ad.BannerAdSize
import com.smaato.sdk.banner.widget.BannerError
import com.smaato.sdk.banner.widget.BannerView
import com.smaato.sdk.core.ad.AdRequestParams

class BannerAd(
    request: MediationBannerAdRequest,
    size: BannerAdSize,
    params: AdRequestParams?
) : MediationAdBase(),
    MediationBannerAd,
    MediationAdLoader,
    BannerView.EventListener {

    private val bannerView: BannerView = BannerView(request.context)
    /**
     * Cleared after the first load result or on destroy. The null-checked calls in the callbacks
     * then turn any later result into a no-op.
     */
    private var bannerRequest: MediationBannerAdRequest? = request

    init {
        bannerView.layoutParams = request.createAdLayout()
        // Turning auto reload off keeps the view to the single load started below, so one BannerAd
        // yields one load result.
        bannerView.setAutoReloadInterval(AutoReloadInterval.DISABLED)
        // The listener is attached before loadAd, so every load callback has a receiver.
        bannerView.setEventListener(this)
        if (params != null) {
            bannerView.loadAd(request.unitId, size, params)
        } else {
            bannerView.loadAd(request.unitId, size)
        }
    }

    /**
     * Both arguments are ignored. The view built in the constructor is returned, so repeated calls
     * hand out the same instance.
     */
    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        return bannerView
    }

    override fun destroy() {
        super.destroy()
        bannerRequest = null
        CASHandler.main {
            // The listener is detached before the view is destroyed, so no further callback
            // reaches this adapter.
            bannerView.setEventListener(null)
            bannerView.destroy()
        }
    }

    override fun onAdLoaded(bannerView: BannerView) {
        creativeId = bannerView.creativeId
        bannerRequest?.onSuccess(this)
        bannerRequest = null
    }

    override fun onAdFailedToLoad(bannerView: BannerView, error: BannerError) {
        bannerRequest?.onFailure(
            when (error) {
                BannerError.NO_AD_AVAILABLE -> AdError.NO_FILL
                BannerError.INVALID_REQUEST -> AdError(10, toString())
                BannerError.NETWORK_ERROR -> AdError.NO_CONNECTION
                BannerError.CREATIVE_RESOURCE_EXPIRED -> AdError.EXPIRED
                BannerError.AD_UNLOADED -> AdError.NOT_READY
                else -> AdError(0, toString())
            }
        )
        bannerRequest = null
    }

    override fun onAdImpression(bannerView: BannerView) {
        listener?.onAdImpression(this)
    }

    override fun onAdClicked(bannerView: BannerView) {
        listener?.onAdClicked(this)
    }

    override fun onAdTTLExpired(bannerView: BannerView) {
        setAdExpired()
    }
}
