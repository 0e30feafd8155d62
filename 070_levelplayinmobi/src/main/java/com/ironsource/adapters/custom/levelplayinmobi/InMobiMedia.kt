/*
 * Builds InMobi banner and interstitial objects for a context and numeric placement id; the
 * interstitial gets its event listener at creation.
 */
package com.ironsource.adapters.custom.levelplayinmobi

import android.content.Context
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

object InMobiMedia {

    fun getBanner(context: Context, placementId: Long): InMobiBanner = InMobiBanner(context, placementId)
    fun getInterstitial(context: Context, placementId: Long, listener: InterstitialAdEventListener): InMobiInterstitial =
        InMobiInterstitial(context, placementId, listener)
}
