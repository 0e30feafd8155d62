// Stand-in for the Moloco SDK's privacy settings (an ad service, not rebuilt): the last settings the app
// gave apply to every later request and token.
package com.moloco.sdk.publisher.privacy

object MolocoPrivacy {
    class PrivacySettings(val isUserConsent: Boolean?, val isAgeRestrictedUser: Boolean?, val isDoNotSell: Boolean?)

    @JvmStatic
    var settings: PrivacySettings = PrivacySettings(null, null, null)
        private set

    @JvmStatic
    fun setPrivacy(privacySettings: PrivacySettings) {
        settings = privacySettings
    }
}
