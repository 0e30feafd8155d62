// Stand-in for the CAS host's per-network unit info (a mediation host, not rebuilt): the network's
// settings as the host received them, and the format (1 banner, 2 interstitial, 4 rewarded; 0 none)
// and banner size of the unit they serve.
package com.cleversolutions.ads.mediation

import com.cleversolutions.ads.AdSize
import org.json.JSONObject

class MediationInfo @JvmOverloads constructor(
    val network: String,
    private val settings: JSONObject,
    val adType: Int = 0,
    val adSize: AdSize? = null
) {
    fun readSettings(): JSONObject = settings

    override fun toString() = network
}
