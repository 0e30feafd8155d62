// Stand-in for the CAS host's bid request (a mediation host, not rebuilt).
package com.cleversolutions.ads.bidding

import android.content.Context

class BidRequest(val context: Context)
