// Stand-in for the CAS host's network registry (a mediation host, not rebuilt): a network is active when
// its CAS adapter is in the app; each network the host mediates has an id (32 for a name it does not know).
package com.cleversolutions.ads

object AdNetwork {
    private val names = listOf("AdMob", "Pangle", "DTExchange", "SuperAwesome", "Unity", "Moloco", "Smaato")

    @JvmStatic
    fun getAdapterId(name: String): Int = names.indexOf(name).let { if (it < 0) 32 else it }

    @JvmStatic
    fun isActiveNetwork(network: String): Boolean = try {
        Class.forName("com.cleversolutions.adapters.${network}Adapter")
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}
