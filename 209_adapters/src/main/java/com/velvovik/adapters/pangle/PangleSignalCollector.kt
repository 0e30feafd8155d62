package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.cleversolutions.ads.AdError

/**
 * Collects the Pangle bidding token for the request's unit and reports it as the signal. An empty token
 * (SDK not initialized, or no unit id) fails the request.
 */
class PangleSignalCollector(
    private val request: MediationAdSignalRequest
) : PAGSdk.BiddingTokenCallback {

    fun collect() {
        PAGSdk.getBiddingToken(request.context, request.unitId, this)
    }

    override fun onBiddingTokenCollected(token: String?) {
        if (token.isNullOrEmpty()) {
            request.onFailure(AdError(0, "Pangle bidding token is empty"))
        } else {
            request.onSuccess(token)
        }
    }
}
