/*
 * Loads and removes an InMobi banner for LevelPlay. loadAd checks the placement id, builds a
 * centered layout from the banner size in pixels, then in a posted block creates the banner with
 * an InMobiBannerListener, keeps it in inMobiBanner and loads it with the shared extras. destroyAd
 * destroys the kept banner in a posted block and drops the reference.
 */
package com.ironsource.adapters.custom.levelplayinmobi

import android.app.Activity
import android.view.Gravity
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.inmobi.ads.InMobiBanner
import com.ironsource.adapters.custom.levelplayinmobi.listeners.InMobiBannerListener
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.ironsource.mediationsdk.utils.ErrorBuilder
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseBanner

@Keep
class LevelPlayInMobiCustomBanner(networkSettings: NetworkSettings) : LevelPlayBaseBanner<LevelPlayInMobiCustomAdapter>(networkSettings) {

    /**
     * Set by loadAd inside its posted block and cleared by destroyAd; holds only the most recent
     * banner.
     */
    private var inMobiBanner: InMobiBanner? = null

    override fun loadAd(adData: AdData, activity: Activity, bannerSize: ISBannerSize, bannerAdListener: BannerAdListener) {
        val placementId = adData.getString(LevelPlayInMobiCustomAdapter.PLACEMENT_ID)
        val placementIdLong = parseToLong(placementId)

        // When parseToLong gives null, the load fails with code 508 and no banner is created.
        if (placementIdLong == null) {
            IronLog.ADAPTER_API.error("Invalid placement_id")
            bannerAdListener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                508,
                "Invalid placement_id",
            )
            return
        }

        // views for InMobiBannerListener
        val widthPixel = with(LevelPlay) { bannerSize.width.dpToPixels() }
        val heightPixel = with(LevelPlay) { bannerSize.height.dpToPixels() }

        // Centered layout from the pixel sizes above, handed to InMobiBannerListener together with
        // the listener and placement id.
        val layoutParamsView = FrameLayout.LayoutParams(
            widthPixel,
            heightPixel,
        ).apply {
            gravity = Gravity.CENTER
        }

        LevelPlay.postOnUIThread {
            val inMobiBannerListener = InMobiBannerListener(
                bannerAdListener,
                placementId!!,
                layoutParamsView
            )
            val inMobiBanner = placementIdLong.let {
                InMobiMedia.getBanner(
                    activity,
                    it
                ).apply {
                    setListener(inMobiBannerListener)
                    // The banner itself gets the size in bannerSize units; only the layout params
                    // use the pixel values.
                    setBannerSize(bannerSize.width, bannerSize.height)
                }
            }
            this.inMobiBanner = inMobiBanner

            IronLog.ADAPTER_API.verbose("loadBanner InMobi ad")
            // An exception from setExtras or load is turned into onAdLoadFailed with an error
            // built from its message.
            try {
                inMobiBanner.setExtras(LevelPlayInMobiCustomAdapter.getExtrasMap())
                inMobiBanner.load()
            } catch (e: Exception) {
                val error = ErrorBuilder.buildLoadFailedError(
                    "InMobiAdapter loadBanner exception " + e.message,
                )
                bannerAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, error.errorCode, error.errorMessage)
            }
        }
    }

    override fun destroyAd(adData: AdData) {
        IronLog.ADAPTER_API.verbose("destroyBanner InMobi ad")
        // With no banner kept, the block does nothing beyond setting the field to null.
        LevelPlay.postOnUIThread {
            inMobiBanner?.destroy()
            inMobiBanner = null
        }
    }
}
