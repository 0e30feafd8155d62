// Stand-in for the velvovik mediation host's user privacy (a mediation host, not rebuilt): the flags the
// app set, null where it set none.
package com.velvovik.mediation

open class MediationUserPrivacy {
    /** COPPA: the user is a child. */
    var isAppliesCOPPA: Boolean? = null

    /** CCPA: the user opted out of the sale of personal data. */
    var isOptOutSaleUS: Boolean? = null

    /** GDPR applies to the user. */
    var isAppliesGDPR: Boolean = false

    /** The user's TCF consent string. */
    var consentString: String? = null

    /** The IAB US privacy string. */
    var uSPrivacyString: String? = null

    /** The user's consent per TCF vendor id. */
    var vendorConsents: Map<Int, Boolean> = emptyMap()

    /** The user's consent for the vendor, null when unknown. */
    fun hasConsent(vendorId: Int): Boolean? = vendorConsents[vendorId]
}
