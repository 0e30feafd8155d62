// Stand-in for the CAS host's side of a network's init (a mediation host, not rebuilt).
package com.cleversolutions.ads.mediation

interface MediationInitListener {
    fun onInitialized(adapter: MediationAdapter, success: Boolean, error: String)
}
