/*
 * Runs one Pangle bid: bid makes an agent for the format and loads it, onLoaded turns the price in
 * the ad's extra info into a bid, and win and loss notices go back through that agent's
 * client-bidding handle. Every step works on the agent stored by initAgentOnBidRequest, so nothing
 * is reported before a bid starts.
 */
package com.cleversolutions.adapters.pangle

import com.cleversolutions.ads.bidding.AuctionNotice
import com.cleversolutions.ads.bidding.BidRequest
import com.cleversolutions.ads.bidding.BidResponse
import com.cleversolutions.ads.bidding.BiddingError
import com.cleversolutions.ads.bidding.BiddingResponseListener
import com.cleversolutions.ads.bidding.BiddingUnit
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationInfo
import org.json.JSONObject
import java.util.Locale

internal class PangleBiddingUnit(
    format: Int, data: MediationInfo, private val slotId: String
) : BiddingUnit(format, data) {

    /**
     * False whenever no agent exists, whatever the base class says.
     */
    override fun isAdCached() = super.isAdCached() && getAgent()?.isAdCached ?: false
    /**
     * Expects bid to have set an agent first; with none the !! throws.
     */
    override fun initAgent() = getAgent()!!

    override fun bid(request: BidRequest) {
        // Format 1 is banner, 2 interstitial, 4 rewarded
        val agent = when (type) {
            1 -> PangleBannerAgent(slotId)
            2 -> PangleInterstitialAgent(slotId)
            4 -> PangleRewardedAgent(slotId)
            else -> return onBidRequestFailed("Not supported format")
        }
        initAgentOnBidRequest(agent)
        setSelfLoadListenerFor(agent)
        agent.beginRequest()
    }

    override fun onLoaded(agent: MediationAgent) {
        // Loads from any agent other than the current one are ignored.
        if (getAgent() != agent) return
        val ad = (agent as? PangleAdHolder)?.getPangleAd()?.mediaExtraInfo
        if (ad == null) {
            onBidRequestFailed(BiddingError(0, "Loaded but ad info is null", null))
            return
        }
        val price = (ad["price"] as? Number)?.toDouble() ?: return onBidRequestFailed(BiddingError(0, "Loaded but price is null", null))
        // For example, a price of 1.25 gives a bid of 1.25 with accuracy 1; a price of 0 falls
        // back to the last price, or to 0.001 when there is none, with accuracy 2.
        if (price > 0.0) {
            priceAccuracy = 1
            bid = BidResponse(price)
        } else {
            agent.warning("Loaded with unknown price")
            priceAccuracy = 2
            bid = BidResponse(if (lastPrice > 0.0) lastPrice else 0.001)
        }
        super.onLoaded(agent)
    }

    override fun sendWinNotice(impressionPrice: Double, listener: BiddingResponseListener) {
        val bidding = (getAgent() as? PangleAdHolder)?.getClientBidding()
        if (bidding == null) {
            listener.onBidRequestFailed(BiddingError("Bid client is null"))
        } else {
            // Reports the impression price to Pangle, then answers the listener with an empty JSON
            // object.
            bidding.win(impressionPrice)
            listener.onBidResponse(JSONObject())
        }
    }

    override fun sendLossNotice(notice: AuctionNotice) {
        // Reports the loss reason code and the winning network name to Pangle
        (getAgent() as? PangleAdHolder)?.getClientBidding()?.loss(
            notice.price, when (notice.reason) {
                2 -> "2"
                100 -> "100"
                // Reasons 102 and 103 are sent alike and unlisted reasons as "1"; unlisted network
                // names are lowercased with an English locale so the result does not depend on the
                // device language.
                102, 103 -> "102"
                else -> "1"
            }, when (notice.network) {
                "AppLovin", "MAX" -> "applovin"
                "Facebook" -> "fan"
                "AdMob" -> "admob"
                "IronSource" -> "is"
                "Tapjoy" -> "tapjoy"
                else -> notice.network.lowercase(Locale.ENGLISH)
            }
        ) ?: return
        // Reached only when a client-bidding handle exists; without one the method returns before
        // the bid is reset.
        resetBid()
    }

}
