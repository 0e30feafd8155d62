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
}
