/*
 * Pins the Yandex network and AppMetrica versions. YANDEX_NETWORK_VERSION sets the mobileads lower
 * bound.
 */
package com.yandex.mobileads.lint.core

object BuildConfig {
    const val YANDEX_NETWORK_VERSION = "5.10.0"
    const val APP_METRICA_VERSION = "5.0.0"
}
