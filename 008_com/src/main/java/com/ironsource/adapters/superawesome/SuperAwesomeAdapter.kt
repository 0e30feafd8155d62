/*
 * Connects the SuperAwesome SDK to IronSource mediation for bidding interstitial and rewarded
 * video ads. Init only checks that a config is present and starts AwesomeAds once. A load parses
 * the bid's serverData for placement, line item and creative ids, stores the mediation listener
 * under the placement, writes the placement into dataConfig and loads through the SDK's
 * class-level API. Show and readiness read that placement back from dataConfig. SDK events come
 * back through router objects built around this adapter, and its per-placement callbacks look up
 * the stored listener to report to mediation.
 */
package com.ironsource.adapters.superawesome

import android.content.Context
import com.ironsource.adapters.superawesome.InterstitialEventAdapter.InterstitialAdapterListener
import com.ironsource.adapters.superawesome.RewardedVideoEventRouter.RewardedVideoListener
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.AbstractAdapter
import com.ironsource.mediationsdk.IntegrationData
import com.ironsource.mediationsdk.LoadWhileShowSupportState
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener
import com.ironsource.mediationsdk.utils.ErrorBuilder
import com.unity3d.mediation.LevelPlay
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic
import org.json.JSONObject
import tv.superawesome.sdk.publisher.AwesomeAds
import tv.superawesome.sdk.publisher.SAInterstitialAd
import tv.superawesome.sdk.publisher.SAVersion
import tv.superawesome.sdk.publisher.SAVideoAd

