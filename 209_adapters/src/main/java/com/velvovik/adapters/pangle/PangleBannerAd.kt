/*
 * Wraps a loaded PAGBannerAd as a mediation banner view. createView has to run before any events
 * arrive, since it registers this object as Pangle's interaction listener. After that, impressions
 * and clicks go to the inherited listener, and dismissal is ignored. destroy releases the base
 * state first and then the Pangle ad.
 */
package com.velvovik.adapters.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest

class PangleBannerAd(private val bannerAd: PAGBannerAd) : MediationAdBase(),
    MediationBannerAd, PAGBannerAdInteractionListener {

    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        bannerAd.setAdInteractionListener(this)
        val bannerView = bannerAd.bannerView
        // The view takes its layout parameters from the request, so its sizing follows the
        // mediation request and not Pangle's defaults.
        bannerView.layoutParams = request.createAdaptiveAdLayout()
        return bannerView
    }

    override fun destroy() {
        super.destroy()

        bannerAd.destroy()
    }

    override fun onAdShowed() {
        listener?.onAdImpression(this)
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdDismissed() {}
}
