/*
 * Converts the display width from pixels to dp and rounds it, so 1080 px at density 2.625 gives
 * 411.
 */
package com.ironsource.adapters.custom.yandex.base

import android.content.Context
import kotlin.math.roundToInt

internal class ScreenSizeProvider {

    fun getScreenWidthDp(context: Context): Int {
        return (context.resources.displayMetrics.let { it.widthPixels / it.density }).roundToInt()
    }
}
