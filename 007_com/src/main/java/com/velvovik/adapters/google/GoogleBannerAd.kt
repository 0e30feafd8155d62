/*
 * Adapts a loaded Google SDK banner to the mediation banner interface. The constructor registers
 * this object as the BannerAd's event callback. createView hands back the same AdView. Impression
 * and paid events go to GoogleAdUtils with whatever wrapper is set at that moment, and clicks go
 * to the mediation listener. destroy defers releasing the view and wrapper to the main thread.
 */
package com.velvovik.adapters.google

import android.view.View
import com.velvovik.adapters.google.GoogleAdUtils.handleAdValue
import com.velvovik.adapters.google.GoogleAdUtils.notifyImpression
import com.velvovik.adapters.google.wrapper.AdWrapper
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.base.CASHandler
import com.google.android.libraries.ads.mobile.sdk.banner.AdView
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdEventCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdValue

internal class GoogleBannerAd : MediationAdBase, MediationBannerAd, BannerAdEventCallback {

    private val adView: AdView
    private var wrapper: AdWrapper? = null

    constructor(view: AdView, ad: BannerAd) : super() {
        this.adView = view
        // From here on the BannerAd delivers impression, paid and click events to this object.
        ad.adEventCallback = this
    }

    /**
     * Events that arrive before this is called, or after release, are passed a null wrapper.
     */
    internal fun setWrapper(wrapper: AdWrapper?) {
        this.wrapper = wrapper
    }

    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View = adView

    override fun destroy() {
        super.destroy()
        // The AdView is torn down on the main thread, because Android views must only be touched
        // there.
        CASHandler.main { releaseAd(this) }
    }

    private fun releaseAd(ad: GoogleBannerAd) {
        ad.adView.destroy()
        ad.wrapper?.release()
        // Clearing the field makes any late impression or paid callback see null instead of a
        // released wrapper.
        ad.wrapper = null
    }

    override fun onAdImpression() {
        notifyImpression(this.wrapper)
    }

    override fun onAdPaid(value: AdValue) {
        handleAdValue(value, this.wrapper)
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }
}
