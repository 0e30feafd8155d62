package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.velvovik.mediation.core.MediationBannerAdRequest

/**
 * Bid load: the loaded ad reaches the request as a PangleBannerAd, priced with the bid's price
 * from the ad's extra info; without a price the ad goes unpriced.
 */
class PangleBannerBidListener(
    private val request: MediationBannerAdRequest
) : PAGBannerAdLoadListener {

    override fun onAdLoaded(ad: PAGBannerAd) {
        val content = PangleBannerAd(ad)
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
