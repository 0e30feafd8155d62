/*
 * Runs the APS interstitial bidding flow for the mediation SDK. collectInterstitialBiddingData
 * picks a video or standard interstitial DTBAdSize and stores the returned DTBAdResponse.
 * loadInterstitialForBidding turns that response into bid info and fetches an ad through a new
 * ApsAdController inside a postOnUIThread block, and showInterstitial shows it. Readiness combines
 * the isAdAvailable flag, which load clears and APSInterstitialAdListener sets through
 * setInterstitialAdsAvailability, with a non-null controller. Calls must go collect, load, then
 * show.
 */
package com.ironsource.adapters.aps.interstitial

import com.amazon.aps.ads.ApsAdController
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.SDKUtilities
import com.ironsource.adapters.aps.APSAdapter
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.AbstractAdapter
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adapter.AbstractInterstitialAdapter
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener
import com.ironsource.mediationsdk.utils.ErrorBuilder
import java.lang.ref.WeakReference
import org.json.JSONObject

internal class APSInterstitialAdapter(adapter: APSAdapter) : AbstractInterstitialAdapter<APSAdapter>(adapter) {

    private var smashListener: InterstitialSmashListener? = null
    private var apsAdListener: APSInterstitialAdListener? = null

    private var adViewController: ApsAdController? = null
    /**
     * Becomes true only when the listener reports a load; it is cleared when a load starts and
     * when a show starts.
     */
    private var isAdAvailable = false
    /**
     * Kept after load and not cleared by releaseMemory, so a later load reuses it until a new
     * collect replaces it.
     */
    private var adResponse: DTBAdResponse? = null

    override fun initInterstitialForBidding(
        appKey: String?,
        userId: String?,
        config: JSONObject,
        listener: InterstitialSmashListener
    ) {
        IronLog.ADAPTER_API.verbose()
        val uuid = config.optString("uuid")
        // optString yields "" for an absent key, so a missing or empty uuid fails init without
        // storing the listener.
        if (uuid.isEmpty()) {
            val errorMessage = "Missing APS LevelPlay Platform configuration: uuid"
            IronLog.ADAPTER_API.error(errorMessage)
            listener.onInterstitialInitFailed(
                ErrorBuilder.buildInitFailedError(
                    errorMessage,
                    "Interstitial"
                )
            )
            return
        }
        smashListener = listener
        IronLog.INTERNAL.verbose("uuid = $uuid")
        listener.onInterstitialInitSuccess()
    }

    override fun loadInterstitialForBidding(
        config: JSONObject,
        adData: JSONObject?,
        serverData: String?,
        listener: InterstitialSmashListener
    ) {
        IronLog.ADAPTER_API.verbose()

        // A load without a prior successful collect fails immediately.
        val adResponse = this.adResponse
        if (adResponse == null) {
            val errorMessage = "APS adResponse is missing"
            listener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError(errorMessage))
            return
        }

        // Cleared before fetching so that, while the new fetch is pending, a ready check returns
        // false instead of reporting the previous ad.
        isAdAvailable = false
        val uuid = config.optString("uuid")
        val apsAdListener = APSInterstitialAdListener(uuid, listener, WeakReference(this))
        this.apsAdListener = apsAdListener
        val bidInfo = SDKUtilities.getBidInfo(adResponse)

        // The controller is replaced only when the posted block runs; until then adViewController
        // still holds the previous controller or null.
        AbstractAdapter.postOnUIThread {
            val interstitialAdController = ApsAdController(
                ContextProvider.getInstance().currentActiveActivity,
                apsAdListener
            )
            adViewController = interstitialAdController
            interstitialAdController.fetchInterstitialAd(bidInfo)
        }
    }

    override fun showInterstitial(config: JSONObject, listener: InterstitialSmashListener) {
        IronLog.ADAPTER_API.verbose()
        if (isInterstitialReady(config)) {
            // Clearing the flag first means a second show without a new load reports no ads to
            // show.
            isAdAvailable = false
            adViewController?.show()
        } else {
            val errorMessage = "Interstitial"
            listener.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError(errorMessage))
        }
    }

    override fun isInterstitialReady(config: JSONObject): Boolean {
        IronLog.ADAPTER_API.verbose()
        // Both conditions are needed: for example, after releaseMemory the controller is null, so
        // this returns false even if the flag is still true.
        return isAdAvailable && adViewController != null
    }

    override fun collectInterstitialBiddingData(
        config: JSONObject,
        adData: JSONObject?,
        biddingDataCallback: BiddingDataCallback
    ) {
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
        // Only an "apsFormat" of "video" uses getVideoSize; any other value, including an absent
        // key (optString gives ""), uses the standard interstitial size.
        val adSize = when (
            config.optString("apsFormat")
        ) {
            "video" -> adapter.getVideoSize(uuid)
            else -> DTBAdSize.DTBInterstitialAdSize(uuid)
        }
        // The callback stores the response that loadInterstitialForBidding later requires.
        adapter.collectBiddingData(adSize, biddingDataCallback) {
            adResponse = it
        }
    }

    /**
     * Releases the controller and listeners, which makes isInterstitialReady false until the next
     * load.
     */
    override fun releaseMemory(adUnit: IronSource.AD_UNIT, config: JSONObject?) {
        this.adViewController = null
        this.smashListener = null
        this.apsAdListener = null
    }

    /**
     * Called by APSInterstitialAdListener with true on load and false on load failure.
     */
    fun setInterstitialAdsAvailability(isAvailable: Boolean) {
        this.isAdAvailable = isAvailable
    }
}
