// Stand-in for the CAS host's privacy settings (a mediation host, not rebuilt): each answer comes from
// the app's settings, null while the app has not said.
package com.cleversolutions.ads.mediation

import com.cleversolutions.ads.android.CAS

class PrivacySettings {
    fun isAppliesCOPPA(network: String): Boolean? = flag(CAS.settings.taggedAudience)

    fun hasConsentGDPR(network: String): Boolean? = flag(CAS.settings.userConsent)

    fun isOutSaleCCPA(network: String): Boolean? = flag(CAS.settings.ccpaStatus)

    private fun flag(value: Int): Boolean? = when (value) {
        1 -> true
        2 -> false
        else -> null
    }
}
