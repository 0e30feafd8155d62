// Stand-in for the CAS host's entry object (a mediation host, not rebuilt): the app-wide settings,
// targeting options and the context the adapters run in.
package com.cleversolutions.ads.android

import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.TargetingOptions
import com.cleversolutions.ads.mediation.ContextService

object CAS {
    @JvmStatic
    val settings = AdsSettings()

    @JvmStatic
    val targetingOptions = TargetingOptions()

    @JvmStatic
    val contextService = ContextService()

    @JvmStatic
    fun getSDKVersion(): String = "3.0.0"
}
