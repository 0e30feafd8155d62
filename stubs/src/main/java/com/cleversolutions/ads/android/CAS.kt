// Stand-in for the CAS host's entry object (a mediation host, not rebuilt): the app-wide targeting
// options the adapters read.
package com.cleversolutions.ads.android

import com.cleversolutions.ads.TargetingOptions

object CAS {
    @JvmStatic
    val targetingOptions = TargetingOptions()
}
