package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import com.velvovik.mediation.core.MediationNativeAdRequest

/**
 * Bid load: the loaded ad reaches the request as a PangleNativeAdContent, priced with the bid's price
 * from the ad's extra info; without a price the ad goes unpriced.
 */
class PangleNativeBidListener(
    private val request: MediationNativeAdRequest
) : PAGNativeAdLoadListener {

    override fun onAdLoaded(ad: PAGNativeAd) {
        val content = PangleNativeAdContent(ad)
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
