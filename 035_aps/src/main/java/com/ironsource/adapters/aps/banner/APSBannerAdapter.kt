/*
 * Serves LevelPlay banners from APS bids in two phases. `collectBannerBiddingData` checks that APS
 * is initialized, the ad data and the configured slot and size, then asks the parent adapter for a
 * bid and stores the returned `DTBAdResponse`. `loadBannerForBidding` needs that stored response.
 * It turns the response into bid info and fetches the banner through an `ApsAdController` on the
 * UI thread, then keeps the resulting view for `getBannerView`. Collect must therefore run before
 * load. `destroyBanner` clears the view, the listeners and the stored response, so the next load
 * needs a fresh bid.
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
import com.ironsource.mediationsdk.adapter.AbstractBannerAdapter
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.sdk.BannerSmashListener
import com.ironsource.mediationsdk.utils.ErrorBuilder
import java.lang.ref.WeakReference
import org.json.JSONObject

class APSBannerAdapter(adapter: APSAdapter) : AbstractBannerAdapter<APSAdapter>(adapter) {

    /**
     * Set in `initBannerForBidding` and cleared on destroy. The load path uses the listener passed
     * to it, not this field.
     */
    private var smashListener: BannerSmashListener? = null
    private var apsAdListener: APSBannerAdListener? = null
    private var adView: ApsAdView? = null
    /**
     * Filled only by the bidding success callback and consumed by `loadBannerForBidding`.
     */
    private var adResponse: DTBAdResponse? = null

    /**
     * Checks only the slot UUID. A missing or empty `uuid` fails init, and the listener is stored
     * only after the check passes.
     */
    override fun initBannerForBidding(appKey: String?, userId: String?, config: JSONObject, listener: BannerSmashListener) {
        IronLog.ADAPTER_API.verbose()
        // check params
        val slotId = config.optString(APSAdapter.UUID)
        if (slotId.isEmpty()) {
            val errorMessage = APSAdapter.MISSING_APS_CONFIGURATION_ERROR + ": ${APSAdapter.UUID}"
            IronLog.ADAPTER_API.error(errorMessage)
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError(errorMessage, "Banner"))
            return
        }

        smashListener = listener
        IronLog.INTERNAL.verbose("${APSAdapter.UUID} = $slotId")
        listener.onBannerInitSuccess()
    }

    /**
     * `adData` and `serverData` are not read here. The bid comes from the response stored during
     * collection.
     */
    override fun loadBannerForBidding(config: JSONObject, adData: JSONObject?, serverData: String?, bannerSize: ISBannerSize?, listener: BannerSmashListener) {
        IronLog.ADAPTER_API.verbose()
        if (bannerSize == null) {
            val errorMessage = "banner size is null"
            IronLog.ADAPTER_API.error(errorMessage)
            listener.onBannerAdLoadFailed(ErrorBuilder.unsupportedBannerSize(adapter.providerName))
            return
        }
        // A non-null local copy that the UI-thread lambda can use.
        val size = bannerSize
        if (this.adResponse == null) {
            val errorMessage = "APS adResponse is missing"
            IronLog.INTERNAL.error(errorMessage)
            listener.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError(errorMessage))
            return
        }

        val adResponse = this.adResponse!!
        // The layout params depend on the banner size description and go to the ad listener
        // together with the slot id and a weak reference back to this adapter.
        val adengineLayoutParams = getBannerLayoutParams(bannerSize)
        val slotId = config.optString(APSAdapter.UUID)
        val bannerAdListener = APSBannerAdListener(slotId, listener,
            WeakReference(this), adengineLayoutParams)
        this.apsAdListener = bannerAdListener
        // The `!!` below is inside the try, so a null bid info is reported as a load failure
        // instead of escaping.
        val bidInfo = SDKUtilities.getBidInfo(adResponse)

        // The controller is built with the current activity and the fetch runs on the UI thread.
        // `adView` is stored there only if the fetch call does not throw.
        postOnUIThread {
            val apsAdController = ApsAdController(ContextProvider.getInstance().currentActiveActivity, bannerAdListener)
            try {
                apsAdController.fetchBannerAd(bidInfo!!, size.width, size.height)
                this.adView = apsAdController.apsAdView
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

    /**
     * The checks run in order: SDK initialized, then `adData` present, then slot UUID, then a
     * positive size. The first check that fails ends the call with `onFailure`.
     */
    override fun collectBannerBiddingData(config: JSONObject, adData: JSONObject?, biddingDataCallback: BiddingDataCallback) {
        if (!AdRegistration.isInitialized()) {
            val errorMessage = "APS is not initialized"
            IronLog.ADAPTER_API.error(errorMessage)
            biddingDataCallback.onFailure(errorMessage)
            return
        }

        if (adData == null) {
            val errorMessage = "Missing ad data"
            IronLog.INTERNAL.error(errorMessage)
            biddingDataCallback.onFailure(errorMessage)
            return
        }

        // check params
        val slotId = config.optString(APSAdapter.UUID)
        if (slotId.isEmpty()) {
            val errorMessage = APSAdapter.MISSING_APS_CONFIGURATION_ERROR + ": ${APSAdapter.UUID}"
            IronLog.ADAPTER_API.error(errorMessage)
            biddingDataCallback.onFailure(errorMessage)
            return
        }

        // A missing `dimensions` object or missing keys count as 0 and fail the check. For
        // example, `{"w":320,"h":50}` passes, while `{"w":320}` fails with size (320, 0).
        val dimensions = config.optJSONObject(APSAdapter.DIMENSIONS_KEY)
        val width = dimensions?.optInt(APSAdapter.DIMENSION_WIDTH_KEY) ?: 0
        val height = dimensions?.optInt(APSAdapter.DIMENSION_HEIGHT_KEY) ?: 0
        if (width <= 0 || height <= 0) {
            val errorMessage = APSAdapter.MISSING_APS_CONFIGURATION_ERROR + ": ad size ($width, $height)"
            IronLog.ADAPTER_API.error(errorMessage)
            biddingDataCallback.onFailure(errorMessage)
            return
        }

        val bannerAdSize = DTBAdSize(width, height, slotId)
        // The lambda keeps the bid response so that a later `loadBannerForBidding` can find it.
        adapter.collectBiddingData(bannerAdSize, biddingDataCallback, { adResponse = it })
    }

    /**
     * Returns null before a successful fetch and after `destroyBanner` has run on the UI thread.
     */
    fun getBannerView(): ApsAdView? = adView

    /**
     * The view is destroyed later on the UI thread, while the listener and response fields are
     * cleared at once on the calling thread.
     */
    private fun destroyBannerViewAd() {
        postOnUIThread {
            adView?.destroy()
            adView = null
        }
        apsAdListener = null
        smashListener = null
        adResponse = null
    }

    /**
     * Matches on the size description string. For example, SMART gives 728x90 dp on a large screen
     * and 320x50 dp otherwise. Any description not listed gets 0x0 pixels. Every case is centered.
     */
    private fun getBannerLayoutParams(size: ISBannerSize): FrameLayout.LayoutParams {
        val context = ContextProvider.getInstance().applicationContext
        var adengineLayoutParams: FrameLayout.LayoutParams

        when (size.description) {
            "BANNER" -> {
                adengineLayoutParams = FrameLayout.LayoutParams(
                    AdapterUtils.dpToPixels(context, 320), AdapterUtils.dpToPixels(context, 50)
                )
                adengineLayoutParams.gravity = Gravity.CENTER
            }
            "SMART" -> {
                if (AdapterUtils.isLargeScreen(context)) {
                    adengineLayoutParams = FrameLayout.LayoutParams(
                        AdapterUtils.dpToPixels(context, 728), AdapterUtils.dpToPixels(context, 90)
                    )
                } else {
                    adengineLayoutParams = FrameLayout.LayoutParams(
                        AdapterUtils.dpToPixels(context, 320), AdapterUtils.dpToPixels(context, 50)
                    )
                }
                adengineLayoutParams.gravity = Gravity.CENTER
            }
            "RECTANGLE" -> {
                adengineLayoutParams = FrameLayout.LayoutParams(
                    AdapterUtils.dpToPixels(context, 300), AdapterUtils.dpToPixels(context, 250)
                )
                adengineLayoutParams.gravity = Gravity.CENTER
            }
            else -> {
                adengineLayoutParams = FrameLayout.LayoutParams(
                    0, 0
                )
                adengineLayoutParams.gravity = Gravity.CENTER
            }
        }
        return adengineLayoutParams
    }

}
