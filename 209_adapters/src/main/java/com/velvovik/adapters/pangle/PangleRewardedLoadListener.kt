/*
 * Passes the Pangle SDK's rewarded load result to one waterfall request: a loaded ad as success,
 * or the error code and message through PangleHelper.failRequest.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.velvovik.mediation.core.MediationRewardedAdRequest

/**
 * Waterfall load: the loaded ad reaches the request as a PangleRewardedAd.
 */
class PangleRewardedLoadListener(
    private val request: MediationRewardedAdRequest
) : PAGRewardedAdLoadListener {

    override fun onAdLoaded(ad: PAGRewardedAd) {
        // Unlike the bid listener, no price is read here, so the ad stays unpriced.
        request.onSuccess(PangleRewardedAd(ad))
    }

    override fun onError(code: Int, message: String?) {
        PangleHelper.failRequest(request, code, message)
    }
}
