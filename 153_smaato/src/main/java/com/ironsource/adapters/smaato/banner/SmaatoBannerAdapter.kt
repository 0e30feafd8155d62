/*
 * Connects the mediation banner flow to the Smaato SDK for bidding. Init reads the publisher and
 * placement ids from config and keeps the smash listener. It then either reports the shared
 * adapter's init state at once or starts SDK init, whose result comes back through
 * onNetworkInitCallbackSuccess or onNetworkInitCallbackFailed. Load turns the requested
 * ISBannerSize into a Smaato size and centered layout params, builds a BannerView with auto reload
 * off, and loads it on the UI thread using request params built from the server data.
 * destroyBanner and releaseMemory both tear the view down on the UI thread.
 */
package com.ironsource.adapters.smaato.banner

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout

import com.ironsource.adapters.smaato.SmaatoAdapter
import com.ironsource.adapters.smaato.SmaatoAdapter.InitState
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.AdapterUtils
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.adapter.AbstractBannerAdapter
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.sdk.BannerSmashListener
import com.ironsource.mediationsdk.utils.ErrorBuilder
import com.smaato.sdk.banner.ad.AutoReloadInterval
import com.smaato.sdk.banner.ad.BannerAdSize
import com.smaato.sdk.banner.widget.BannerView

import org.json.JSONObject

class SmaatoBannerAdapter(adapter: SmaatoAdapter) : AbstractBannerAdapter<SmaatoAdapter>(adapter) {

    /**
     * Set by initBannerForBidding so the network init callbacks can reach it, and cleared in
     * releaseMemory.
     */
    private var mSmashListener: BannerSmashListener? = null
    private var mSmaatoAdListener: SmaatoBannerAdListener? = null
    /**
     * Created on each load and nulled on the UI thread by destroyBannerViewAd.
     */
    private var mAdView: BannerView? = null

    //region Smaato Adapter API
    fun initBannerForBidding(
        appKey: String?,
        userId: String?,
        config: JSONObject,
        listener: BannerSmashListener
    ) {
        val publisherIdKey = SmaatoAdapter.publisherIdKey
        val placementIdKey = SmaatoAdapter.placementIdKey
        val publisherId: String = getConfigStringValueFromKey(config, publisherIdKey)
        val placementId: String = getConfigStringValueFromKey(config, placementIdKey)

        // The publisher id is checked first, so if both ids are missing only the publisher id
        // error is reported; either failure returns before the listener is stored.
        if (publisherId.isEmpty()) {
            IronLog.INTERNAL.error(getAdUnitIdMissingErrorString(publisherIdKey))
            listener.onBannerInitFailed(
                ErrorBuilder.buildInitFailedError(
                    getAdUnitIdMissingErrorString(publisherIdKey),
                    "Banner"
                )
            )
            return
        }
        if (placementId.isEmpty()) {
            IronLog.INTERNAL.error(getAdUnitIdMissingErrorString(placementIdKey))
            listener.onBannerInitFailed(
                ErrorBuilder.buildInitFailedError(
                    getAdUnitIdMissingErrorString(placementIdKey),
                    "Banner"
                )
            )
            return
        }
        IronLog.INTERNAL.verbose("$publisherIdKey = $publisherId, $placementIdKey = $placementId")

        // Stored before the state switch so that a later SDK init callback can reach this
        // listener.
        mSmashListener = listener
        when ((adapter.initState)) {
            InitState.INIT_STATE_SUCCESS -> listener.onBannerInitSuccess()
            InitState.INIT_STATE_FAILED -> listener.onBannerInitFailed(
                ErrorBuilder.buildInitFailedError(
                    "Smaato sdk init failed",
                    "Banner"
                )
            )
            // For these two states nothing is reported here; the outcome arrives later through
            // onNetworkInitCallbackSuccess or onNetworkInitCallbackFailed.
            InitState.INIT_STATE_NONE, InitState.INIT_STATE_IN_PROGRESS -> adapter.initSDK(
                publisherId
            )
            else -> {}
        }
    }

    /**
     * Does nothing if no listener was stored or releaseMemory has cleared it.
     */
    fun onNetworkInitCallbackSuccess() {
        mSmashListener?.onBannerInitSuccess()
    }

    fun onNetworkInitCallbackFailed(error: String?) {
        mSmashListener?.onBannerInitFailed(
            ErrorBuilder.buildInitFailedError(
                error,
                "Banner"
            )
        )
    }

