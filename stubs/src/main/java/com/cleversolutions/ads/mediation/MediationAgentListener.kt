// Stand-in for the CAS host's side of an agent (a mediation host, not rebuilt): every load and show event.
package com.cleversolutions.ads.mediation

interface MediationAgentListener {
    fun onAdLoaded(agent: MediationAgent)

    /** delay: seconds before the host may ask again, negative for its default. */
    fun onAdFailedToLoad(agent: MediationAgent, message: String?, code: Int, delay: Float)

    fun onAdShown(agent: MediationAgent)

    fun onAdShowFailed(agent: MediationAgent, message: String)

    fun onAdClicked(agent: MediationAgent)

    fun onAdCompleted(agent: MediationAgent)

    fun onAdClosed(agent: MediationAgent)
}
