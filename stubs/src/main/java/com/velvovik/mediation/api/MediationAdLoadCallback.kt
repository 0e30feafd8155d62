// Stand-in for the velvovik mediation host's load callback (a mediation host, not rebuilt): what a load
// the host runs for someone else (initAndLoadAd) reports to.
package com.velvovik.mediation.api

import com.cleversolutions.ads.AdError
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest

interface MediationAdLoadCallback {
    val logTag: String

    fun onAdLoadBegin(request: MediationAdUnitRequest, loader: MediationAdLoader?)

    fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd)

    fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError)
}
