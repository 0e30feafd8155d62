/*
 * Connects the Unity Ads SDK to the mediation framework. prepareSettings takes the game ID from
 * the "GameID" setting, and getVerifyError rejects an empty ID or an unsupported device. initMain
 * passes this object as the Runnable to CASHandler.main, so run() does the actual setup: it
 * commits mediation and privacy metadata and then calls UnityAds.initialize. The SDK's init
 * listener callbacks report the result through onInitialized. The init methods create a
 * UnityAdAgent for interstitial and rewarded ads and a UnityBannerAgent for banners.
 */
package com.cleversolutions.adapters

import android.content.Context
import com.cleversolutions.adapters.unity.UnityAdAgent
import com.cleversolutions.adapters.unity.UnityBannerAgent
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.bidding.BiddingUnit
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.basement.CASHandler
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MediationMetaData
import com.unity3d.ads.metadata.MetaData
import com.unity3d.services.ads.adunit.AdUnitActivity
import kotlin.reflect.KClass

class UnityAdapter : MediationAdapter("Unity"), IUnityAdsInitializationListener,
    Runnable {

    override fun getVersionAndVerify(): String = UnityAds.getVersion()

    override fun getRequiredVersion(): String = "4.6.0"

    override fun getAdapterVersion(): String = "4.6.0.0"

    override fun getNetworkClass(): KClass<*> = AdUnitActivity::class

    override fun prepareSettings(info: MediationInfo) {
        // The setting is read only while appID is still empty, so an ID set earlier is kept. A
        // missing key yields an empty string, which getVerifyError then reports.
        if (appID.isEmpty()) {
            appID = info.readSettings().optString("GameID", "")
        }
    }

    override fun getVerifyError(): String {
        // An empty string means no error. The checks run in order, so an empty ID is reported
        // before any support check.
        return when {
            appID.isEmpty() -> "App Id is empty"
            !UnityAds.isSupported() -> "Not supported for API"
            else -> ""
        }
    }

    override fun initMain() {
        // If the SDK is already initialized, success is reported at once and the metadata and
        // initialize steps are skipped.
        if (UnityAds.isInitialized()) {
            onInitialized(true, "")
            return
        }
        onDebugModeChanged(settings.debugMode)
        CASHandler.main(this)
    }

    override fun run() {
        try {
            val application = contextService.application

            // A failure here only logs a warning, so privacy metadata and initialization still go
            // ahead.
            try {
                // Prepare mediationMetaData
                MediationMetaData(application).apply {
                    setName("CAS")
                    setVersion(CAS.getSDKVersion())
                    commit()
                }
            } catch (e: Throwable) {
                warning(e.toString())
            }

            // Each privacy flag is written only when it is non-null. A null flag leaves that key
            // unset.
            privacySettings.hasConsentGDPR("Unity")?.also {
                setMetaData(application, "gdpr.consent", it)
            }
            privacySettings.isOutSaleCCPA("Unity")?.also {
                // The flag is inverted: being out of sale (true) is written as privacy.consent
                // false.
                setMetaData(application, "privacy.consent", !it)
            }
            setMetaData(application, "privacy.mode", "mixed")
            privacySettings.isAppliesCOPPA("Unity")?.also {
                setMetaData(application, "user.nonbehavioral", it)
            }

            // All metadata is committed before this call. The outcome arrives later through
            // onInitializationComplete or onInitializationFailed.
            UnityAds.initialize(application, appID, isDemoAdMode, this)
        } catch (e: Throwable) {
            // Only exceptions thrown synchronously during setup reach this branch.
            onInitialized(false, e.toString())
        }
    }

    override fun onInitializationComplete() {
        onInitialized(true, "")
    }

    override fun onInitializationFailed(
        error: UnityAds.UnityAdsInitializationError,
        message: String?
    ) {
        // The error enum is ignored, and a null message becomes "Unknown".
        onInitialized(false, message ?: "Unknown")
    }

    override fun initBanner(
        info: MediationInfo,
        size: AdSize
    ): MediationBannerAgent {
        // Unity serves only sizes at least 50 high, other than the medium rectangle. For example,
        // a height-50 banner goes to Unity, while a medium rectangle falls back to super.
        if (size.height >= 50 && size != AdSize.MEDIUM_RECTANGLE) {
            return UnityBannerAgent(info.readSettings().bannerId("PlacementID"))
        }
        return super.initBanner(info, size)
    }

    override fun initInterstitial(
        info: MediationInfo
    ): MediationAgent {
        return UnityAdAgent(info.readSettings().interId("PlacementID"))
    }

    override fun initRewarded(
        info: MediationInfo
    ): MediationAgent {
        return UnityAdAgent(info.readSettings().rewardId("PlacementID"))
    }

    override fun initBidding(
        adType: Int,
        info: MediationInfo,
        adSize: AdSize?
    ): BiddingUnit? {
        // adType and adSize are unused; the bidding unit comes only from the crossMediation
        // settings.
        return info.readSettings().crossMediation(info)
    }

    override fun onDebugModeChanged(isDebug: Boolean) {
        UnityAds.setDebugMode(isDebug)
    }

    /**
     * Each key is committed through its own MetaData instance, and a failure only logs a warning.
     */
    private fun setMetaData(context: Context, key: String, value: Any) {
        try {
            MetaData(context).apply {
                set(key, value)
                commit()
            }
        } catch (e: Throwable) {
            warning(e.toString())
        }
    }

}
