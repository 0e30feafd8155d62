/*
 * Passes the Pangle SDK's banner load result to one waterfall request: a loaded ad as success, or
 * the error code and message through PangleHelper.failRequest.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.velvovik.mediation.core.MediationBannerAdRequest

/**
 * Waterfall load: the loaded ad reaches the request as a PangleBannerAd.
 */
class PangleBannerLoadListener(
    private val request: MediationBannerAdRequest
) : PAGBannerAdLoadListener {

    override fun onAdLoaded(ad: PAGBannerAd) {
        // Unlike the bid listener, no price is read, so the banner stays unpriced.
        request.onSuccess(PangleBannerAd(ad))
    }

    override fun onError(code: Int, message: String?) {
        PangleHelper.failRequest(request, code, message)
    }
}
