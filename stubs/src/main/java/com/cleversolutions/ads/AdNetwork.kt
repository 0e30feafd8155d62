// Stand-in for the CAS host's network registry (a mediation host, not rebuilt): a network is active when
// its CAS adapter is in the app.
package com.cleversolutions.ads

object AdNetwork {
    @JvmStatic
    fun isActiveNetwork(network: String): Boolean = try {
        Class.forName("com.cleversolutions.adapters.${network}Adapter")
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}
