/*
 * Holds the version constants that core lint code shares; YANDEX_NETWORK_VERSION sets the Mobile
 * Ads interval issue.
 */
package com.yandex.mobileads.lint.core

object BuildConfig {
    const val YANDEX_NETWORK_VERSION = "5.7.0"
    const val APP_METRICA_VERSION = "5.0.0"
}
