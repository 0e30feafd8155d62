/*
 * Loads a MobileFuse banner from a mediation bidding token and tears it down for the LevelPlay
 * banner layer. loadAd checks placementId and serverData and maps the requested size to a
 * MobileFuse size, failing early on any gap. It then builds centred layout params, creates the
 * view, attaches a listener that holds the mediation listener, the view and those params, and
 * starts the load. The bannerAdView field is shared by loadAd and destroyAd, and destroyAd clears
 * it on the main thread. Bidding data comes from the shared network adapter.
 */
package com.ironsource.adapters.mobilefuse.banner

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout

import com.ironsource.adapters.mobilefuse.MobileFuseAdapter
import com.ironsource.mediationsdk.AdapterUtils
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.mobilefuse.sdk.MobileFuseBannerAd
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseBanner

class MobileFuseBannerAdapter(networkSettings: NetworkSettings) : LevelPlayBaseBanner<MobileFuseAdapter>(networkSettings) {

    /**
     * Handler on the main looper, so destroyAd's teardown runs on the UI thread whichever thread
     * calls it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * View from the latest loadAd, replaced on each load and set to null by destroyAd.
     */
    private var bannerAdView: MobileFuseBannerAd? = null

    override fun loadAd(
        adData: AdData,
        activity: Activity,
        bannerSize: ISBannerSize,
        listener: BannerAdListener
    ) {
        val placementId = adData.getString("placementId")
        IronLog.ADAPTER_API.verbose("placementId = %s".format(placementId.orEmpty()))
        // A null id and an empty id both fail with code 1002 before any MobileFuse object is
        // created.
        if (placementId.isNullOrEmpty()) {
            val errorMessage = "Missing params - %s".format("placementId")
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, errorMessage)
            return
        }

        val serverData = adData.getServerData()
        if (serverData.isNullOrEmpty()) {
            val errorMessage = "Missing params - %s".format("serverData")
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, errorMessage)
            return
        }

        val context = activity.applicationContext
        val isTablet = AdapterUtils.isLargeScreen(context)
        // Null means a size other than BANNER, RECTANGLE or SMART, which fails the load with code
        // 1000.
        val mobileFuseBannerSize = getBannerSize(bannerSize, isTablet)
        if (mobileFuseBannerSize == null) {
            val errorMessage = "Unsupported banner size"
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1000, errorMessage)
            return
        }

        // The container matches the requested size, converted from dp to pixels and centred; for
        // SMART it matches the MobileFuse size picked above.
        val isSmart = bannerSize.description == ISBannerSize.SMART.description
        // Uses the same large-screen check as getBannerSize, so a phone gets 320x50 dp and a
        // tablet 728x90 dp, and the container matches the MobileFuse size.
        val adWidth = if (isSmart) (if (isTablet) 728 else 320) else bannerSize.width
        val adHeight = if (isSmart) (if (isTablet) 90 else 50) else bannerSize.height
        val adLayoutParams = FrameLayout.LayoutParams(
            AdapterUtils.dpToPixels(context, adWidth),
            AdapterUtils.dpToPixels(context, adHeight),
            Gravity.CENTER
        )

        bannerAdView = MobileFuseBannerAd(context!!, placementId, mobileFuseBannerSize)
        // The listener gets the view and the layout params as well as the mediation listener, so
        // it can hand over a sized view once the load finishes.
        bannerAdView?.setListener(MobileFuseBannerListener(listener, bannerAdView!!, adLayoutParams))
        // Autorefresh and sound are set before loadAdFromBiddingToken, so they apply to the first
        // ad served.
        bannerAdView?.setAutorefreshEnabled(false)
        bannerAdView?.setMuted(true)
        bannerAdView?.loadAdFromBiddingToken(serverData)
    }

    override fun destroyAd(adData: AdData) {
        IronLog.ADAPTER_API.verbose()
        mainHandler.post {
            // The listener is detached before destroy so no callbacks reach mediation from a view
            // being torn down.
            bannerAdView?.setListener(null)
            bannerAdView?.destroy()
            bannerAdView = null
        }
    }

    override fun collectBiddingData(adData: AdData?, context: Context, biddingDataCallback: BiddingDataCallback) {
        IronLog.ADAPTER_API.verbose()
        // Local copy of the inherited networkAdapter so the null check can smart-cast it.
        val networkAdapter = networkAdapter
        if (networkAdapter == null) {
            val errorMessage = "Network adapter is null"
            IronLog.INTERNAL.error(errorMessage)
            biddingDataCallback.onFailure(errorMessage)
            return
        }
        networkAdapter.collectBiddingData(context, biddingDataCallback)
    }

    /**
     * Compares description strings, not instances: BANNER gives 320x50, RECTANGLE 300x250, and
     * SMART 728x90 on a large screen or 320x50 otherwise. Any other description gives null.
     */
    private fun getBannerSize(size: ISBannerSize, isLargeScreen: Boolean): MobileFuseBannerAd.AdSize? {
        return when (size.description) {
            ISBannerSize.BANNER.description -> MobileFuseBannerAd.AdSize.BANNER_320x50
            ISBannerSize.RECTANGLE.description -> MobileFuseBannerAd.AdSize.BANNER_300x250
            ISBannerSize.SMART.description -> {
                if (isLargeScreen) MobileFuseBannerAd.AdSize.BANNER_728x90 else MobileFuseBannerAd.AdSize.BANNER_320x50
            }
            else -> null
        }
    }
}
