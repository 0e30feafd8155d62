/*
 * Holds the IronSource ad network version that the IronSource lint issue uses as the base of its
 * version interval.
 */
package com.yandex.mobileads.adapter.ironsource.lint

object BuildConfig {
    const val AD_NETWORK_VERSION = "7.3.0.1"
}
