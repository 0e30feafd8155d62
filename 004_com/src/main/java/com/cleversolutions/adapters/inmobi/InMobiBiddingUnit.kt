/*
 * Runs one InMobi bid per request: bid() creates a banner or interstitial agent for the placement
 * and asks it to preload on the main thread. The agent reports back through onAdLoaded or
 * onAdFailed. Both go through notifyResult, which posts to CASHandler before onAdResult sets the
 * bid or reports a failure. bid() must run before initAgent(), because initAgent() unwraps the
 * stored agent with !!.
 */
package com.cleversolutions.adapters.inmobi

import android.content.Context
import androidx.annotation.MainThread
import com.cleversolutions.ads.bidding.BidRequest
import com.cleversolutions.ads.bidding.BidResponse
import com.cleversolutions.ads.bidding.BiddingError
import com.cleversolutions.ads.bidding.BiddingUnit
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.basement.CASHandler
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus

class InMobiBiddingUnit(format: Int, data: MediationInfo, private val placement: Long)
    : BiddingUnit(format, data) {

    override var demandSource: String = "InMobi"

    private fun onAdResult(info: AdMetaInfo?, error: InMobiAdRequestStatus) {
        if (info != null) {
            // Falls back to "InMobi" when the bid info has no "adSourceName" key.
            demandSource = info.bidInfo.optString("adSourceName", "InMobi")
            bid = BidResponse(info.bid)
            setExpiredDelay()
            onRequestSuccess()
        } else onBidRequestFailed(toBiddingError(error))
    }

    private fun notifyResult(info: AdMetaInfo?, error: InMobiAdRequestStatus) {
        CASHandler.post { onAdResult(info, error) }
    }

    private fun onBidRequestFailed(e: Throwable) {
        onBidRequestFailed(BiddingError(0, e.toString(), null))
    }

    @MainThread
    private fun startAgent(context: Context) {
        try {
            (getAgent() as BiddingAgent).preload(context, this)
        } catch (e: Throwable) {
            // A throw from preload, including a failed BiddingAgent cast, becomes a BiddingError
            // with code 0 and the throwable's text.
            CASHandler.post { onBidRequestFailed(e) }
        }
    }

    override fun bid(request: BidRequest) {
        // type 1 gets a banner agent; every other type gets an interstitial agent.
        initAgentOnBidRequest(if (type == 1)
            InMobiBannerAgent(placement, this)
        else InMobiInterstitialAgent(placement, this))
        val context = request.context
        // preload is marked @MainThread, so it is started through CASHandler.main.
        CASHandler.main { startAgent(context) }
    }

    override fun initAgent(): MediationAgent {
        // Throws NullPointerException if bid() has not stored an agent yet.
        return getAgent()!!
    }

    fun onAdLoaded(agent: MediationAgent, info: AdMetaInfo) {
        // Callbacks from an agent that is no longer the current one are dropped.
        if (getAgent() != agent) return
        notifyResult(info, InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_ERROR))
    }

    fun onAdFailed(agent: MediationAgent, error: InMobiAdRequestStatus) {
        if (getAgent() != agent) return
        notifyResult(null, error)
    }

    interface BiddingAgent {
        @MainThread
        fun preload(context: Context, unit: InMobiBiddingUnit)
    }
}
