// Stand-in for the CAS host's bidding unit base class (a mediation host, not rebuilt): the host sets its
// listener and calls bid(); the unit answers with onBidResponse (price, accuracy, demand source) or
// onBidRequestFailed. The winner is told with sendWinNotice, and its ad is shown through initAgent();
// a loser gets sendLossNotice.
package com.cleversolutions.ads.bidding

import android.os.SystemClock
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationAgentListener
import com.cleversolutions.ads.mediation.MediationInfo
import org.json.JSONObject

abstract class BiddingUnit(val type: Int, val data: MediationInfo) {
    /** The host's listener for the bid. */
    var listener: BiddingResponseListener? = null

    private var agent: MediationAgent? = null
    private var expiresAt = 0L

    var bid: BidResponse? = null

    /** 1 exact price, 2 estimated. */
    var priceAccuracy = 0

    /** The price of the last bid that was reset. */
    var lastPrice = 0.0
        private set

    open var demandSource: String = data.network

    fun getAgent(): MediationAgent? = agent

    /** A bid is held and has not expired. */
    open fun isAdCached(): Boolean = bid != null && (expiresAt == 0L || SystemClock.elapsedRealtime() < expiresAt)

    abstract fun initAgent(): MediationAgent

    abstract fun bid(request: BidRequest)

    open fun onLoaded(agent: MediationAgent) {
        onRequestSuccess()
    }

    open fun sendWinNotice(impressionPrice: Double, listener: BiddingResponseListener) {
        listener.onBidResponse(JSONObject())
    }

    open fun sendLossNotice(notice: AuctionNotice) {
        resetBid()
    }

    /** Makes the agent the current one, disposing of the one before. */
    fun initAgentOnBidRequest(agent: MediationAgent) {
        val old = this.agent
        if (old != null && old !== agent) old.disposeAd()
        this.agent = agent
    }

    /** The agent's load events come to this unit instead of the host. */
    fun setSelfLoadListenerFor(agent: MediationAgent) {
        agent.loadListener = object : MediationAgentListener {
            override fun onAdLoaded(agent: MediationAgent) = onLoaded(agent)
            override fun onAdFailedToLoad(agent: MediationAgent, message: String?, code: Int, delay: Float) =
                onBidRequestFailed(BiddingError(code, message, null))
            override fun onAdShown(agent: MediationAgent) = Unit
            override fun onAdShowFailed(agent: MediationAgent, message: String) = Unit
            override fun onAdClicked(agent: MediationAgent) = Unit
            override fun onAdCompleted(agent: MediationAgent) = Unit
            override fun onAdClosed(agent: MediationAgent) = Unit
        }
    }

    fun onRequestSuccess() {
        val response = bid ?: return onBidRequestFailed("No bid")
        listener?.onBidResponse(JSONObject().put("network", data.network).put("price", response.price)
            .put("accuracy", priceAccuracy).put("demandSource", demandSource))
    }

    fun onBidRequestFailed(message: String) = onBidRequestFailed(BiddingError(message))

    fun onBidRequestFailed(error: BiddingError) {
        bid = null
        listener?.onBidRequestFailed(error)
    }

    fun resetBid() {
        bid?.let { lastPrice = it.price }
        bid = null
        expiresAt = 0L
    }

    /** The bid expires after the delay. */
    fun setExpiredDelay(delayMillis: Long = 30 * 60 * 1000L) {
        expiresAt = SystemClock.elapsedRealtime() + delayMillis
    }

    override fun toString() = "${javaClass.simpleName}($type)"
}
