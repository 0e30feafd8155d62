// Stand-in for the velvovik mediation host's user privacy (a mediation host, not rebuilt): the flags the
// app set, null where it set none.
package com.velvovik.mediation

open class MediationUserPrivacy {
    /** COPPA: the user is a child. */
    var isAppliesCOPPA: Boolean? = null

    /** CCPA: the user opted out of the sale of personal data. */
    var isOptOutSaleUS: Boolean? = null
}
