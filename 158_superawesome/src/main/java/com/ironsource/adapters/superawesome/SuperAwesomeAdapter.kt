/*
 * Connects the ironSource mediation adapter calls to the SuperAwesome AwesomeAds SDK for
 * interstitial and rewarded video ads. Init methods check the config and start the AwesomeAds SDK
 * at most once per process, then report success. Bidding loads read placement, line item and
 * creative ids from the serverData JSON, store the caller's listener under the integer placement
 * id, install a listener wrapper on the SDK and start the load. SDK events come back through the
 * SuperAwesome listener wrappers into the on* methods here, which find the stored listener by
 * placement id and forward the event. Show and readiness calls ask the SDK whether an ad is
 * available for the placement.
 */
package com.ironsource.adapters.superawesome

import android.content.Context
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.AbstractAdapter
import com.ironsource.mediationsdk.IntegrationData
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.LoadWhileShowSupportState
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener
import com.ironsource.mediationsdk.utils.ErrorBuilder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject
import tv.superawesome.sdk.publisher.AwesomeAds
import tv.superawesome.sdk.publisher.SAInterface
import tv.superawesome.sdk.publisher.SAInterstitialAd
import tv.superawesome.sdk.publisher.SAVersion
import tv.superawesome.sdk.publisher.SAVideoAd

/**
 * Implements both wrapper callback interfaces itself, so each wrapper made by the create*Listener
 * helpers forwards SDK events into the on* methods below.
 */
class SuperAwesomeAdapter(providerName: String) : AbstractAdapter(providerName), SuperAwesomeInterstitialListener.InterstitialListener, SuperAwesomeRewardedVideoListener.RewardedVideoListener {
    /**
     * Rewarded video listeners keyed by integer placement id, filled by
     * loadRewardedVideoForBidding. A second load for the same id replaces the earlier listener, so
     * only the most recent caller hears that placement's events.
     */
    private val mPlacementIdToRewardedVideoListener = ConcurrentHashMap<Int, RewardedVideoSmashListener>()
    /**
     * Interstitial counterpart of the map above, filled by loadInterstitialForBidding and read by
     * every interstitial callback.
     */
    private val mPlacementIdToInterstitialListener = ConcurrentHashMap<Int, InterstitialSmashListener>()

    override fun getVersion(): String = VERSION

    override fun getCoreSDKVersion(): String? = adapterSDKVersion

    /**
     * Loading only uses the application context, and the activity is first read when an ad is
     * played, so no activity is needed before the impression.
     */
    override fun isUsingActivityBeforeImpression(adUnit: IronSource.AD_UNIT): Boolean = false

    public override fun initInterstitialForBidding(appKey: String?, userId: String?, config: JSONObject?, listener: InterstitialSmashListener?) {
        // The id is only checked and logged here; the id used for loading comes from serverData in
        // the load call.
        val placementId: String? = config?.optString(PLACEMENT_ID)

        if (placementId == null) {
            IronLog.INTERNAL.error("placement is null")
            listener?.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("Missing params: $PLACEMENT_ID", "Interstitial"))
            return
        }
        IronLog.INTERNAL.verbose("placementId - $placementId")

        // Shared with rewarded init, so whichever ad type initializes first starts the SDK and
        // later calls do nothing.
        initSdk()

