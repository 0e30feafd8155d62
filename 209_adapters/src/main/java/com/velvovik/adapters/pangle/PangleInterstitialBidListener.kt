package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.velvovik.mediation.core.MediationInterstitialAdRequest

/**
 * Bid load: the loaded ad reaches the request as a PangleInterstitialAd, priced with the bid's price
 * from the ad's extra info; without a price the ad goes unpriced.
 */
class PangleInterstitialBidListener(
    private val request: MediationInterstitialAdRequest
) : PAGInterstitialAdLoadListener {

    override fun onAdLoaded(ad: PAGInterstitialAd) {
        val content = PangleInterstitialAd(ad)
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
