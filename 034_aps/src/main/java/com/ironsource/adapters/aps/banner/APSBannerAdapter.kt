/*
 * Bridges the mediation SDK's bidding banner flow to APS banners. collectBannerBiddingData builds
 * a DTBAdSize from the configured uuid and dimensions, and stores the DTBAdResponse handed to its
 * callback. loadBannerForBidding turns that stored response into bid info and fetches a banner
 * through an ApsAdController inside a postOnUIThread block, so collect must run before load or the
 * load fails with "APS adResponse is missing". The resulting ApsAdView is exposed by getBannerView
 * and destroyed in a posted block by both destroyBanner and releaseMemory. An APSBannerAdListener,
 * given a weak reference to this adapter and the computed layout params, receives the APS
 * callbacks.
 */
package com.ironsource.adapters.aps.banner

import android.view.Gravity
import android.widget.FrameLayout
import com.amazon.aps.ads.ApsAdController
import com.amazon.aps.ads.ApsAdView
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.SDKUtilities
import com.ironsource.adapters.aps.APSAdapter
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.AdapterUtils
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.adapter.AbstractBannerAdapter
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.sdk.BannerSmashListener
import com.ironsource.mediationsdk.utils.ErrorBuilder
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Adapter Integration for APS Header Bidding
 */
internal class APSBannerAdapter(adapter: APSAdapter) : AbstractBannerAdapter<APSAdapter>(adapter) {
    private var smashListener: BannerSmashListener? = null
    private var apsAdListener: APSBannerAdListener? = null

    /**
     * Assigned only inside the posted load block, after fetchBannerAd returns without throwing,
     * and cleared only inside the posted destroy block.
     */
    private var adView: ApsAdView? = null
    /**
     * Written by the collectBiddingData callback and read but never cleared here, so later loads
     * reuse the last bid response until a new collect replaces it.
     */
    private var adResponse: DTBAdResponse? = null