        listener?.onInterstitialInitSuccess()
    }

    public override fun loadInterstitialForBidding(config: JSONObject?, adData: JSONObject?, serverData: String?, listener: InterstitialSmashListener?) {
        // A non-null serverData that is not valid JSON makes the JSONObject constructor throw
        // JSONException.
        val jsonServerData = serverData?.let { JSONObject(it) }
        val placementId: String? = jsonServerData?.getString(PLACEMENT_ID)
        val lineItemId: String? = jsonServerData?.getString(LINE_ITEM_ID)
        val creativeId: String? = jsonServerData?.getString(CREATIVE_ID)

        // With a null serverData all three ids are null, so this first check reports the failure.
        // A key missing from a non-null payload makes getString throw JSONException before any of
        // these checks run.
        if (placementId == null) {
            IronLog.INTERNAL.error("placementId is null")
            listener?.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("Null $PLACEMENT_ID"))
            return
        }

        if (lineItemId == null) {
            IronLog.INTERNAL.error("lineItemId is null")
            listener?.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("Null $LINE_ITEM_ID"))
            return
        }

        if (creativeId == null) {
            IronLog.INTERNAL.error("creativeId is null")
            listener?.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("Null $CREATIVE_ID"))
            return
        }
        IronLog.ADAPTER_API.verbose("placement = $placementId lineItemId = $lineItemId creativeId = $creativeId")
        // The listener must be stored before the load starts so that the load result callback can
        // find it by placement id.
        listener?.let {
            mPlacementIdToInterstitialListener.put(placementId.toInt(), it)
        }

        // setListener is called on the SDK class, not on one ad, so each load installs a fresh
        // wrapper for all interstitial placements. toInt throws NumberFormatException on text that
        // is not a number; "123" becomes 123.
        SAInterstitialAd.setListener(createInterstitialListener() as SAInterface)
        SAInterstitialAd.load(placementId.toInt(), lineItemId.toInt(), creativeId.toInt(), ContextProvider.getInstance().applicationContext)
    }

    /**
     * mDidCallInit lives in the companion object, so compareAndSet lets exactly one caller across
     * all adapter instances and threads run AwesomeAds.init.
     */
    private fun initSdk() {
        if (mDidCallInit.compareAndSet(false, true)) {
            IronLog.ADAPTER_API.verbose("$mDidCallInit")
            AwesomeAds.init(ContextProvider.getInstance().applicationContext, this.isAdaptersDebugEnabled())
        }
    }

    /**
     * When placementId is null the block is skipped and the listener gets no callback. Playing
     * needs the activity in the foreground, unlike loading.
     */
    override fun showInterstitial(config: JSONObject?, listener: InterstitialSmashListener?) {
        val placementId: String? = config?.optString(PLACEMENT_ID)
        IronLog.ADAPTER_API.verbose("placement = $placementId")

        placementId?.let {
            if (SAInterstitialAd.hasAdAvailable(placementId.toInt())) {
                SAInterstitialAd.play(placementId.toInt(), ContextProvider.getInstance().currentActiveActivity)
            } else {
                listener?.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"))
            }
        }
    }

    /**
     * The inner return exits the whole method with the SDK's answer, and the elvis fallback only
     * applies when config is null.
     */
    override fun isInterstitialReady(config: JSONObject?): Boolean {
        val placementId: String? = config?.optString(PLACEMENT_ID)

        return placementId?.let {
            return SAInterstitialAd.hasAdAvailable(placementId.toInt())
        } ?: false
    }

    override fun getInterstitialBiddingData(config: JSONObject?, adData: JSONObject?): Map<String, Any> = getBiddingData(config)

    /**
     * Each interstitial callback does nothing if no listener was stored for the placement, for
     * example when the load was started without a listener.
     */
    override fun onInterstitialLoadSuccess(placementId: Int) {
        if (mPlacementIdToInterstitialListener.containsKey(placementId)) {
            mPlacementIdToInterstitialListener[placementId]?.onInterstitialAdReady()
        }
    }

    override fun onInterstitialNoFill(placementId: Int) {
        if (mPlacementIdToInterstitialListener.containsKey(placementId)) {
            // Uses a different error code than the generic load failure below, so the mediation
            // layer can tell an empty fill from a failed load.
            mPlacementIdToInterstitialListener[placementId]?.onInterstitialAdLoadFailed(IronSourceError(1158, NO_FILL_MSG))
        }
    }

    override fun onInterstitialLoadFailed(placementId: Int) {
        if (mPlacementIdToInterstitialListener.containsKey(placementId)) {
            mPlacementIdToInterstitialListener[placementId]?.onInterstitialAdLoadFailed(IronSourceError(510, LOAD_FAILED_MSG))
        }
    }

    /**
     * Sends opened before show succeeded, so the listener sees the ad open before the show is
     * confirmed.
     */
    override fun onInterstitialAdShown(placementId: Int) {
        if (mPlacementIdToInterstitialListener.containsKey(placementId)) {
            mPlacementIdToInterstitialListener[placementId]?.onInterstitialAdOpened()
            mPlacementIdToInterstitialListener[placementId]?.onInterstitialAdShowSucceeded()
        }
    }

    override fun onInterstitialShowFailed(placementId: Int, errorMsg: String) {
        if (mPlacementIdToInterstitialListener.containsKey(placementId)) {
            mPlacementIdToInterstitialListener[placementId]?.onInterstitialAdShowFailed(ErrorBuilder.buildShowFailedError("Interstitial", errorMsg))
        }
    }

    override fun onInterstitialAdClicked(placementId: Int) {
        if (mPlacementIdToInterstitialListener.containsKey(placementId)) {
            mPlacementIdToInterstitialListener[placementId]?.onInterstitialAdClicked()
        }
    }

    override fun onInterstitialAdClosed(placementId: Int) {
        if (mPlacementIdToInterstitialListener.containsKey(placementId)) {
            mPlacementIdToInterstitialListener[placementId]?.onInterstitialAdClosed()
        }
    }

    /**
     * An already loaded ad counts as ready, so a repeated load for the same placement still
     * completes for the caller.
     */
    override fun onInterstitialAdAlreadyLoaded(placementId: Int) {
        if (mPlacementIdToInterstitialListener.containsKey(placementId)) {
            mPlacementIdToInterstitialListener[placementId]?.onInterstitialAdReady()
        }
    }

    /**
     * Follows the same steps as interstitial init: the placement check, the shared one-time SDK
     * start, then success.
     */
    public override fun initRewardedVideoWithCallback(appKey: String?, userId: String?, config: JSONObject?, listener: RewardedVideoSmashListener?) {
        val placementId: String? = config?.optString(PLACEMENT_ID)
        if (placementId == null) {
            IronLog.INTERNAL.error("placement is null")
            listener?.onRewardedVideoInitFailed(ErrorBuilder.buildInitFailedError("Missing params: $PLACEMENT_ID", "Rewarded Video"))
            return
        }

        IronLog.ADAPTER_API.verbose("placementId - $placementId")

        initSdk()

        listener?.onRewardedVideoInitSuccess()
    }

    /**
     * Parses serverData like the interstitial load. Every early failure first marks availability
     * false and then reports the load failure, so the listener never stays in an available state
     * after a failed load.
     */
    public override fun loadRewardedVideoForBidding(config: JSONObject?, adData: JSONObject?, serverData: String?, listener: RewardedVideoSmashListener?) {
        val jsonServerData = serverData?.let { JSONObject(it) }
        val placementId: String? = jsonServerData?.getString(PLACEMENT_ID)
        val lineItemId: String? = jsonServerData?.getString(LINE_ITEM_ID)
        val creativeId: String? = jsonServerData?.getString(CREATIVE_ID)

        if (placementId == null) {
            IronLog.INTERNAL.error("placementId is null")
            listener?.onRewardedVideoAvailabilityChanged(false)
            listener?.onRewardedVideoLoadFailed(ErrorBuilder.buildLoadFailedError("Null $PLACEMENT_ID"))
            return
        }

        if (lineItemId == null) {
            IronLog.INTERNAL.error("lineItemId is null")
            listener?.onRewardedVideoAvailabilityChanged(false)
            listener?.onRewardedVideoLoadFailed(ErrorBuilder.buildLoadFailedError("Null $LINE_ITEM_ID"))
            return
        }

        if (creativeId == null) {
            IronLog.INTERNAL.error("creativeId is null")
            listener?.onRewardedVideoAvailabilityChanged(false)
            listener?.onRewardedVideoLoadFailed(ErrorBuilder.buildLoadFailedError("Null $CREATIVE_ID"))
            return
        }
        IronLog.ADAPTER_API.verbose("placement = $placementId lineItemId = $lineItemId creativeId = $creativeId")
        listener?.let {
            mPlacementIdToRewardedVideoListener.put(placementId.toInt(), it)
        }

        // Replaces the SDK-wide video listener on each load, like the interstitial load above.
        SAVideoAd.setListener(createRewardedVideoListener() as SAInterface)
        SAVideoAd.load(placementId.toInt(), lineItemId.toInt(), creativeId.toInt(), ContextProvider.getInstance().applicationContext)
    }

    /**
     * Nothing is reported when placementId is null. Otherwise the ad plays only if the SDK reports
     * it available, and the listener gets a no-ads error if it is not.
     */
    override fun showRewardedVideo(config: JSONObject?, listener: RewardedVideoSmashListener?) {
        val placementId: String? = config?.optString(PLACEMENT_ID)
        IronLog.ADAPTER_API.verbose("placement = $placementId")

        placementId?.let {
            if (SAVideoAd.hasAdAvailable(placementId.toInt())) {
                SAVideoAd.play(placementId.toInt(), ContextProvider.getInstance().currentActiveActivity)
            } else {
                listener?.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"))
            }
        }
    }

    /**
     * Same early-return pattern as isInterstitialReady: false only when config is null, otherwise
     * the SDK's availability.
     */
    override fun isRewardedVideoAvailable(config: JSONObject?): Boolean {
        val placementId: String? = config?.optString(PLACEMENT_ID)

        return placementId?.let {
            return SAVideoAd.hasAdAvailable(placementId.toInt())
        } ?: false
    }

    override fun getRewardedVideoBiddingData(config: JSONObject?, adData: JSONObject?): Map<String, Any> = getBiddingData(config)

    /**
     * For rewarded video a successful load is reported as availability becoming true, not as a
     * separate ready event.
     */
    override fun onRewardedVideoLoadSuccess(placementId: Int) {
        if (mPlacementIdToRewardedVideoListener.containsKey(placementId)) {
            mPlacementIdToRewardedVideoListener[placementId]?.onRewardedVideoAvailabilityChanged(true)
        }
    }

    /**
     * Availability turns false before the load failure, in the same order as the other failure
     * paths.
     */
    override fun onRewardedVideoNoFill(placementId: Int) {
        if (mPlacementIdToRewardedVideoListener.containsKey(placementId)) {
            mPlacementIdToRewardedVideoListener[placementId]?.onRewardedVideoAvailabilityChanged(false)
            mPlacementIdToRewardedVideoListener[placementId]?.onRewardedVideoLoadFailed(IronSourceError(1058, NO_FILL_MSG))
        }
    }

    override fun onRewardedVideoLoadFailed(placementId: Int) {
        if (mPlacementIdToRewardedVideoListener.containsKey(placementId)) {
            mPlacementIdToRewardedVideoListener[placementId]?.onRewardedVideoAvailabilityChanged(false)
            mPlacementIdToRewardedVideoListener[placementId]?.onRewardedVideoLoadFailed(IronSourceError(510, LOAD_FAILED_MSG))
        }
    }

    /**
     * Only the opened event is forwarded on show.
     */
    override fun onRewardedVideoAdShown(placementId: Int) {
        if (mPlacementIdToRewardedVideoListener.containsKey(placementId)) {
            mPlacementIdToRewardedVideoListener[placementId]?.onRewardedVideoAdOpened()
        }
    }

    /**
     * Builds the show error with a fixed message text and does not include errorMsg.
     */
    override fun onRewardedVideoShowFailed(placementId: Int, errorMsg: String) {
        if (mPlacementIdToRewardedVideoListener.containsKey(placementId)) {
            mPlacementIdToRewardedVideoListener[placementId]?.onRewardedVideoAdShowFailed(ErrorBuilder.buildShowFailedError("Rewarded Video", "show  failed"))
        }
    }

    override fun onRewardedVideoAdClicked(placementId: Int) {
        if (mPlacementIdToRewardedVideoListener.containsKey(placementId)) {
            mPlacementIdToRewardedVideoListener[placementId]?.onRewardedVideoAdClicked()
        }
    }

    /**
     * The end of the video triggers both ended and rewarded, in that order, so the reward is
     * granted when playback finishes.
     */
    override fun onRewardedVideoAdEnded(placementId: Int) {
        if (mPlacementIdToRewardedVideoListener.containsKey(placementId)) {
            mPlacementIdToRewardedVideoListener[placementId]?.onRewardedVideoAdEnded()
            mPlacementIdToRewardedVideoListener[placementId]?.onRewardedVideoAdRewarded()
        }
    }

    override fun onRewardedVideoAdClosed(placementId: Int) {
        if (mPlacementIdToRewardedVideoListener.containsKey(placementId)) {
            mPlacementIdToRewardedVideoListener[placementId]?.onRewardedVideoAdClosed()
        }
    }

    /**
     * An already loaded ad is treated like a successful load, so availability becomes true again.
     */
    override fun onRewardedVideoAdAlreadyLoaded(placementId: Int) {
        if (mPlacementIdToRewardedVideoListener.containsKey(placementId)) {
            mPlacementIdToRewardedVideoListener[placementId]?.onRewardedVideoAvailabilityChanged(true)
        }
    }

    /**
     * Returns a new empty HashMap on each call and does not read config, so both bidding-data
     * methods give no entries.
     */
    private fun getBiddingData(config: JSONObject?): Map<String, Any> {
        val bidderToken = HashMap<String, Any>()
        return bidderToken
    }

    /**
     * Each call builds a new wrapper around this adapter. The load methods cast it to SAInterface
     * before passing it to setListener.
     */
    private fun createInterstitialListener() = SuperAwesomeInterstitialListener(this)

    private fun createRewardedVideoListener() = SuperAwesomeRewardedVideoListener(this)

    companion object {
        private const val VERSION = "4.1.10"
        private const val GitHash: String = "b4998b7"

        private const val PLACEMENT_ID = "placementId"
        private const val LINE_ITEM_ID = "lineItemId"
        private const val CREATIVE_ID = "creativeId"
        private const val LOAD_FAILED_MSG = "Load Failed"
        private const val NO_FILL_MSG = "No Fill"

        // Process-wide one-time guard for AwesomeAds.init, shared by every adapter instance
        // created through startAdapter.
        private val mDidCallInit: AtomicBoolean = AtomicBoolean(false)

        // @JvmStatic exposes this factory as a static method to Java callers.
        @JvmStatic
        fun startAdapter(providerName: String) = SuperAwesomeAdapter(providerName)

        // The context is not used; the data only names the network and this adapter's version.
        @JvmStatic
        fun getIntegrationData(context: Context?): IntegrationData? = IntegrationData("SuperAwesome", VERSION)

        @JvmStatic
        val adapterSDKVersion: String
            get() {
                val sdkVersion: String = SAVersion.getSDKVersionNumber()
                return sdkVersion
            }
    }

    /**
     * Sets the inherited load-while-show state per instance when the adapter is built, before any
     * mediation call reaches it.
     */
    init {
        mLWSSupportState = LoadWhileShowSupportState.LOAD_WHILE_SHOW_BY_INSTANCE
    }
}
