/*
 * Loads a Smaato banner for LevelPlay mediation. loadAd checks the ad space ID, the server data,
 * the requested size and the request parameters built from the server data, and it reports the
 * first failing check to the listener before any view exists. When every check passes, it builds a
 * BannerView with auto reload turned off, keeps it in bannerAdView and starts the load on the main
 * thread. destroyAd later tears down that same view on the main thread. Bidding data comes from
 * the shared network adapter.
 */
package com.ironsource.adapters.smaato.banner

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import com.ironsource.adapters.smaato.SmaatoAdapter
import com.ironsource.mediationsdk.AdapterUtils
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.smaato.sdk.banner.ad.AutoReloadInterval
import com.smaato.sdk.banner.ad.BannerAdSize
import com.smaato.sdk.banner.widget.BannerView
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseBanner

class SmaatoBannerAdapter(networkSettings: NetworkSettings) :
    LevelPlayBaseBanner<SmaatoAdapter>(networkSettings) {

    /**
     * Every BannerView load and teardown goes through this main-thread handler. Its posts run in
     * order, so a destroy posted after a load runs only after that load call has been made.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Assigned in loadAd before the load is posted, and cleared only by the destroyAd block on the
     * main thread.
     */
    private var bannerAdView: BannerView? = null

    override fun loadAd(
        adData: AdData,
        activity: Activity,
        bannerSize: ISBannerSize,
        listener: BannerAdListener
    ) {
        val adSpaceId = adData.getString("adspaceID")

        IronLog.ADAPTER_API.verbose("adspaceID = %s".format(adSpaceId.orEmpty()))

        // A null ID and an empty ID both fail with code 1002, the same code used for missing
        // server data. The size and request failures below use 1000.
        if (adSpaceId.isNullOrEmpty()) {
            val errorMessage = "Missing params - %s".format("adspaceID")
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1002,
                errorMessage
            )
            return
        }

        val serverData = adData.serverData
        if (serverData.isNullOrEmpty()) {
            val errorMessage = "Missing params - %s".format("serverData")
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1002,
                errorMessage
            )
            return
        }

        val context = activity.applicationContext!!
        val smaatoSize = getBannerSize(context, bannerSize)
        // Null means the size description matched none of the cases in getBannerSize, so no view
        // is created for that request.
        if (smaatoSize == null) {
            val errorMessage = "Unsupported banner size"
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1000,
                errorMessage
            )
            return
        }

        val adRequest = SmaatoAdapter.getAdRequest(serverData)
        if (adRequest == null) {
            val errorMessage = "Error while creating Smaato AdRequestParams"
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1000,
                errorMessage
            )
            return
        }

        // The layout params come from the Smaato size chosen above, not from the ISBannerSize. So
        // a SMART request gets leaderboard or standard dimensions depending on the screen.
        val bannerLayout = getBannerLayoutParams(context, smaatoSize)

        val bannerView = BannerView(context)
        bannerView.setEventListener(
            SmaatoBannerListener(
                listener,
                bannerLayout
            )
        )
        // With auto reload disabled, each banner shown from this view comes from a single loadAd
        // call.
        bannerView.setAutoReloadInterval(AutoReloadInterval.DISABLED)
        bannerAdView = bannerView

        // Only the network load is deferred to the main thread. The checks and the view creation
        // above run on the calling thread.
        mainHandler.post {
            bannerView.loadAd(adSpaceId, smaatoSize, adRequest)
        }
    }

    override fun destroyAd(adData: AdData) {
        IronLog.ADAPTER_API.verbose()
        // Clearing the listener before destroy stops callbacks from this view after teardown. The
        // null-safe calls make the block a no-op when no view was ever stored.
        mainHandler.post {
            bannerAdView?.setEventListener(null)
            bannerAdView?.destroy()
            bannerAdView = null
        }
    }

    override fun collectBiddingData(
        adData: AdData?,
        context: Context,
        biddingDataCallback: BiddingDataCallback
    ) {
        IronLog.ADAPTER_API.verbose()
        val adapter = networkAdapter
        if (adapter == null) {
            val errorMessage = "adapter is not available"
            IronLog.INTERNAL.error(errorMessage)
            biddingDataCallback.onFailure(errorMessage)
            return
        }

        adapter.collectBiddingData(context, biddingDataCallback)
    }

    /**
     * Matches on the size's description string. BANNER gives 320x50 and RECTANGLE gives 300x250.
     * SMART gives 728x90 on a large screen and 320x50 otherwise. Any other description returns
     * null.
     */
    private fun getBannerSize(context: Context, bannerSize: ISBannerSize): BannerAdSize? {
        return when (bannerSize.description) {
            "BANNER" -> BannerAdSize.XX_LARGE_320x50
            "RECTANGLE" -> BannerAdSize.MEDIUM_RECTANGLE_300x250
            "SMART" -> {
                if (AdapterUtils.isLargeScreen(context)) {
                    BannerAdSize.LEADERBOARD_728x90
                } else {
                    BannerAdSize.XX_LARGE_320x50
                }
            }

            else -> null
        }
    }

    /**
     * Turns the chosen Smaato size into centered FrameLayout params in pixels, converted from dp
     * by AdapterUtils. XX_LARGE_320x50, and any size other than the two named cases, falls to the
     * else branch and gets 320 by 50 dp.
     */
    private fun getBannerLayoutParams(context: Context, size: BannerAdSize): FrameLayout.LayoutParams {
        val layoutParams = when (size) {
            BannerAdSize.MEDIUM_RECTANGLE_300x250 -> {
                FrameLayout.LayoutParams(
                    AdapterUtils.dpToPixels(context, MEDIUM_RECTANGLE_WIDTH),
                    AdapterUtils.dpToPixels(context, MEDIUM_RECTANGLE_HEIGHT)
                )
            }

            BannerAdSize.LEADERBOARD_728x90 -> {
                FrameLayout.LayoutParams(
                    AdapterUtils.dpToPixels(context, LEADERBOARD_WIDTH),
                    AdapterUtils.dpToPixels(context, LEADERBOARD_HEIGHT)
                )
            }

            else -> {
                FrameLayout.LayoutParams(
                    AdapterUtils.dpToPixels(context, STANDARD_WIDTH),
                    AdapterUtils.dpToPixels(context, STANDARD_HEIGHT)
                )
            }
        }
        layoutParams.gravity = Gravity.CENTER
        return layoutParams
    }

    /**
     * Dimensions are in dp and match the numbers in the Smaato size names used above.
     */
    companion object {
        private const val MEDIUM_RECTANGLE_WIDTH = 300
        private const val MEDIUM_RECTANGLE_HEIGHT = 250
        private const val LEADERBOARD_WIDTH = 728
        private const val LEADERBOARD_HEIGHT = 90
        private const val STANDARD_WIDTH = 320
        private const val STANDARD_HEIGHT = 50
    }
}
