/*
 * Loads one Google banner into a new AdView for a mediation banner request and reports the outcome
 * back to that request. The ad loads from the bid response when one is present; otherwise a
 * BannerAdRequest is built from the unit id and banner size. The loader acts as its own load
 * callback and clears its request on the first result, so any later callback is ignored. On
 * success, the view and ad are wrapped in GoogleBannerAd, fillAd attaches a wrapper, and the
 * request receives the content.
 */
package com.velvovik.adapters.google

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.velvovik.adapters.google.core.AdResultHolder
import com.velvovik.adapters.google.core.GoogleAdBridge
import com.velvovik.adapters.google.GoogleAdUtils.applyRequestOptions
import com.velvovik.adapters.google.GoogleAdUtils.toAdError
import com.velvovik.adapters.google.GoogleAdUtils.toBannerAdSize
import com.velvovik.adapters.google.core.GoogleMediationHelper.fillAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.cleversolutions.ads.AdError
import com.google.android.libraries.ads.mobile.sdk.banner.AdView
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError

class GoogleBannerAdLoader(
    request: MediationBannerAdRequest
) : AdResultHolder, AdLoadCallback<BannerAd> {

    /**
     * Nullable so it can be cleared once a result is delivered; null means the request has already
     * been answered.
     */
    private var request: MediationBannerAdRequest? = request

    override var bridge: GoogleAdBridge? = null

    /**
     * Set only after the visibility check passes; handleAdLoaded returns silently while this is
     * null.
     */
    private var adView: AdView? = null

    init {
        startLoading(request)
    }

    private fun startLoading(request: MediationBannerAdRequest) {
        val appCtx = request.context

        val view = AdView(appCtx).apply {
            setBackgroundColor(Color.TRANSPARENT)
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            visibility = View.VISIBLE
        }
        // The view stays hidden when the OS blocks ad views
        if (view.visibility != View.VISIBLE) {
            request.onFailure(AdError(2, "Ad blocked by OS"))
            return
        }
        this.adView = view

        val bidResponse = request.bidResponse
        // A non-empty bid response takes priority, so the unit id, size and request options below
        // are not used on this path.
        if (!bidResponse.isNullOrEmpty()) {
            view.loadFromAdResponse(bidResponse, this)
            return
        }

        val adSize = request.toBannerAdSize()
        val builder = BannerAdRequest.Builder(request.unitId, adSize)

        // Options must be applied before build(), because the built request is what loadAd
        // receives.
        request.applyRequestOptions(builder, this)

        view.loadAd(builder.build(), this)
    }

    fun handleAdLoaded(ad: BannerAd) {
        val view = adView ?: return
        val request = request ?: return
        // Both fields are cleared before the content is built, so a repeated onAdLoaded stops at
        // the first null check.
        this.request = null
        this.adView = null

        val content = GoogleBannerAd(view, ad)
        val wrapper = content.fillAd(this, ad.responseInfo, request)
        content.setWrapper(wrapper)

        request.onSuccess(content)
    }

    override fun onAdLoaded(ad: BannerAd) {
        handleAdLoaded(ad)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // The failure is reported only while the request is still pending, and clearing it makes a
        // second callback a no-op.
        val request = request ?: return
        this.request = null

        request.onFailure(adError.toAdError())
    }

}
