/*
 * Connects the InMobi SDK to the mediation layer. prepareSettings supplies the account ID, and
 * initMain hands this object to CASHandler so that run() performs setup. run() applies the debug,
 * mute and COPPA flags, starts InMobiSdk.init with GDPR extras, and then copies targeting data.
 * The SDK reports back through onInitializationComplete. After that, the init methods read
 * placement IDs from JSON settings and build the banner, interstitial, rewarded or bidding agents.
 */
package com.cleversolutions.adapters

import com.cleversolutions.adapters.inmobi.InMobiBiddingUnit
import com.cleversolutions.adapters.inmobi.InMobiBannerAgent
import com.cleversolutions.adapters.inmobi.InMobiInterstitialAgent
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.bidding.BiddingUnit
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.basement.CASHandler
import com.inmobi.ads.exceptions.SdkNotInitializedException
import com.inmobi.ads.rendering.InMobiAdActivity
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.InMobiSdk.AgeGroup
import com.inmobi.sdk.InMobiSdk.Education
import com.inmobi.sdk.InMobiSdk.Gender
import com.inmobi.sdk.SdkInitializationListener
import org.json.JSONObject
import kotlin.reflect.KClass

class InMobiAdapter : MediationAdapter("InMobi"), SdkInitializationListener,
    Runnable {

    override fun getVersionAndVerify(): String {
        return InMobiSdk.getVersion()
    }

    override fun getRequiredVersion(): String {
        return "10.1.2"
    }

    override fun getAdapterVersion(): String {
        return "10.1.2.4"
    }

    override fun getNetworkClass(): KClass<*> {
        return InMobiAdActivity::class
    }

    /**
     * Reads AccountID only while appID is empty, so the first non-empty value is kept. A missing
     * key yields an empty string, which getVerifyError then reports.
     */
    override fun prepareSettings(info: MediationInfo) {
        if (appID.isEmpty()) {
            appID = info.readSettings()
                .optString("AccountID", "")
        }
    }

    override fun getVerifyError(): String {
        return if (appID.isEmpty()) "Empty account ID" else ""
    }

    override fun initMain() {
        CASHandler.main(this)
    }

    override fun run() {
        // If setup throws, init is reported as failed and run() returns before targeting is
        // applied.
        try {
            onDebugModeChanged(settings.debugMode)
            onMuteAdSoundsChanged(settings.mutedAdSounds)
            // COPPA is applied both before and after init. applyCoppa swallows
            // SdkNotInitializedException, so a call that comes too early is skipped, and
            // onInitializationComplete applies it once more.
            applyCoppa()
            InMobiSdk.init(
                contextService.context,
                appID,
                buildConsentExtras(), this
            )
            applyCoppa()
        } catch (e: Throwable) {
            onInitialized(false, e.toString())
            return
        }
        try {
            // A non-zero age takes priority over the tagged-audience flag. For example, age 0 with
            // taggedAudience 1 sets BELOW_18 and HIGH_SCHOOL_OR_LESS, while age 25 only calls
            // setAge(25). Gender 1 maps to MALE and 2 to FEMALE; any other value sets nothing.
            CAS.targetingOptions.apply {
                if (age != 0) {
                    InMobiSdk.setAge(age)
                } else if (settings.taggedAudience == 1) {
                    InMobiSdk.setAgeGroup(AgeGroup.BELOW_18)
                    InMobiSdk.setEducation(Education.HIGH_SCHOOL_OR_LESS)
                }
                if (gender == 1) {
                    InMobiSdk.setGender(Gender.MALE)
                } else if (gender == 2) {
                    InMobiSdk.setGender(Gender.FEMALE)
                }
                location?.apply { InMobiSdk.setLocation(this) }
            }
        } catch (e: Throwable) {
            // A targeting error only logs a warning. Init is reported as failed only if the
            // warning call itself throws.
            try {
                warning(e.toString())
            } catch (error: Throwable) {
                onInitialized(false, error.toString())
            }
        }
    }

    override fun onInitializationComplete(error: Error?) {
        applyCoppa()
        // A null error means success. An error without a message reports an empty text.
        val success = error == null
        val errorText = error?.localizedMessage ?: ""
        onInitialized(success, errorText)
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        // Sizes under 50 high go to the base class, so a 32-high size never reaches InMobi.
        // getLong throws if banner_PlacementID is missing or is not numeric.
        return if (size.height < 50) super.initBanner(info, size) else
            InMobiBannerAgent(
                info.readSettings().getLong("banner_PlacementID"),
                null
            )
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        return InMobiInterstitialAgent(
            info.readSettings().getLong("inter_PlacementID"),
            null
        )
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        // Rewarded ads reuse the interstitial agent under their own placement key.
        return InMobiInterstitialAgent(
            info.readSettings().getLong("reward_PlacementID"),
            null
        )
    }

    /**
     * A cross-mediation unit, when present, is returned directly. Otherwise a null field, or an ID
     * of 0 (which optLong also returns for a missing key), means no bidding unit is created.
     */
    override fun initBidding(adType: Int, info: MediationInfo, adSize: AdSize?): BiddingUnit? {
        val settings = info.readSettings()
        settings.crossMediation(info)?.apply { return this }

        val field = getRemoteField(adType, adSize, false, false)
            ?: return null
        val placementID = settings.optLong(field)
        if (placementID == 0L) return null
        return InMobiBiddingUnit(
            adType, info,
            placementID
        )
    }

    override fun onMuteAdSoundsChanged(muted: Boolean) {
        InMobiSdk.setApplicationMuted(muted)
    }

    override fun onDebugModeChanged(debug: Boolean) {
        InMobiSdk.setLogLevel(if (debug) InMobiSdk.LogLevel.DEBUG else InMobiSdk.LogLevel.NONE)
    }

    private fun applyCoppa() {
        try {
            // A null answer leaves the SDK's age-restriction flag untouched.
            privacySettings.isAppliesCOPPA("InMobi")?.apply {
                InMobiSdk.setIsAgeRestricted(
                    this
                )
            }
        } catch (ignore: SdkNotInitializedException) {
        }
    }

    private fun buildConsentExtras(): JSONObject {
        val extras = JSONObject()
        // The consent value is stored as the string "true" or "false". When consent is unknown,
        // the extras stay empty.
        privacySettings.hasConsentGDPR("InMobi")?.apply {
            extras.put(
                "gdpr_consent_available",
                toString()
            )
        }
        return extras
    }
}
