package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.velvovik.mediation.core.MediationRewardedAdRequest

/**
 * Bid load: the loaded ad reaches the request as a PangleRewardedAd, priced with the bid's price
 * from the ad's extra info; without a price the ad goes unpriced.
 */
class PangleRewardedBidListener(
    private val request: MediationRewardedAdRequest
) : PAGRewardedAdLoadListener {

    override fun onAdLoaded(ad: PAGRewardedAd) {
        val content = PangleRewardedAd(ad)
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
