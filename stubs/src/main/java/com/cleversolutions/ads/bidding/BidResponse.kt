// Stand-in for the CAS host's bid response (a mediation host, not rebuilt): the price in USD per mille.
package com.cleversolutions.ads.bidding

class BidResponse(val price: Double) {
    override fun toString() = "BidResponse($price)"
}