    override fun initBannerForBidding(
        appKey: String?,
        userId: String?,
        config: JSONObject,
        listener: BannerSmashListener
    ) {
        IronLog.ADAPTER_API.verbose()
        // optString yields "" for an absent key, so this empty check rejects both a missing and an
        // empty uuid.
        val uuid = config.optString("uuid")
        if (uuid.isEmpty()) {
            val errorMessage = "Missing APS LevelPlay Platform configuration: uuid"
            IronLog.ADAPTER_API.error(errorMessage)
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError(errorMessage, "Banner"))
            return
        }
        // The listener is stored only on success; a failed init reports through the passed
        // listener and leaves the adapter's state unchanged.
        smashListener = listener
        IronLog.INTERNAL.verbose("uuid = $uuid")
        listener.onBannerInitSuccess()
    }

    override fun loadBannerForBidding(
        config: JSONObject,
        adData: JSONObject?,
        serverData: String?,
        banner: IronSourceBannerLayout,
        listener: BannerSmashListener
    ) {
        IronLog.ADAPTER_API.verbose()

        val currentBannerSize = banner.size
        if (currentBannerSize == null) {
            val errorMessage = "banner size is null"
            IronLog.INTERNAL.verbose(errorMessage)
            listener.onBannerAdLoadFailed(ErrorBuilder.unsupportedBannerSize(adapter.providerName))
            return
        }

        // Copied to a local so the null check smart-casts and the value used below cannot change
        // mid-call.
        val adResponse = this.adResponse
        if (adResponse == null) {
            val errorMessage = "APS adResponse is missing"
            listener.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError(errorMessage))
            return
        }

        // Layout params come from the size description; for example "RECTANGLE" gives 300x250 dp
        // converted to pixels, centred.
        val layoutParams = getBannerLayoutParams(banner.size)
        val uuid = config.optString("uuid")
        val apsAdListener =
            APSBannerAdListener(uuid, listener, WeakReference(this), layoutParams)
        this.apsAdListener = apsAdListener
        // Bid info is taken from the response current at this call, before the UI block is posted.
        val bidInfo = SDKUtilities.getBidInfo(adResponse)
        postOnUIThread {
            val adViewController = ApsAdController(ContextProvider.getInstance().currentActiveActivity, apsAdListener)
            // Any exception from fetchBannerAd becomes a load failure, and adView is then not
            // updated.
            try {
                adViewController.fetchBannerAd(bidInfo, currentBannerSize.width, currentBannerSize.height)
                this.adView = adViewController.apsAdView
            } catch (e: Exception) {
                val error = ErrorBuilder.buildLoadFailedError("APSAdapter loadBanner exception ${e.message}")
                listener.onBannerAdLoadFailed(error)
            }
        }
    }

    override fun destroyBanner(config: JSONObject) {
        IronLog.ADAPTER_API.verbose()
        destroyBannerViewAd()
    }

    override fun collectBannerBiddingData(
        config: JSONObject,
        adData: JSONObject?,
        biddingDataCallback: BiddingDataCallback
    ) {
        // Guards run in order (APS initialized, adData present, uuid, positive size), and each
        // failure reports through onFailure and returns.
        if (!AdRegistration.isInitialized()) {
            val errorMessage = "APS is not initialized"
            IronLog.ADAPTER_API.error(errorMessage)
            biddingDataCallback.onFailure(errorMessage)
            return
        }

        adData ?: run {
            val errorMessage = "Missing ad data"
            IronLog.INTERNAL.error(errorMessage)
            biddingDataCallback.onFailure(errorMessage)
            return
        }

        val uuid = config.optString("uuid")
        if (uuid.isEmpty()) {
            val errorMessage = "Missing APS LevelPlay Platform configuration: uuid"
            IronLog.ADAPTER_API.error(errorMessage)
            biddingDataCallback.onFailure(errorMessage)
            return
        }

        val dimensions = config.optJSONObject("dimensions")
        // Missing dimensions or keys fall back to 0, which the check below rejects; for example
        // {"w":320} gives the message "ad size (320, 0)".
        val width = dimensions?.optInt("w") ?: 0
        val height = dimensions?.optInt("h") ?: 0

        if (width <= 0 || height <= 0) {
            val errorMessage = "Missing APS LevelPlay Platform configuration: ad size ($width, $height)"
            IronLog.ADAPTER_API.error(errorMessage)
            biddingDataCallback.onFailure(errorMessage)
            return
        }

        val adSize = DTBAdSize(width, height, uuid)
        // The callback stores the response that loadBannerForBidding later requires.
        adapter.collectBiddingData(adSize, biddingDataCallback) {
            adResponse = it
        }
    }

    /**
     * Drops the listeners and the view, but keeps adResponse.
     */
    override fun releaseMemory(adUnit: IronSource.AD_UNIT, config: JSONObject?) {
        destroyBannerViewAd()
        apsAdListener = null
        smashListener = null
    }

    fun getBannerView(): ApsAdView? {
        return adView
    }

    /**
     * Destroying and nulling happen together on the UI-thread block, the same kind of block in
     * which adView is assigned.
     */
    private fun destroyBannerViewAd() {
        postOnUIThread {
            adView?.destroy()
            adView = null
        }
    }

    private fun getBannerLayoutParams(
        size: ISBannerSize
    ): FrameLayout.LayoutParams {
        val context = ContextProvider.getInstance().applicationContext
        // "SMART" picks 728x90 dp on large screens and 320x50 dp otherwise; every size is centred.
        when (size.description) {
            "BANNER" -> {
                return FrameLayout.LayoutParams(
                    AdapterUtils.dpToPixels(
                        context,
                        320
                    ), AdapterUtils.dpToPixels(
                        context,
                        50
                    )
                ).apply { gravity = Gravity.CENTER }
            }

            "SMART" -> {
                val params =
                    if (AdapterUtils.isLargeScreen(context)) {
                        FrameLayout.LayoutParams(
                            AdapterUtils.dpToPixels(context, 728),
                            AdapterUtils.dpToPixels(context, 90)
                        )
                    } else {
                        FrameLayout.LayoutParams(
                            AdapterUtils.dpToPixels(context, 320),
                            AdapterUtils.dpToPixels(context, 50)
                        )
                    }

                return params.apply { gravity = Gravity.CENTER }
            }
            "RECTANGLE" -> {
                return FrameLayout.LayoutParams(
                    AdapterUtils.dpToPixels(context, 300),
                    AdapterUtils.dpToPixels(context, 250)
                ).apply { gravity = Gravity.CENTER }
            }
        }
        // Any other description gets 0x0 params.
        return FrameLayout.LayoutParams(0, 0).apply { gravity = Gravity.CENTER }
    }
}
