/*
 * Builds a new Yandex BannerAdView for the given context on every call.
 */
package com.ironsource.adapters.custom.yandex.banner

import android.content.Context
import com.yandex.mobile.ads.banner.BannerAdView

internal object BannerAdViewFactory {

    fun createBannerAdView(context: Context): BannerAdView {
        return BannerAdView(context)
    }
}
