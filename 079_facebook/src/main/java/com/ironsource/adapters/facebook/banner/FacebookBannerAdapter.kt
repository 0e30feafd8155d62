/*
 * Adapts a mediation banner request to a Facebook AdView. loadAd rejects a missing placement id or
 * an unmapped size at once, then creates and loads the view on the main thread. It hands the
 * mediation listener, the view and the layout params from calcLayoutParams to a
 * FacebookBannerListener, which reports the outcome. The last created view is kept in bannerAdView
 * so that destroyAd, also run on the main thread, can release it. Bidding data requests go to the
 * shared network adapter.
 */
package com.ironsource.adapters.facebook.banner

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.ironsource.adapters.facebook.FacebookAdapter
import com.ironsource.mediationsdk.AdapterUtils
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog.ADAPTER_API
import com.ironsource.mediationsdk.logger.IronLog.INTERNAL
import com.ironsource.mediationsdk.model.NetworkSettings
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseBanner

internal class FacebookBannerAdapter(networkSettings: NetworkSettings) : LevelPlayBaseBanner<FacebookAdapter>(networkSettings) {

    /**
     * Creating, loading and destroying the view all go through this handler, so they run on the UI
     * thread in the order they were posted.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds only the most recently created view. It is written and cleared only inside main-thread
     * posts.
     */
    private var bannerAdView: AdView? = null

    override fun loadAd(adData: AdData, activity: Activity, bannerSize: ISBannerSize, listener: BannerAdListener) {
        val placementIdKey = "placementId"
        val placementId = adData.getString(placementIdKey)
        ADAPTER_API.verbose("$placementIdKey = ${placementId ?: ""}")

        // A null or empty id fails at once with code 1002, and nothing is posted.
        if (placementId.isNullOrEmpty()) {
            val errorMessage = "Missing params - $placementIdKey"
            INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, errorMessage)
            return
        }

        val context = activity.applicationContext
        val facebookBannerSize = calculateBannerSize(bannerSize, context)
        // A null result means calculateBannerSize found no Facebook size for the request; this is
        // reported as code 1000.
        if (facebookBannerSize == null) {
            val sizeNotSupported = "size not supported, size = ${bannerSize.description}"
            INTERNAL.error(sizeNotSupported)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1000,  sizeNotSupported)
            return
        }

        // A non-empty serverData is attached with withBid below; otherwise the ad loads without a
        // bid.
        val bidResponse = adData.serverData

        mainHandler.post {
            // Any exception while building or loading is reported as code 1000, so the listener
            // still gets a result for this request.
            try {
                val adView = AdView(context, placementId, facebookBannerSize)
                val layoutParams = calcLayoutParams(bannerSize, context)

                val loadAdConfig = adView.buildLoadAdConfig()
                    .withAdListener(FacebookBannerListener(listener, adView, layoutParams))

                if (!bidResponse.isNullOrEmpty()) {
                    loadAdConfig.withBid(bidResponse)
                }
                // The view is stored before loadAd, so a later destroyAd post finds it even if
                // loading has not finished.
                bannerAdView = adView
                adView.loadAd(loadAdConfig.build())
            } catch (e: Exception) {
                val errorMessage = "load failed with an exception = ${e.message}"
                INTERNAL.error(errorMessage)
                listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1000, errorMessage)
            }
        }
    }

    /**
     * Maps by description first. For example, CUSTOM with height 90 gives BANNER_HEIGHT_90, CUSTOM
     * with height 100 gives null, and any other description gives null, which fails the load.
     */
    private fun calculateBannerSize(bannerSize: ISBannerSize, context: Context): AdSize? {
        return when (bannerSize.description) {
            "BANNER" -> AdSize.BANNER_HEIGHT_50
            "RECTANGLE" -> AdSize.RECTANGLE_HEIGHT_250
            "LARGE" -> AdSize.BANNER_HEIGHT_90
            "SMART" -> {
                // SMART picks the 90 height on large screens and the 50 height otherwise.
                if (AdapterUtils.isLargeScreen(context))
                    AdSize.BANNER_HEIGHT_90
                else
                    AdSize.BANNER_HEIGHT_50
            }

            "CUSTOM" -> {
                when (bannerSize.height) {
                    50 -> AdSize.BANNER_HEIGHT_50
                    250 -> AdSize.RECTANGLE_HEIGHT_250
                    90 -> AdSize.BANNER_HEIGHT_90
                    else -> null
                }
            }
            else -> null
        }
    }

    private fun calcLayoutParams(bannerSize: ISBannerSize, context: Context): FrameLayout.LayoutParams {
        // The width is 300dp for RECTANGLE, 728dp for SMART on a large screen, and 320dp for every
        // other case, including LARGE and CUSTOM. For example, a CUSTOM size with height 250 still
        // gets 320dp.
        val widthDp = when {
            bannerSize.description == "RECTANGLE" -> 300
            bannerSize.description == "SMART" && AdapterUtils.isLargeScreen(context) -> 728
            else -> 320
        }
        val width = AdapterUtils.dpToPixels(context, widthDp)
        // The height wraps the content, and the view is centred in its FrameLayout parent.
        val layoutParams = FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        return layoutParams
    }

    override fun destroyAd(adData: AdData) {
        ADAPTER_API.verbose()
        // adData is ignored. Because the destroy is posted, it runs after any load that was
        // already posted.
        mainHandler.post {
            bannerAdView?.destroy()
            bannerAdView = null
        }
    }

    override fun collectBiddingData(
        adData: AdData?,
        context: Context,
        biddingDataCallback: BiddingDataCallback
    ) {
        ADAPTER_API.verbose()
        // networkAdapter is read once. If it is null, the callback gets onFailure; otherwise the
        // request is delegated.
        val adapter = networkAdapter
        if (adapter == null) {
            INTERNAL.error("Network adapter is null")
            biddingDataCallback.onFailure("Network adapter is null")
            return
        }
        adapter.collectBiddingData(context, biddingDataCallback)
    }
}
