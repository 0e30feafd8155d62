// Stand-in for the CAS host's side of a bid and of a win notice (a mediation host, not rebuilt).
package com.cleversolutions.ads.bidding

import org.json.JSONObject

interface BiddingResponseListener {
    fun onBidResponse(response: JSONObject)

    fun onBidRequestFailed(error: BiddingError)
}