class SuperAwesomeAdapter(providerName: String) :
    AbstractAdapter(providerName), InterstitialAdapterListener, RewardedVideoListener {

    /**
     * Every instance tells the mediation base that loading while showing is handled per instance.
     */
    init {
        mLWSSupportState = LoadWhileShowSupportState.LOAD_WHILE_SHOW_BY_INSTANCE
    }

    companion object {
        /**
         * Lives in the companion, so it is shared by all adapter instances; AwesomeAds.init
         * therefore runs at most once, whether interstitial or rewarded init comes first.
         */
        private val initialized = AtomicBoolean(false)
        private val buildId: String = "9f697d2"

        @JvmStatic
        fun startAdapter(providerName: String): SuperAwesomeAdapter {
            return SuperAwesomeAdapter(providerName)
        }

        @JvmStatic
        fun getIntegrationData(context: Context?): IntegrationData {
            return IntegrationData(
                "SuperAwesome",
                "5.0.0",
            )
        }

        @JvmStatic
        fun getAdapterSDKVersion(): String {
            return SAVersion.getSDKVersionNumber()
        }
    }

    private fun initAwesomeAds() {
        // Only the caller that flips false to true runs the init; later or concurrent callers skip
        // it.
        if (initialized.compareAndSet(false, true)) {
            IronLog.ADAPTER_API.verbose(initialized.toString())
            // Initialized with the application context, and SDK debug output follows the base
            // class's adapter debug flag.
            AwesomeAds.init(ContextProvider.getInstance().applicationContext, isAdaptersDebugEnabled)
        }
    }

    //region Bidding
    private fun createBiddingData(dataConfig: JSONObject?): MutableMap<String, Any> {
        // Always returns a new empty map, whatever dataConfig holds, so both bidding-data getters
        // return no entries.
        return HashMap()
    }
    //endregion

    //region router presenter
    private fun createInterstitialRouter(): InterstitialEventAdapter {
        // A fresh router is built on each load, but it only forwards to this adapter, so all state
        // stays in the adapter's listener maps.
        return InterstitialEventAdapter(this)
    }

    private fun createRewardedVideoRouter(): RewardedVideoEventRouter {
        return RewardedVideoEventRouter(this)
    }
    //endregion

    //region Adapter

    override fun getVersion(): String {
        return "5.0.0"
    }

    override fun getCoreSDKVersion(): String {
        // Same value as the static getAdapterSDKVersion, read from SAVersion.
        return getAdapterSDKVersion()
    }

    override fun isUsingActivityBeforeImpression(adFormat: LevelPlay.AdFormat): Boolean {
        return false
    }

    //region interstitial Adapter

    private val interstitialListeners = ConcurrentHashMap<Int, InterstitialSmashListener>()

    /**
     * placementId is null only when dataConfig itself is null, because optString returns a string
     * even for an absent key; that is the only path to onInterstitialInitFailed.
     */
    override fun initInterstitialForBidding(
        appKey: String?,
        userId: String?,
        dataConfig: JSONObject?,
        listener: InterstitialSmashListener?
    ) {
        val placementId = dataConfig?.optString("placementId")
        if (placementId == null) {
            IronLog.INTERNAL.error("placement is null")
            listener?.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("Missing params: placementId", "Interstitial"))
            return
        }
        IronLog.INTERNAL.verbose("placementId - $placementId")
        // Repeated inits are harmless, since initAwesomeAds checks the shared flag.
        initAwesomeAds()
        listener?.onInterstitialInitSuccess()
    }

    /**
     * serverData must be JSON holding placementId, lineItemId and creativeId as numeric strings,
     * because each is converted with toInt before loading. For example, a placementId of "123"
     * registers the listener under 123 and loads placement 123.
     */
    override fun loadInterstitialForBidding(
        dataConfig: JSONObject?,
        adData: JSONObject?,
        serverData: String?,
        listener: InterstitialSmashListener?
    ) {
        // A null serverData leaves all three ids null, so the first check reports Null placementId
        // and the others are never reached.
        val serverData = serverData?.let { JSONObject(it) }
        val placementId = serverData?.getString("placementId")
        val lineItemId = serverData?.getString("lineItemId")
        val creativeId = serverData?.getString("creativeId")
        if (placementId == null) {
            IronLog.INTERNAL.error("placementId is null")
            listener?.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("Null placementId"))
            return
        }
        if (lineItemId == null) {
            IronLog.INTERNAL.error("lineItemId is null")
            listener?.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("Null lineItemId"))
            return
        }

        if (creativeId == null) {
            IronLog.INTERNAL.error("creativeId is null")
            listener?.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("Null creativeId"))
            return
        }

        IronLog.ADAPTER_API.verbose("placement = $placementId lineItemId = $lineItemId creativeId = $creativeId")
        // Keyed by the integer placement. A later load for the same placement replaces the earlier
        // listener, so callbacks for that placement then go only to the newest one.
        listener?.let { interstitialListeners.put(placementId.toInt(), it) }
        // Show and readiness read the placement from dataConfig: it is the bid's placement.
        dataConfig?.put("placementId", placementId)

        // The listener is set on the SAInterstitialAd class, not on an ad object, and it is set
        // before load so that the load's result events reach this adapter's callbacks.
        SAInterstitialAd.setListener(createInterstitialRouter())
        SAInterstitialAd.load(
            placementId.toInt(),
            lineItemId.toInt(),
            creativeId.toInt(),
            ContextProvider.getInstance().applicationContext
        )
    }

    override fun showInterstitial(
        dataConfig: JSONObject?,
        listener: InterstitialSmashListener?
    ) {

        // Show and readiness read the placement that the bid's load wrote into dataConfig. With
        // no dataConfig, nothing is played and no callback fires.
        val placementId = dataConfig?.optString("placementId")

        IronLog.ADAPTER_API.verbose("placement = $placementId")
        // With no placement, nothing is played and no callback fires. With one, the SDK either
        // plays it or the listener gets a no-ads error; the outcome of play arrives later through
        // the callbacks below.
        placementId?.let {
            if (SAInterstitialAd.hasAdAvailable(it.toInt())) {
                // Playback needs the current foreground activity, whereas loading used the
                // application context.
                SAInterstitialAd.play(it.toInt(), ContextProvider.getInstance().currentActiveActivity)
            } else {
                listener?.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"))
            }
        }
    }

    override fun isInterstitialReady(dataConfig: JSONObject?): Boolean {
        val placementId = dataConfig?.optString("placementId")
        // Asks the SDK directly instead of tracking load results, and gives false when dataConfig
        // is null.
        return placementId?.let { SAInterstitialAd.hasAdAvailable(it.toInt()) } ?: false
    }

    override fun getInterstitialBiddingData(
        dataConfig: JSONObject?,
        adData: JSONObject?
    ): MutableMap<String, Any> {
        return createBiddingData(dataConfig)
    }

    /**
     * A placement with no registered listener, one never loaded through this adapter, is ignored;
     * every callback below uses the same guard.
     */
    override fun onInterstitialLoadSuccess(placementId: Int) {
        val listener = interstitialListeners[placementId]
        if (interstitialListeners.containsKey(placementId) && listener != null) {
            listener.onInterstitialAdReady()
        }
    }

    override fun onInterstitialNoFill(placementId: Int) {
        val listener = interstitialListeners[placementId]
        if (interstitialListeners.containsKey(placementId) && listener != null) {
            // No fill is reported as a load failure with its own code, different from the generic
            // load failure below.
            listener.onInterstitialAdLoadFailed(IronSourceError(1158, "No Fill"))
        }
    }

    override fun onInterstitialLoadFailed(placementId: Int) {
        val listener = interstitialListeners[placementId]
        if (interstitialListeners.containsKey(placementId) && listener != null) {
            listener.onInterstitialAdLoadFailed(IronSourceError(510, "Load Failed"))
        }
    }

    override fun onInterstitialAdShown(placementId: Int) {
        if (interstitialListeners.containsKey(placementId)) {
            // One shown event produces two mediation callbacks, opened first and then show
            // succeeded.
            interstitialListeners[placementId]?.onInterstitialAdOpened()
            interstitialListeners[placementId]?.onInterstitialAdShowSucceeded()
        }
    }

    override fun onInterstitialShowFailed(placementId: Int, errorMsg: String) {
        val listener = interstitialListeners[placementId]
        if (interstitialListeners.containsKey(placementId) && listener != null) {
            // The SDK's message is wrapped into a show-failed error for the interstitial format.
            listener.onInterstitialAdShowFailed(
                ErrorBuilder.buildShowFailedError(
                    "Interstitial",
                    errorMsg
                )
            )
        }
    }

    override fun onInterstitialAdClicked(placementId: Int) {
        val listener = interstitialListeners[placementId]
        if (interstitialListeners.containsKey(placementId) && listener != null) {
            listener.onInterstitialAdClicked()
        }
    }

    override fun onInterstitialAdClosed(placementId: Int) {
        val listener = interstitialListeners[placementId]
        if (interstitialListeners.containsKey(placementId) && listener != null) {
            listener.onInterstitialAdClosed()
        }
    }

    override fun onInterstitialAdAlreadyLoaded(placementId: Int) {
        val listener = interstitialListeners[placementId]
        if (interstitialListeners.containsKey(placementId) && listener != null) {
            // An already-loaded ad counts as ready, so repeating a load for the same placement
            // still ends with onInterstitialAdReady.
            listener.onInterstitialAdReady()
        }
    }

    //endregion

    //region rewardedvideo Adapter

    private val rewardedVideoListeners =
        ConcurrentHashMap<Int, RewardedVideoSmashListener>()

    override fun initRewardedVideoWithCallback(
        appKey: String?,
        userId: String?,
        dataConfig: JSONObject?,
        listener: RewardedVideoSmashListener?
    ) {
        // As with interstitials, placementId is null only when dataConfig is null, and that is the
        // only path to onRewardedVideoInitFailed.
        val placementId = dataConfig?.optString("placementId")
        if (placementId == null) {
            IronLog.INTERNAL.error("placement is null")
            listener?.onRewardedVideoInitFailed(
                ErrorBuilder.buildInitFailedError(
                    "Missing params: placementId",
                    "Rewarded Video"
                )
            )
            return
        }
        IronLog.ADAPTER_API.verbose("placementId - $placementId")
        initAwesomeAds()
        listener?.onRewardedVideoInitSuccess()
    }

    /**
     * Same parsing and numeric-string rules as the interstitial load. Each failure also marks the
     * video unavailable before reporting the load failure, so mediation never keeps an earlier
     * availability of true.
     */
    override fun loadRewardedVideoForBidding(
        dataConfig: JSONObject?,
        adData: JSONObject?,
        serverData: String?,
        listener: RewardedVideoSmashListener?
    ) {
        val serverData = serverData?.let { JSONObject(it) }
        val placementId = serverData?.getString("placementId")
        val lineItemId = serverData?.getString("lineItemId")
        val creativeId = serverData?.getString("creativeId")
        if (placementId == null) {
            IronLog.INTERNAL.error("placementId is null")
            listener?.onRewardedVideoAvailabilityChanged(false)
            listener?.onRewardedVideoLoadFailed(ErrorBuilder.buildLoadFailedError("Null placementId"))
            return
        }
        if (lineItemId == null) {
            IronLog.INTERNAL.error("lineItemId is null")
            listener?.onRewardedVideoAvailabilityChanged(false)
            listener?.onRewardedVideoLoadFailed(ErrorBuilder.buildLoadFailedError("Null lineItemId"))
            return
        }
        if (creativeId == null) {
            IronLog.INTERNAL.error("creativeId is null")
            listener?.onRewardedVideoAvailabilityChanged(false)
            listener?.onRewardedVideoLoadFailed(ErrorBuilder.buildLoadFailedError("Null creativeId"))
            return
        }

        IronLog.ADAPTER_API.verbose("placement = $placementId lineItemId = $lineItemId creativeId = $creativeId")
        // Keyed by integer placement, apart from the interstitial map, so the same placement
        // number can hold one listener of each kind.
        listener?.let { rewardedVideoListeners.put(placementId.toInt(), it) }
        // Writes the bid's placement into dataConfig so that showRewardedVideo and
        // isRewardedVideoAvailable later play and check the same placement.
        dataConfig?.put("placementId", placementId)
        // Set on the SAVideoAd class before load, so that load results for this placement go
        // through the router to this adapter.
        SAVideoAd.setListener(createRewardedVideoRouter())
        SAVideoAd.load(placementId.toInt(),
            lineItemId.toInt(),
            creativeId.toInt(),
            ContextProvider.getInstance().applicationContext)
    }

    override fun showRewardedVideo(dataConfig: JSONObject?, listener: RewardedVideoSmashListener?) {
        val placementId = dataConfig?.optString("placementId")
        IronLog.ADAPTER_API.verbose("placement = $placementId")
        // With no placement, nothing is played and no callback fires. Otherwise the SDK either
        // plays the ad on the current foreground activity or the listener gets a no-ads error.
        placementId?.let {
            if (SAVideoAd.hasAdAvailable(it.toInt())) {
                SAVideoAd.play(it.toInt(), ContextProvider.getInstance().currentActiveActivity)
            } else {
                listener?.onRewardedVideoAdShowFailed(
                    ErrorBuilder.buildNoAdsToShowError(
                        "Rewarded Video"
                    )
                )
            }
        }
    }

    override fun isRewardedVideoAvailable(dataConfig: JSONObject?): Boolean {
        val placementId = dataConfig?.optString("placementId")
        // Availability comes straight from the SDK, and is false when dataConfig is null.
        return placementId?.let { SAVideoAd.hasAdAvailable(it.toInt()) } ?: false
    }

    override fun getRewardedVideoBiddingData(dataConfig: JSONObject?, adData: JSONObject?): Map<String, Any?> {
        return createBiddingData(dataConfig)
    }

    /**
     * A rewarded load has no separate ready callback here; success is reported only as
     * availability changing to true.
     */
    override fun onRewardedVideoLoadSuccess(placementId: Int) {
        val listener = rewardedVideoListeners[placementId]
        if (rewardedVideoListeners.containsKey(placementId) && listener != null) {
            listener.onRewardedVideoAvailabilityChanged(true)
        }
    }

    override fun onRewardedVideoNoFill(placementId: Int) {
        if (rewardedVideoListeners.containsKey(placementId)) {
            // Availability goes false before the no-fill load failure, matching the order used for
            // failures inside loadRewardedVideoForBidding.
            rewardedVideoListeners[placementId]?.onRewardedVideoAvailabilityChanged(false)
            rewardedVideoListeners[placementId]?.onRewardedVideoLoadFailed(IronSourceError(1058, "No Fill"))
        }
    }

    override fun onRewardedVideoLoadFailed(placementId: Int) {
        if (rewardedVideoListeners.containsKey(placementId)) {
            rewardedVideoListeners[placementId]?.onRewardedVideoAvailabilityChanged(false)
            rewardedVideoListeners[placementId]?.onRewardedVideoLoadFailed(IronSourceError(510, "Load Failed"))
        }
    }

    override fun onRewardedVideoAdShown(placementId: Int) {
        val listener = rewardedVideoListeners[placementId]
        if (rewardedVideoListeners.containsKey(placementId) && listener != null) {
            // The shown event maps only to opened; there is no separate show-succeeded callback
            // for rewarded video.
            listener.onRewardedVideoAdOpened()
        }
    }

    override fun onRewardedVideoShowFailed(placementId: Int, errorMsg: String) {
        val listener = rewardedVideoListeners[placementId]
        if (rewardedVideoListeners.containsKey(placementId) && listener != null) {
            listener.onRewardedVideoAdShowFailed(
                ErrorBuilder.buildShowFailedError(
                    "Rewarded Video",
                    "show  failed"
                )
            )
        }
    }

    override fun onRewardedVideoAdClicked(placementId: Int) {
        val listener = rewardedVideoListeners[placementId]
        if (rewardedVideoListeners.containsKey(placementId) && listener != null) {
            listener.onRewardedVideoAdClicked()
        }
    }

    /**
     * The end of playback counts as earning the reward: ended is reported first, then rewarded,
     * with no other reward check.
     */
    override fun onRewardedVideoAdEnded(placementId: Int) {
        if (rewardedVideoListeners.containsKey(placementId)) {
            rewardedVideoListeners[placementId]?.onRewardedVideoAdEnded()
            rewardedVideoListeners[placementId]?.onRewardedVideoAdRewarded()
        }
    }

    override fun onRewardedVideoAdClosed(placementId: Int) {
        val listener = rewardedVideoListeners[placementId]
        if (rewardedVideoListeners.containsKey(placementId) && listener != null) {
            listener.onRewardedVideoAdClosed()
        }
    }

    override fun onRewardedVideoAdAlreadyLoaded(placementId: Int) {
        val listener = rewardedVideoListeners[placementId]
        if (rewardedVideoListeners.containsKey(placementId) && listener != null) {
            // An already-loaded ad is reported as available, so repeating a load still ends with
            // availability true.
            listener.onRewardedVideoAvailabilityChanged(true)
        }
    }

    //endregion
// endregion
}
