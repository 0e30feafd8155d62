// Stand-in for the CAS host's app-wide settings (a mediation host, not rebuilt), set by the app.
package com.cleversolutions.ads

class AdsSettings {
    var debugMode = false
    var mutedAdSounds = false

    /** 0 unknown, 1 children (COPPA applies), 2 not children. */
    var taggedAudience = 0

    /** GDPR consent: 0 unknown, 1 accepted, 2 denied. */
    var userConsent = 0

    /** CCPA: 0 unknown, 1 opted out of sale, 2 opted in. */
    var ccpaStatus = 0

    /** Test ads only. */
    var demoAdMode = false

    /** Lets adapters skip a network on Android 8 devices short of memory. */
    var avoidAndroid8ANR = false

    private val metaData = HashMap<String, String>()

    /** The app's extra settings for the networks, by key. */
    fun setMetaData(key: String, value: String) {
        metaData[key] = value
    }

    fun getMetaData(key: String): String? = metaData[key]
}
