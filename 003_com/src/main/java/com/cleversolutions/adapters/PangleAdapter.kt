/*
 * Connects the Pangle SDK to the mediation layer: it reads and checks the app id, starts the SDK
 * with debug and privacy flags, and builds banner, interstitial, rewarded and bidding units from
 * per-placement settings. Startup is asynchronous; the adapter passes itself as the init callback,
 * so success and fail finish what initMain begins.
 */
package com.cleversolutions.adapters

import com.bytedance.sdk.openadsdk.activity.TTLandingPageActivity
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.cleversolutions.adapters.pangle.PangleBannerAgent
import com.cleversolutions.adapters.pangle.PangleBiddingUnit
import com.cleversolutions.adapters.pangle.PangleInterstitialAgent
import com.cleversolutions.adapters.pangle.PangleRewardedAgent
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.bidding.BiddingUnit
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo

internal class PangleAdapter : MediationAdapter("Pangle"), PAGSdk.PAGInitCallback {

    override fun getVersionAndVerify(): String = PAGSdk.getSDKVersion()
    override fun getRequiredVersion() = "4.7.0.7"
    override fun getAdapterVersion() = "4.7.0.7"
    override fun getNetworkClass() = TTLandingPageActivity::class

    /**
     * Reads AppID only while appID is still empty, so a value already set is kept on later calls.
     */
    override fun prepareSettings(info: MediationInfo) {
        if (appID.isEmpty()) {
            appID = info.readSettings().optString("AppID", "")
        }
    }

    /**
     * An empty return means the settings passed; a missing app id is the only error reported.
     */
    override fun getVerifyError(): String {
        if (appID.isEmpty())
            return "App Id is empty"
        return ""
    }

    override fun initMain() {
        val config = PAGConfig.Builder()
            .appId(appID)
            .debugLog(settings.debugMode)
            .supportMultiProcess(false)
        // Each privacy flag is nullable: null leaves the Pangle setting untouched, true sends 1
        // and false sends 0.
        privacySettings.isAppliesCOPPA("Pangle")?.apply {
            if (this) config.setChildDirected(1)
            else config.setChildDirected(0)
        }
        privacySettings.hasConsentGDPR("Pangle")?.apply {
            if (this) config.setGDPRConsent(1)
            else config.setGDPRConsent(0)
        }
        privacySettings.isOutSaleCCPA("Pangle")?.apply {
            if (this) config.setDoNotSell(1)
            else config.setDoNotSell(0)
        }
        // The outcome arrives later through success or fail below, not from this call; a null
        // failure message is passed on as an empty string.
        PAGSdk.init(contextService.context, config.build(), this)
    }

    override fun success() {
        onInitializeDelayed()
    }

    override fun fail(code: Int, msg: String?) {
        onInitialized(false, msg ?: "")
    }

    /**
     * Heights below 50 fall back to the base class; a medium rectangle reads its slot from the
     * IdMREC key, every other size from Id.
     */
    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        return if (size.height < 50) super.initBanner(info, size)
        else if (size == AdSize.MEDIUM_RECTANGLE) {
            PangleBannerAgent(info.readSettings().bannerId("IdMREC"))
        } else {
            PangleBannerAgent(info.readSettings().bannerId("Id"))
        }
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        return PangleInterstitialAgent(info.readSettings().interId("Id"))
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        return PangleRewardedAgent(info.readSettings().rewardId("Id"))
    }

    /**
     * A cross-mediation unit from the settings takes priority; otherwise the remote field name
     * picks a setting, and a missing or empty slot id yields null, so no bidding unit is made.
     */
    override fun initBidding(adType: Int, info: MediationInfo, adSize: AdSize?): BiddingUnit? {
        return info.readSettings().crossMediation(info) ?: getRemoteField(adType, adSize, true, false)
            ?.let { fieldId -> info.readSettings().optString(fieldId).takeIf { it.isNotEmpty() } }
            ?.let { PangleBiddingUnit(adType, info, it) }
    }
}
