/*
 * Passes the Pangle SDK's native load result to one waterfall request: a loaded ad as success, or
 * the error code and message through PangleHelper.failRequest.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import com.velvovik.mediation.core.MediationNativeAdRequest

/**
 * Waterfall load: the loaded ad reaches the request as a PangleNativeAdContent.
 */
class PangleNativeLoadListener(
    private val request: MediationNativeAdRequest
) : PAGNativeAdLoadListener {

    override fun onAdLoaded(ad: PAGNativeAd) {
        // No price is read from the ad's extra info, so the content stays unpriced.
        request.onSuccess(PangleNativeAdContent(ad))
    }

    override fun onError(code: Int, message: String?) {
        PangleHelper.failRequest(request, code, message)
    }
}
