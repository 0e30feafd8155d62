/*
 * Connects Unity Ads to the mediation framework. It reads the game ID from network settings and
 * validates it. It initializes the Unity SDK, forwards debug and privacy settings as Unity
 * metadata, and builds banner and fullscreen agents for each placement. prepareSettings must fill
 * appID before getVerifyError and run read it. initMain hands this Runnable to CASHandler.main,
 * and run calls UnityAds.initialize with this object as listener, whose callbacks report back
 * through onInitialized. The only state kept between calls is the app ID, initError and the
 * metadata lock.
 */
package com.velvovik.adapters

import android.content.Context

import com.velvovik.adapters.unity.UnityBannerAgent
import com.velvovik.adapters.unity.UnityFullscreenAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MediationMetaData
import com.unity3d.ads.metadata.MetaData
import com.unity3d.services.ads.adunit.AdUnitActivity

import org.json.JSONObject

import kotlin.reflect.KClass

internal class UnityAdapter : MediationAdapter("Unity"), IUnityAdsInitializationListener,
    Runnable {

    /**
     * Set only in onInitializationFailed: it keeps the SDK message for INVALID_ARGUMENT failures
     * and is cleared to null for any other failure. getVerifyError returns it once the app ID and
     * support checks pass.
     */
    private var initError: String? = null
    /**
     * Serializes setMetaData so that each MetaData object is built, filled and committed without
     * another metadata write interleaving.
     */
    private val lock = Any()

    override fun getRequiredVersion() = "4.12.1"

    override fun getAdapterVersion() = "$requiredVersion.0"

    override fun getVersionAndVerify(): String = UnityAds.getVersion()

    override fun getNetworkClass(): KClass<out Any> = AdUnitActivity::class

    override fun supportBidding(): Int {
        return 2055
    }

    override fun prepareSettings(info: MediationInfo) {
        // An app ID that is already set is kept; optString yields an empty string when "GameID" is
        // missing, which getVerifyError then reports.
        if (appID.isEmpty()) {
            appID = (info.readSettings() as JSONObject).optString("GameID")
        }
    }

    override fun getVerifyError(): String? {
        // The checks run in order, so an empty app ID hides both the support check and any stored
        // init error.
        return when {
            appID.isEmpty() -> "App Id is empty"
            !UnityAds.isSupported() -> "Not supported for API"
            else -> initError
        }
    }

    override fun getIntegrationError(context: Context): String? {
        // Only advisory: returns a message when the named network is not active, and null
        // otherwise.
        if (!AdNetwork.isActiveNetwork("IronSource")) {
            return "To increase your revenue from the Unity Ads," +
                    "\nyou need to integrate the IronSource adapter"
        }
        return null
    }

    override fun isInitialized() = UnityAds.isInitialized()

    override fun initMain() {
        CASHandler.main(this)
    }

    override fun run() {
        // Any throw while reading the context, applying settings or calling initialize is reported
        // through onInitialized with the exception text, so initialization still gets a result.
        try {
            val context = contextService.application
            // A failure writing mediation metadata is only logged, and initialization continues.
            try {
                val medMetaData = MediationMetaData(context)
                medMetaData.setName("CAS")
                medMetaData.setVersion(CAS.getSDKVersion())
                medMetaData["adapter_version"] = adapterVersion
                medMetaData.commit()
            } catch (e: Throwable) {
                warning(e.toString())
            }

            // Debug mode and privacy metadata are applied before initialize, so the SDK starts
            // with them.
            onDebugModeChanged(settings.debugMode)
            onUserPrivacyChanged(privacySettings)
            UnityAds.initialize(context, appID, isDemoAdMode, this)
        } catch (e: Throwable) {
            onInitialized(e.toString())
        }
    }

    override fun onInitializationComplete() {
        onInitialized()
    }

    override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) {
        initError = if (error == UnityAds.UnityAdsInitializationError.INVALID_ARGUMENT) message else null
        // The message and error name are joined with a space, so a null message or error prints as
        // "null".
        onInitialized("$message ${error?.name}")
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        // Banners shorter than 50 use the base implementation; a height of exactly 50 gets a
        // UnityBannerAgent.
        if (size.height < 50) return super.initBanner(info, size)
        val settings = info.readSettings()
        return UnityBannerAgent(settings.bannerId("PlacementID"))
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        val settings = info.readSettings()
        return UnityFullscreenAgent(settings.interId("PlacementID"))
    }

    /**
     * Rewarded ads share the fullscreen agent with interstitials and differ only in the placement
     * key helper.
     */
    override fun initRewarded(info: MediationInfo): MediationAgent {
        val settings = info.readSettings()
        return UnityFullscreenAgent(settings.rewardId("PlacementID"))
    }

    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        val context = contextService.context
        // Each flag is written only when the privacy settings give a non-null value for Unity. The
        // CCPA value is inverted, so an out-of-sale true writes privacy.consent false.
        privacy.hasConsentGDPR("Unity")?.let {
            setMetaData(context, "gdpr.consent", it)
        }
        privacy.isOutSaleCCPA("Unity")?.let {
            setMetaData(context, "privacy.consent", !it)
        }
        privacy.isAppliesCOPPA("Unity")?.let {
            setMetaData(context, "user.nonbehavioral", it)
        }
    }

    private fun setMetaData(context: Context, category: String, value: Boolean) {
        try {
            synchronized(lock) {
                val metaData = MetaData(context)
                metaData[category] = value
                // The non-behavioral key also sets "mode" to "mixed" in the same commit.
                if (category == "user.nonbehavioral") metaData["mode"] = "mixed"
                metaData.commit()
            }
        } catch (t: Throwable) {
            warning(t.toString())
        }
    }

    override fun onDebugModeChanged(debug: Boolean) {
        UnityAds.setDebugMode(debug)
    }
}
