// Stand-in for the CAS host's auction loss notice (a mediation host, not rebuilt): the winning price,
// the loss reason and the winning network.
package com.cleversolutions.ads.bidding

class AuctionNotice(val price: Double, val reason: Int, val network: String)
