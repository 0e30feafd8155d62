/*
 * Runs the APS rewarded video flow under bidding mediation, in the order collect, load, then show.
 * Init only checks for a uuid and keeps the listener. Bidding data collection stores the APS ad
 * response, and a later bidding load turns it into bid info and fetches the ad through a
 * controller on the UI thread. A listener created per load reports availability back through
 * setRewardedVideoAvailability. Show plays the ad only when that flag is set and a controller
 * exists, and clears the flag so each loaded ad is shown once.
 */
package com.ironsource.adapters.aps.rewardedvideo

import android.app.Activity
import com.amazon.aps.ads.ApsAdController
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.SDKUtilities
import com.ironsource.adapters.aps.APSAdapter
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.AbstractAdapter
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adapter.AbstractRewardedVideoAdapter
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener
import com.ironsource.mediationsdk.utils.ErrorBuilder
import java.lang.ref.WeakReference
import org.json.JSONObject

class APSRewardedVideoAdapter(adapter: APSAdapter) : AbstractRewardedVideoAdapter<APSAdapter>(adapter) {

    private var smashListener: RewardedVideoSmashListener? = null
    private var apsAdListener: APSRewardedVideoAdListener? = null
    private var adViewController: ApsAdController? = null
    /**
     * Set by the ad listener's load callbacks, and cleared when a load starts and when the ad is
     * shown.
     */
    private var isAdAvailable = false
    /**
     * Filled by the bidding data collection callback; a load fails if no response has been stored
     * yet.
     */
    private var adResponse: DTBAdResponse? = null

    override fun initRewardedVideoWithCallback(
        appKey: String?,
        userId: String?,
        config: JSONObject,
        listener: RewardedVideoSmashListener
    ) {

        IronLog.ADAPTER_API.verbose()

        // missing param
        val uuid = config.optString("uuid")

        // optString returns an empty string when the key is absent, so a missing uuid fails init
        // here.
        if (uuid.isEmpty()) {
            val error = "Missing APS LevelPlay Platform configuration: uuid"
            IronLog.ADAPTER_API.error(error)
            listener.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError(error, "Rewarded Video"))
            return
        }

        this.smashListener = listener

        IronLog.INTERNAL.verbose("uuid = " + uuid)

        // init success
        listener.onRewardedVideoInitSuccess()

    }

    override fun loadRewardedVideoForBidding(
        config: JSONObject,
        adData: JSONObject?,
        serverData: String?,
        listener: RewardedVideoSmashListener) {
        IronLog.ADAPTER_API.verbose()

        val localAdData = adResponse
        if (localAdData == null) {
            val errorMessage = "APS adResponse is missing"
            listener.onRewardedVideoLoadFailed(ErrorBuilder.buildLoadFailedError(errorMessage))
            return
        }

        val adResponse = localAdData
        // Cleared before fetching so an earlier ad is not reported available while the new fetch
        // is pending.
        isAdAvailable = false
        val uuid = config.optString("uuid")

        // The weak reference lets the listener update this adapter without keeping it alive.
        val rewardedVideoAdListener = APSRewardedVideoAdListener(uuid, listener, WeakReference(this@APSRewardedVideoAdapter))
        apsAdListener = rewardedVideoAdListener

        val bidInfo: String = SDKUtilities.getBidInfo(adResponse)

        // The controller is created and the fetch runs on the UI thread against the current
        // activity, so adViewController is assigned only once this block runs.
        AbstractAdapter.postOnUIThread {
            val activity: Activity = ContextProvider.getInstance().currentActiveActivity
            val adController = ApsAdController(activity, rewardedVideoAdListener)
            adViewController = adController
            adController.fetchRewardedAd(bidInfo)
        }
    }

    override fun showRewardedVideo(config: JSONObject, listener: RewardedVideoSmashListener) {
        IronLog.ADAPTER_API.verbose()
        // show the rewarded ad by calling "show()" on the ad controller
        if (isRewardedVideoAvailable(config)) {
            // Cleared first so a second show before the next successful load gets the no-ads
            // error.
            isAdAvailable = false
            adViewController?.show()
        } else {
            listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"))
        }
    }

    override fun isRewardedVideoAvailable(config: JSONObject): Boolean {
        IronLog.ADAPTER_API.verbose()
        // Example: after onAdLoaded sets the flag and the controller exists, this returns true;
        // after show, it returns false until the next onAdLoaded.
        return isAdAvailable && (adViewController != null)
    }

    override fun collectRewardedVideoBiddingData(
        config: JSONObject,
        adData: JSONObject?,
        biddingDataCallback: BiddingDataCallback) {

        // verify that aps is initialized
        if (!AdRegistration.isInitialized()) {
            val errorMsg = "APS is not initialized"
            IronLog.ADAPTER_API.error(errorMsg)
            biddingDataCallback.onFailure(errorMsg)
            return
        }

        if (adData == null) {
            val errorMsg = "Missing ad data"
            IronLog.INTERNAL.error(errorMsg)
            biddingDataCallback.onFailure(errorMsg)
            return
        }

        val apsUuid = config.optString("uuid")

        // verify that uuid param is supplied
        if (apsUuid.isNullOrEmpty()) {
            val cause = "Missing APS LevelPlay Platform configuration: uuid"
            IronLog.ADAPTER_API.error(cause)
            biddingDataCallback.onFailure(cause)
            return
        }

        // fetch bid - collect bid payload and keep the ad response for loading

        val videoSize = adapter.getVideoSize(apsUuid)

        // Whenever the parent adapter passes a response to this lambda, it replaces the stored
        // one, so the next load uses the most recent bid.
        adapter.collectBiddingData(videoSize, biddingDataCallback) {adResponse ->
            this@APSRewardedVideoAdapter.adResponse = adResponse
        }


    }

    /**
     * Drops the controller and listeners; the stored ad response and the availability flag are
     * left as they are.
     */
    override fun releaseMemory(adUnit: IronSource.AD_UNIT, config: JSONObject?) {
        adViewController = null
        apsAdListener = null
        smashListener = null
    }

    /**
     * Called by APSRewardedVideoAdListener on load success or failure.
     */
    fun setRewardedVideoAvailability(isAvailable: Boolean) {
        isAdAvailable = isAvailable
    }
}
