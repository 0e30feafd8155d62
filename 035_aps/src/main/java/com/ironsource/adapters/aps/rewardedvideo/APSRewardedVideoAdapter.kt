package com.ironsource.adapters.aps.rewardedvideo

import com.amazon.aps.ads.ApsAdController
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.SDKUtilities
import com.ironsource.adapters.aps.APSAdapter
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.AbstractAdapter
import com.ironsource.mediationsdk.adapter.AbstractRewardedVideoAdapter
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener
import com.ironsource.mediationsdk.utils.ErrorBuilder
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Same step order as the interstitial adapter: collect bidding data, then load from the stored
 * response, then show once per load.
 */
class APSRewardedVideoAdapter(adapter: APSAdapter) :
    AbstractRewardedVideoAdapter<APSAdapter>(adapter) {

    private var smashListener: RewardedVideoSmashListener? = null
    private var apsAdListener: APSRewardedVideoAdListener? = null
    private var adViewController: ApsAdController? = null
    private var isAdAvailable = false
    private var adResponse: DTBAdResponse? = null

    /**
     * Initializes the rewarded video adapter with a callback.
     * This adapter also supports bidding.
     *
     * @param appKey The app key (not used by this adapter).
     * @param userId The user ID (not used by this adapter).
     * @param config The configuration object for adapter initialization.
     * @param listener Smash listener to handle rewarded video adapter initialization.
     */
    override fun initRewardedVideoWithCallback(
        appKey: String?,
        userId: String?,
        config: JSONObject,
        listener: RewardedVideoSmashListener
    ) {
        IronLog.ADAPTER_API.verbose()
        val uuid = config.optString("uuid")

        // A missing key also gives an empty string from optString, so it fails the same way, and
        // no listener is kept.
        if (uuid.isEmpty()) {
            val error = "Missing APS LevelPlay Platform configuration: uuid"
            IronLog.ADAPTER_API.error(error)
            listener.onRewardedVideoInitFailed(
                ErrorBuilder.buildInitFailedError(error, "Rewarded Video")
            )
            return
        }

        smashListener = listener
        IronLog.INTERNAL.verbose("uuid = $uuid")
        // Mark rewarded video as initialized
        listener.onRewardedVideoInitSuccess()
    }

    /**
     * Loads a rewarded video ad.
     *
     * @param config The configuration object for loading the rewarded video ad.
     * @param adData Ad data (not used by this adapter).
     * @param serverData Server data (not used by this adapter).
     * @param listener Smash listener to handle rewarded video ad load.
     */
    override fun loadRewardedVideoForBidding(
        config: JSONObject,
        adData: JSONObject?,
        serverData: String?,
        listener: RewardedVideoSmashListener
    ) {
        IronLog.ADAPTER_API.verbose()
        // Only the bidding-data callback fills adResponse, so a load with no collected bid fails
        // immediately.
        val adResponse = adResponse ?: run {
            val error = "APS adResponse is missing"
            IronLog.INTERNAL.error(error)
            listener.onRewardedVideoLoadFailed(ErrorBuilder.buildLoadFailedError(error))
            return
        }

        // Reset so availability stays false until the new controller's fetch outcome calls
        // setRewardedVideoAvailability.
        isAdAvailable = false

        val uuid = config.optString("uuid")
        // A weak reference keeps the listener from holding this adapter in memory.
        val instanceAdListener = APSRewardedVideoAdListener(uuid, listener, WeakReference(this))
        apsAdListener = instanceAdListener

        // The fetch runs on the UI thread, so until the posted block runs adViewController may
        // still point to the earlier controller.
        val bidInfo = SDKUtilities.getBidInfo(adResponse)

        AbstractAdapter.postOnUIThread {
            val activity = ContextProvider.getInstance().currentActiveActivity
            val apsAdController = ApsAdController(activity, instanceAdListener)
            adViewController = apsAdController
            apsAdController.fetchRewardedAd(bidInfo)
        }
    }

    /**
     * Shows a rewarded video ad.
     * Show is only available for rewarded video, when isRewardedVideoAvailable is true.
     *
     * @param config The configuration object for showing the rewarded video ad.
     * @param listener Smash listener to handle rewarded video ad show.
     */
    override fun showRewardedVideo(config: JSONObject, listener: RewardedVideoSmashListener) {
        IronLog.ADAPTER_API.verbose()
        if (isRewardedVideoAvailable(config)) {
            // Cleared first so the same loaded ad cannot be shown twice; a repeat call fails as no
            // ads to show.
            isAdAvailable = false
            adViewController?.show()
        } else {
            listener.onRewardedVideoAdShowFailed(
                ErrorBuilder.buildNoAdsToShowError("Rewarded Video")
            )
        }
    }

    /**
     * Checks if a rewarded video ad is available to be shown.
     *
     * @param config The configuration object to check rewarded video availability.
     * @return True if the rewarded video ad is available, false otherwise.
     */
    override fun isRewardedVideoAvailable(config: JSONObject): Boolean {
        IronLog.ADAPTER_API.verbose()
        // Destroy leaves isAdAvailable untouched, so the null controller check is what makes the
        // adapter unavailable after destroy.
        return isAdAvailable && adViewController != null
    }

    /**
     * Collects bidding data for the rewarded video ad.
     *
     * @param config The configuration object for collecting bidding data.
     * @param adData Ad data; bidding data is not collected when it is missing.
     * @param biddingDataCallback Callback to handle collected bidding data.
     */
    override fun collectRewardedVideoBiddingData(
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

        // Because ifEmpty is inline, this return exits the method, and uuid is never empty past
        // this point.
        val uuid = config.optString("uuid").ifEmpty {
            val error = "Missing APS LevelPlay Platform configuration: uuid"
            IronLog.ADAPTER_API.error(error)
            biddingDataCallback.onFailure(error)
            return
        }
        // Rewarded always requests the adapter's video size, with no format switch.
        val adSize = adapter.getVideoSize(uuid)
        adapter.collectBiddingData(adSize, biddingDataCallback) { adResponse = it }
    }

    /**
     * Destroys the rewarded video ad.
     *
     * @param config The configuration object (not used by this adapter).
     */
    override fun destroyRewardedVideoAd(config: JSONObject?) {
        adViewController = null
        apsAdListener = null
        smashListener = null
        // A load after destroy fails until a new bid is collected.
        adResponse = null
    }

    fun setRewardedVideoAvailability(isAvailable: Boolean) {
        isAdAvailable = isAvailable
    }
}
