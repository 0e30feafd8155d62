/*
 * Passes the Pangle SDK's interstitial load result to one waterfall request: a loaded ad as
 * success, or the error code and message through PangleHelper.failRequest.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.velvovik.mediation.core.MediationInterstitialAdRequest

/**
 * Waterfall load: the loaded ad reaches the request as a PangleInterstitialAd.
 */
class PangleInterstitialLoadListener(
    private val request: MediationInterstitialAdRequest
) : PAGInterstitialAdLoadListener {

    override fun onAdLoaded(ad: PAGInterstitialAd) {
        // The wrapper gets no price here, so the interstitial stays unpriced, unlike the bid
        // listener's ads.
        request.onSuccess(PangleInterstitialAd(ad))
    }

    override fun onError(code: Int, message: String?) {
        PangleHelper.failRequest(request, code, message)
    }
}