    fun loadBannerForBidding(
        config: JSONObject,
        adData: JSONObject?,
        serverData: String?,
        banner: IronSourceBannerLayout,
        listener: BannerSmashListener
    ) {
        IronLog.ADAPTER_API.verbose()
        // The size is resolved before serverData is checked, so an unsupported size is reported
        // even when serverData is also empty.
        val bannerSize = getBannerSize(banner.size)
        if (bannerSize == null) {
            listener.onBannerAdLoadFailed(
                ErrorBuilder.unsupportedBannerSize(
                    adapter.providerName
                )
            )
            return
        }
        if (serverData.isNullOrEmpty()) {
            val errorMessage = "serverData is empty"
            IronLog.INTERNAL.error(errorMessage)
            listener.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError(errorMessage))
            return
        }
        val context = ContextProvider.getInstance().applicationContext
        // For example, BANNER maps to XX_LARGE_320x50, which becomes 320x50 dp converted to pixels
        // with centered gravity.
        val layoutParams = getBannerLayoutParams(bannerSize, context)
        val placementId: String =
            getConfigStringValueFromKey(config, SmaatoAdapter.placementIdKey)
        IronLog.ADAPTER_API.verbose("${SmaatoAdapter.placementIdKey} = $placementId")
        mAdView = BannerView(context)
        // The ad listener receives the layout params along with the smash listener.
        mSmaatoAdListener = SmaatoBannerAdListener(listener, layoutParams)
        mAdView?.setEventListener(mSmaatoAdListener)
        mAdView?.setAutoReloadInterval(AutoReloadInterval.DISABLED)
        // Built on the calling thread before posting; a null result is handled by the fallback in
        // the posted block.
        val adRequestParams = adapter.getAdRequest(serverData)
        // mAdView is read when the block runs, so a destroy posted earlier may already have set it
        // to null.
        postOnUIThread {
            mAdView
                ?.let {
                    // If adRequestParams is null this inner let yields null, so the elvis fallback
                    // below runs.
                    adRequestParams?.let { requestParams ->
                        it.loadAd(placementId, bannerSize, requestParams)
                    }
                }
                ?: run {
                    // Reached when mAdView is null at run time or the request params are null;
                    // both cases report the same message.
                    listener.onBannerAdLoadFailed(
                        ErrorBuilder.buildLoadFailedError(
                            "Banner",
                            adapter.providerName,
                            "Error while creating Smaato AdRequestParams"
                        )
                    )
                }
        }
    }

    fun destroyBanner(config: JSONObject) {
        IronLog.ADAPTER_API.verbose()
        destroyBannerViewAd()
    }

    fun getBannerBiddingData(config: JSONObject, adData: JSONObject?): Map<String, Any>? {
        return adapter.biddingData
    }

    /**
     * Destroys the view and drops both listeners, so init callbacks that arrive later are ignored.
     */
    override fun releaseMemory(adUnit: IronSource.AD_UNIT, config: JSONObject?) {
        IronLog.INTERNAL.verbose("adUnit = $adUnit")
        destroyBannerViewAd()
        mSmaatoAdListener = null
        mSmashListener = null
    }
    //endregion

    //region Private Functions
    private fun destroyBannerViewAd() {
        // Runs on the UI thread; the event listener is detached before destroy, so the destroyed
        // view can send no further events to the ad listener.
        postOnUIThread {
            mAdView?.setEventListener(null)
            mAdView?.destroy()
            mAdView = null
        }
    }

    private fun getBannerSize(size: ISBannerSize?): BannerAdSize? {
        if (size == null) {
            IronLog.INTERNAL.error("bannerSize is null")
            return null
        }
        // Only these three descriptions map to a size; any other description, such as a custom
        // size, falls through to null, which load reports as an unsupported size.
        when (size.description) {
            "BANNER" -> return BannerAdSize.XX_LARGE_320x50
            "RECTANGLE" -> return BannerAdSize.MEDIUM_RECTANGLE_300x250
            "SMART" -> {
                val appContext = ContextProvider.getInstance().applicationContext
                // SMART becomes 728x90 on large screens and 320x50 otherwise.
                return if(AdapterUtils.isLargeScreen(appContext)) BannerAdSize.LEADERBOARD_728x90
                else BannerAdSize.XX_LARGE_320x50
            }
        }
        return null
    }

    private fun getBannerLayoutParams(
        size: BannerAdSize,
        context: Context
    ): FrameLayout.LayoutParams {
        val layoutParams = when (size) {
            BannerAdSize.XX_LARGE_320x50 -> {
                FrameLayout.LayoutParams(
                    AdapterUtils.dpToPixels(context, 320),
                    AdapterUtils.dpToPixels(context, 50)
                )
            }
            BannerAdSize.MEDIUM_RECTANGLE_300x250 -> {
                FrameLayout.LayoutParams(
                    AdapterUtils.dpToPixels(context, 300),
                    AdapterUtils.dpToPixels(context, 250)
                )
            }
            BannerAdSize.LEADERBOARD_728x90 -> {
                FrameLayout.LayoutParams(
                    AdapterUtils.dpToPixels(context, 728),
                    AdapterUtils.dpToPixels(context, 90)
                )
            }
            else -> {
                // Any other size gets 0x0 params, which are still centered below.
                IronLog.INTERNAL.error("Unsupported banner size")
                FrameLayout.LayoutParams(0, 0)
            }
        }
        layoutParams.gravity = Gravity.CENTER
        return layoutParams
    }
    //endregion
}
