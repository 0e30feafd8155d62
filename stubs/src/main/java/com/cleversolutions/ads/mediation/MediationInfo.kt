// Stand-in for the CAS host's per-network unit info (a mediation host, not rebuilt): the network's
// settings as the host received them.
package com.cleversolutions.ads.mediation

import org.json.JSONObject

class MediationInfo(val network: String, private val settings: JSONObject) {
    fun readSettings(): JSONObject = settings

    override fun toString() = network
}
