// Stand-in for the CAS host's banner agent base class (a mediation host, not rebuilt): the host sets the
// size before the load and places getView() once loaded.
package com.cleversolutions.ads.mediation

import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS

abstract class MediationBannerAgent : MediationAgent() {
    var size: AdSize = AdSize.BANNER

    /** 0 standard banner, 1 leaderboard, 2 medium rectangle. */
    val sizeId: Int
        get() = when (size) {
            AdSize.LEADERBOARD -> 1
            AdSize.MEDIUM_RECTANGLE -> 2
            else -> 0
        }

    open fun getView(): View? = null

    /** The banner's size in pixels. */
    fun createLayoutParams(): ViewGroup.LayoutParams {
        val density = CAS.contextService.context.resources.displayMetrics.density
        return ViewGroup.LayoutParams((size.width * density).toInt(), (size.height * density).toInt())
    }
}
