/*
 * Passes the Pangle SDK's app-open load result to one waterfall request: a loaded ad as success,
 * or the error code and message through PangleHelper.failRequest.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import com.velvovik.mediation.core.MediationAppOpenAdRequest

/**
 * Waterfall load: the loaded ad reaches the request as a PangleAppOpenAd.
 */
class PangleAppOpenLoadListener(
    private val request: MediationAppOpenAdRequest
) : PAGAppOpenAdLoadListener {

    override fun onAdLoaded(ad: PAGAppOpenAd) {
        // No price is read here, so the ad stays unpriced, unlike the bid path.
        request.onSuccess(PangleAppOpenAd(ad))
    }

    override fun onError(code: Int, message: String?) {
        PangleHelper.failRequest(request, code, message)
    }
}
