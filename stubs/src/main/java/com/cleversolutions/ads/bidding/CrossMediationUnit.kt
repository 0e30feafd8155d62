// Stand-in for the CAS host's cross-mediation bidding unit (a mediation host, not rebuilt): a network's
// demand is bid through another network's adapter, which the unit starts with the same settings (less
// the "crossMediation" entry) and whose bidding unit it follows: its bid, agent and notices.
package com.cleversolutions.ads.bidding

import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.ads.mediation.MediationInitListener
import org.json.JSONObject

internal class CrossMediationUnit(type: Int, data: MediationInfo, private val network: String) : BiddingUnit(type, data) {
    private var inner: BiddingUnit? = null

    override fun isAdCached() = inner?.isAdCached() == true

    override fun initAgent(): MediationAgent {
        val agent = inner?.initAgent() ?: throw IllegalStateException("No bid through $network")
        initAgentOnBidRequest(agent)
        return agent
    }

    override fun bid(request: BidRequest) {
        val adapter = try {
            Class.forName("com.cleversolutions.adapters.${network}Adapter").getConstructor().newInstance() as MediationAdapter
        } catch (e: ReflectiveOperationException) {
            return onBidRequestFailed("$network is not active")
        }
        val settings = JSONObject(data.readSettings().toString())
        settings.remove("crossMediation")
        val info = MediationInfo(network, settings, type, data.adSize)
        adapter.initListener = object : MediationInitListener {
            override fun onInitialized(adapter: MediationAdapter, success: Boolean, error: String) {
                if (success) bidThrough(adapter, info, request)
                else onBidRequestFailed("$network init failed: $error")
            }
        }
        adapter.prepareSettings(info)
        val error = adapter.getVerifyError()
        if (error.isNotEmpty()) return onBidRequestFailed("$network: $error")
        adapter.initMain()
    }

    private fun bidThrough(adapter: MediationAdapter, info: MediationInfo, request: BidRequest) {
        val unit = adapter.initBidding(type, info, info.adSize) ?: return onBidRequestFailed("$network has no bidding unit")
        inner = unit
        unit.listener = object : BiddingResponseListener {
            override fun onBidResponse(response: JSONObject) {
                bid = unit.bid
                priceAccuracy = unit.priceAccuracy
                onRequestSuccess()
            }

            override fun onBidRequestFailed(error: BiddingError) {
                this@CrossMediationUnit.onBidRequestFailed(error)
            }
        }
        unit.bid(request)
    }

    override fun sendWinNotice(impressionPrice: Double, listener: BiddingResponseListener) {
        inner?.sendWinNotice(impressionPrice, listener) ?: listener.onBidRequestFailed(BiddingError("No bid"))
    }

    override fun sendLossNotice(notice: AuctionNotice) {
        inner?.sendLossNotice(notice)
        resetBid()
    }
}
