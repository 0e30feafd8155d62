// Stand-in for the CAS host's network adapter base class (a mediation host, not rebuilt): the host
// creates com.cleversolutions.adapters.<Net>Adapter by class name, runs prepareSettings, checks
// getVerifyError, runs initMain and waits for onInitialized; then it asks for an agent per format or a
// bidding unit. The settings readers bannerId, interId, rewardId and crossMediation read the network's
// settings as the host's remote configuration names them.
package com.cleversolutions.ads.mediation

import android.content.Context
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.CASAppOpen
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.bidding.BiddingUnit
import com.cleversolutions.ads.bidding.CrossMediationUnit
import com.cleversolutions.basement.CASHandler
import org.json.JSONObject
import kotlin.reflect.KClass

abstract class MediationAdapter(val net: String) {
    /** The host's listener for the init result. */
    var initListener: MediationInitListener? = null

    var appID: String = ""

    val settings: AdsSettings
        get() = CAS.settings

    val privacySettings = PrivacySettings()

    val contextService: ContextService
        get() = CAS.contextService

    val isDemoAdMode: Boolean
        get() = settings.demoAdMode

    val isAvoidAndroid8ANRAllowed: Boolean
        get() = settings.avoidAndroid8ANR

    open fun getVersionAndVerify(): String = ""

    open fun getRequiredVersion(): String = ""

    open fun getAdapterVersion(): String = ""

    open fun getNetworkClass(): KClass<*> = Any::class

    open fun prepareSettings(info: MediationInfo) {
    }

    /** Empty when the network can be started. */
    open fun getVerifyError(): String = ""

    /** Whether the host starts this network before the others. */
    open fun isEarlyInit(): Boolean = false

    /** A fault in the app's integration of the network, null when none. */
    open fun getIntegrationError(context: Context): String? = null

    abstract fun initMain()

    /** The host's part: called when init has not ended in time. */
    open fun onInitializeTimeout() {
        warning("Initialization timed out")
    }

    open fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent =
        throw UnsupportedOperationException("$net does not support banner size $size")

    open fun initInterstitial(info: MediationInfo): MediationAgent =
        throw UnsupportedOperationException("$net does not support interstitial ads")

    open fun initRewarded(info: MediationInfo): MediationAgent =
        throw UnsupportedOperationException("$net does not support rewarded ads")

    open fun initAppOpenAd(settings: String, manager: CASAppOpen): AppOpenAdAdapter =
        throw UnsupportedOperationException("$net does not support app open ads")

    open fun initBidding(adType: Int, info: MediationInfo, adSize: AdSize?): BiddingUnit? = null

    open fun onMuteAdSoundsChanged(muted: Boolean) {
    }

    open fun onDebugModeChanged(debug: Boolean) {
    }

    fun onInitialized(success: Boolean, error: String) {
        CASHandler.main { initListener?.onInitialized(this, success, error) }
    }

    /** The network is ready, but lets its callback return before the host goes on. */
    fun onInitializeDelayed() {
        CASHandler.post { initListener?.onInitialized(this, true, "") }
    }

    /** Holds back the init of another network until [unlockInitializeNetwork]. */
    fun lockInitializeNetwork(network: String) {
        lockedNetworks.add(network)
    }

    fun unlockInitializeNetwork(network: String) {
        lockedNetworks.remove(network)
    }

    /** The app's extra setting for the network, null when it set none. */
    fun getMetaData(key: String): String? = settings.getMetaData(key)

    /** A static field of a class of the network's SDK as text, empty when there is none. */
    fun getConstValue(className: String, fieldName: String): String = try {
        Class.forName(className).getField(fieldName).get(null)?.toString() ?: ""
    } catch (e: ReflectiveOperationException) {
        ""
    }

    fun warning(message: String) {
        android.util.Log.w("CAS", "$net: $message")
    }

    /**
     * The settings field that holds the bidding unit id of a format (1 banner, 2 interstitial,
     * 4 rewarded): "banner_rtb", "inter_rtb" or "reward_rtb"; "banner_rtbMREC" for a medium rectangle
     * when the network keeps one apart, "banner_rtbLeader" for a leaderboard likewise; null for others.
     */
    fun getRemoteField(adType: Int, adSize: AdSize?, mrecField: Boolean, leaderField: Boolean): String? =
        when (adType) {
            1 -> when {
                mrecField && adSize == AdSize.MEDIUM_RECTANGLE -> "banner_rtbMREC"
                leaderField && adSize == AdSize.LEADERBOARD -> "banner_rtbLeader"
                else -> "banner_rtb"
            }
            2 -> "inter_rtb"
            4 -> "reward_rtb"
            else -> null
        }

    /** The "banner_<key>" setting, else the "<key>" one shared by all formats. */
    fun JSONObject.bannerId(key: String): String = unitId("banner_", key)

    fun JSONObject.interId(key: String): String = unitId("inter_", key)

    fun JSONObject.rewardId(key: String): String = unitId("reward_", key)

    private fun JSONObject.unitId(prefix: String, key: String): String =
        optString(prefix + key).ifEmpty { optString(key) }.ifEmpty { throw NotFoundIDException(prefix + key) }

    /**
     * The bidding unit of the network named by the "crossMediation" setting, through which this
     * network's demand is bid; null when the setting is absent.
     */
    fun JSONObject.crossMediation(info: MediationInfo): BiddingUnit? {
        val network = optString("crossMediation")
        if (network.isEmpty()) return null
        return CrossMediationUnit(info.adType, info, network)
    }

    override fun toString() = net

    companion object {
        private val lockedNetworks = HashSet<String>()

        /** The host's part: whether a network's init is held back. */
        @JvmStatic
        fun isInitializeLocked(network: String) = network in lockedNetworks
    }
}
