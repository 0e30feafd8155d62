package com.ironsource.adapters.aps.interstitial

import com.amazon.aps.ads.ApsAdController
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.SDKUtilities
import com.ironsource.adapters.aps.APSAdapter
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.AbstractAdapter
import com.ironsource.mediationsdk.adapter.AbstractInterstitialAdapter
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener
import com.ironsource.mediationsdk.utils.ErrorBuilder
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * State is filled in steps: collecting bidding data stores adResponse, load builds the controller
 * from it, and show uses up the availability flag.
 */
class APSInterstitialAdapter(adapter: APSAdapter) : AbstractInterstitialAdapter<APSAdapter>(
    adapter
) {
    private var smashListener: InterstitialSmashListener? = null
    private var apsAdListener: APSInterstitialAdListener? = null
    private var adViewController: ApsAdController? = null
    private var isAdAvailable = false
    private var adResponse: DTBAdResponse? = null

    /**
     * Initializes the interstitial adapter.
     *
     * @param appKey The app key (not used by this adapter).
     * @param userId The user ID (not used by this adapter).
     * @param config The configuration object for adapter initialization.
     * @param listener Smash listener to handle interstitial adapter initialization.
     */
    override fun initInterstitialForBidding(
        appKey: String?,
        userId: String?,
        config: JSONObject,
        listener: InterstitialSmashListener
    ) {
        IronLog.ADAPTER_API.verbose()
        val uuid = config.optString("uuid")

        // optString returns an empty string for a missing key, so a missing uuid and an empty uuid
        // both fail init here, and the listener is not stored.
        if (uuid.isEmpty()) {
            val error = "Missing APS LevelPlay Platform configuration: uuid"
            IronLog.ADAPTER_API.error(error)
            listener.onInterstitialInitFailed(
                ErrorBuilder.buildInitFailedError(error, "Interstitial")
            )
            return
        }

        smashListener = listener
        IronLog.INTERNAL.verbose("uuid = $uuid")
        // Mark interstitial as initialized
        listener.onInterstitialInitSuccess()
    }

    /**
     * Loads an interstitial ad.
     *
     * @param config The configuration object for loading the interstitial ad.
     * @param adData Ad data (not used by this adapter).
     * @param serverData Server data (not used by this adapter).
     * @param listener Smash listener to handle interstitial ad load.
     */
    override fun loadInterstitialForBidding(
        config: JSONObject,
        adData: JSONObject?,
        serverData: String?,
        listener: InterstitialSmashListener
    ) {
        IronLog.ADAPTER_API.verbose()
        // adResponse is only set by the collect-bidding-data callback, so load fails until a bid
        // has been collected for this adapter.
        val adResponse = adResponse ?: run {
            val error = "APS adResponse is missing"
            IronLog.INTERNAL.error(error)
            listener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError(error))
            return
        }

        // Cleared before the new fetch so isInterstitialReady reports false while the controller
        // is rebuilt; only setInterstitialAdsAvailability sets it back to true.
        isAdAvailable = false

        val uuid = config.optString("uuid")
        // The listener gets a weak reference so it does not keep this adapter alive after destroy.
        val interstitialAdListener = APSInterstitialAdListener(uuid, listener, WeakReference(this))
        apsAdListener = interstitialAdListener

        // Bid info is read on the calling thread, but the controller is created and fetched on the
        // UI thread, so adViewController may still hold the previous controller until the posted
        // block runs.
        val bidInfo = SDKUtilities.getBidInfo(adResponse)
        AbstractAdapter.postOnUIThread {
            val activity = ContextProvider.getInstance().currentActiveActivity
            val apsAdController = ApsAdController(activity, interstitialAdListener)
            adViewController = apsAdController
            apsAdController.fetchInterstitialAd(bidInfo)
        }
    }

    /**
     * Shows an interstitial ad.
     * Show is only available for interstitial, when isInterstitialReady is true.
     *
     * @param config The configuration object for showing the interstitial ad.
     * @param listener Smash listener to handle interstitial ad show.
     */
    override fun showInterstitial(
        config: JSONObject,
        listener: InterstitialSmashListener
    ) {
        IronLog.ADAPTER_API.verbose()
        if (isInterstitialReady(config)) {
            // Cleared before show so a second show without a new load gets the no-ads error.
            isAdAvailable = false
            adViewController?.show()
        } else {
            listener.onInterstitialAdShowFailed(
                ErrorBuilder.buildNoAdsToShowError("Interstitial")
            )
        }
    }

    /**
     * Checks if the interstitial ad is ready to be shown.
     *
     * @param config The configuration object to check interstitial readiness.
     * @return True if the interstitial ad is ready, false otherwise.
     */
    override fun isInterstitialReady(config: JSONObject): Boolean {
        IronLog.ADAPTER_API.verbose()
        // Both checks are needed because destroy nulls the controller without resetting the flag.
        return isAdAvailable && adViewController != null
    }

    /**
     * Collects bidding data for the interstitial ad.
     *
     * @param config The configuration object for collecting bidding data.
     * @param adData Ad data; bidding data is not collected when it is missing.
     * @param biddingDataCallback Callback to handle collected bidding data.
     */
    override fun collectInterstitialBiddingData(
        config: JSONObject,
        adData: JSONObject?,
        biddingDataCallback: BiddingDataCallback
    ) {
        if (!AdRegistration.isInitialized()) {
            val error = "APS is not initialized"
            IronLog.ADAPTER_API.error(error)
            biddingDataCallback.onFailure(error)
            return
        }

        if (adData == null) {
            val error = "Missing ad data"
            IronLog.INTERNAL.error(error)
            biddingDataCallback.onFailure(error)
            return
        }

        // ifEmpty is inline, so this return leaves the whole method; after it, uuid is non-empty.
        val uuid = config.optString("uuid").ifEmpty {
            val error = "Missing APS LevelPlay Platform configuration: uuid"
            IronLog.ADAPTER_API.error(error)
            biddingDataCallback.onFailure(error)
            return
        }
        val format = config.optString("apsFormat")
        // Any other value, including a missing key, uses the standard interstitial size.
        val adSize = if (format == "video") {
            adapter.getVideoSize(uuid)

        } else
            DTBAdSize.DTBInterstitialAdSize(uuid)
        // Each successful collection replaces the previous response, and load always uses the
        // latest one.
        adapter.collectBiddingData(adSize, biddingDataCallback) { adResponse = it }
    }

    /**
     * Destroys the interstitial ad.
     *
     * @param config The configuration object (not used by this adapter).
     */
    override fun destroyInterstitialAd(config: JSONObject?) {
        adViewController = null
        smashListener = null
        apsAdListener = null
        // With the response cleared, a later load fails until bidding data is collected again.
        adResponse = null
    }

    fun setInterstitialAdsAvailability(isAvailable: Boolean) {
        isAdAvailable = isAvailable
    }

}
