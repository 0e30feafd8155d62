/*
 * Maps an ironSource banner size to a Yandex inline AdSize. Concrete sizes pass through, while
 * SMART or non-positive sizes fall back to a default chosen by screen width in dp.
 */
package com.ironsource.adapters.custom.yandex.banner

import android.content.Context
import com.ironsource.adapters.custom.yandex.base.ScreenSizeProvider
import com.ironsource.mediationsdk.ISBannerSize
import com.yandex.mobile.ads.banner.AdSize

internal class BannerAdSizeResolver(
    private val screenSizeProvider: ScreenSizeProvider
) {

    @Suppress("unused")
    constructor() : this(ScreenSizeProvider())

    fun toAdSize(context: Context, ironSourceBannerSize: ISBannerSize): AdSize {
        // SMART is rejected even if it has positive dimensions, and a size such as 300x0 also
        // fails this check.
        val isValidSize = ironSourceBannerSize != ISBannerSize.SMART
                && ironSourceBannerSize.width > 0
                && ironSourceBannerSize.height > 0
        return if (isValidSize) {
            AdSize.inlineSize(ironSourceBannerSize.width, ironSourceBannerSize.height)
        } else if (screenSizeProvider.getScreenWidthDp(context) > 720) {
            AdSize.inlineSize(AdSize.BANNER_728x90.width, AdSize.BANNER_728x90.height)
        } else {
            AdSize.inlineSize(ISBannerSize.BANNER.width, ISBannerSize.BANNER.height)
        }
    }
}
