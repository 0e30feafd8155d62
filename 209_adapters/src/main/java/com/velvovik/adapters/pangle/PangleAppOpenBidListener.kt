package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import com.velvovik.mediation.core.MediationAppOpenAdRequest

/**
 * Bid load: the loaded ad reaches the request as a PangleAppOpenAd, priced with the bid's price
 * from the ad's extra info; without a price the ad goes unpriced.
 */
class PangleAppOpenBidListener(
    private val request: MediationAppOpenAdRequest
) : PAGAppOpenAdLoadListener {

    override fun onAdLoaded(ad: PAGAppOpenAd) {
        val content = PangleAppOpenAd(ad)
        (ad.mediaExtraInfo?.get("price") as? Number)?.let {
            content.costPerMille = it.toDouble()
            // Precision 1 is a precise bid price.
            content.revenuePrecision = 1
        }
        request.onSuccess(content)
    }

    override fun onError(code: Int, message: String?) {
        PangleHelper.failRequest(request, code, message)
    }
}
