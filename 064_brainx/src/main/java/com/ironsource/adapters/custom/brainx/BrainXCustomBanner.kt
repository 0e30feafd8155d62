/*
 * Loads a TD banner for ironSource mediation and hands its view to the mediation listener. loadAd
 * creates the view and stores it so destroyAd can release it later. It then wires TD callbacks to
 * the listener and starts loading. The TD request is always 320x50, but the layout passed on
 * success is sized from the requested ISBannerSize.
 */
package com.ironsource.adapters.custom.brainx

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout

import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings
import com.td.core.TDError
import com.td.out.TDBanner
import com.td.out.TDBannerAdListener
import com.td.out.TDBannerAdView
import com.td.out.TDBannerConfig

class BrainXCustomBanner(networkSettings: NetworkSettings) :
    BaseBanner<BrainXCustomAdapter>(networkSettings) {
    /**
     * Set in loadAd and read by destroyAd, and only the latest view is kept.
     */
    private var bannerAdView: TDBannerAdView? = null

    override fun loadAd(
        adData: AdData,
        activity: Activity,
        isBannerSize: ISBannerSize,
        listener: BannerAdListener
    ) {
        val tdConfig = TDBannerConfig(TDBannerConfig.BannerSize.W_320_H_50)
        TDBannerAdView(
            activity,
            adData.configuration[NetworkConst.PLACEMENT_ID].toString(),
            tdConfig
        ).also {
            bannerAdView = it
            // The listener is attached before load() below, so load results reach the mediation
            // listener.
            it.setListener(object : TDBannerAdListener {
                override fun onAdShowed() {
                    listener.onAdOpened()
                }

                override fun onAdDismissed() {
                }

                override fun onAdClicked() {
                    listener.onAdClicked()
                }

                override fun onAdLoaded(ad: TDBanner) {
                    // Passes the view itself (it), not the TDBanner argument, centred in a frame
                    // sized in pixels from the mediation size. For example, 320x50 dp at density
                    // 2.0 gives 640x100 px.
                    listener.onAdLoadSuccess(
                        it, FrameLayout.LayoutParams(
                            dp2px(activity, isBannerSize.width.toFloat()),
                            dp2px(activity, isBannerSize.height.toFloat())
                        ).also { layout ->
                            layout.gravity = Gravity.CENTER
                        }
                    )
                }

                override fun onError(error: TDError) {
                    // Only the SDK's no-content code maps to no-fill, and every other error is
                    // reported as internal.
                    listener.onAdLoadFailed(
                        if (error.code == TDError.AD_NO_CONTENT.code) AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL else AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                        error.code, error.msg
                    )
                }
            })
            it.load()

        }
    }

    override fun destroyAd(adData: AdData) {
        bannerAdView?.destroy()
    }

    fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 50 dp at density
        // 1.5 gives 75.0, so 75, and 1 dp at 1.5 gives 2.0, so 2.
        return (dpValue * scale + 0.5f).toInt()
    }
}
