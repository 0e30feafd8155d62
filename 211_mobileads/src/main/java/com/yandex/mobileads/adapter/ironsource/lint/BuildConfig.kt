/*
 * Pins the ad network version that IronSourceIssueInfoProvider uses as its interval's lower bound.
 */
package com.yandex.mobileads.adapter.ironsource.lint

object BuildConfig {
    const val AD_NETWORK_VERSION = "7.3.1.1"
}
