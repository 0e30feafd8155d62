// Stand-in for the CAS host's bidding error (a mediation host, not rebuilt).
package com.cleversolutions.ads.bidding

class BiddingError(val code: Int, message: String?, cause: Throwable?) : Exception(message, cause) {
    constructor(message: String) : this(0, message, null)

    override fun toString() = "BiddingError($code, $message)"
}
