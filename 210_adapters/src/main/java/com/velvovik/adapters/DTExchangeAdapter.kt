/*
 * Connects the mediation core to the Inneractive SDK and returns that SDK's version, activity
 * class and readiness to the core. initAds applies log level, child audience, mediation name and
 * version, and user age and gender, then starts SDK initialization with this adapter as the
 * listener. The result arrives asynchronously in onFyberMarketplaceInitialized, which pushes
 * privacy settings and then completes initRequest. Signal collection returns the SDK bidder token,
 * and each loadAd overload hands its request to BannerAdLoader, InneractiveScreenAd or the base
 * class. Privacy and mute changes are forwarded to the SDK, with privacy changes dropped until the
 * SDK reports itself initialized.
 */
package com.velvovik.adapters

import android.util.Log
import com.velvovik.adapters.dtexchange.BannerAdLoader
import com.velvovik.adapters.dtexchange.InneractiveScreenAd
import com.velvovik.mediation.MediationUserPrivacy
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity
import com.fyber.inneractive.sdk.external.BidTokenProvider
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveUserConfig
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener.FyberInitStatus

class DTExchangeAdapter : MediationAdapterBase(), OnFyberMarketplaceInitializedListener {

    override fun getSDKVersion(): String = InneractiveAdManager.getVersion()

    override fun getMinSDKVersion(): String = "8.4.3"

    override fun getAdapterVersion(): String = "8.4.3.0"

    override fun getActivityClass(): Class<*> = InneractiveFullscreenAdActivity::class.java

    override fun supportBidding(): Int {
        return 14375
    }

    override fun isInitialized(): Boolean = InneractiveAdManager.wasInitialized()

    override fun initAds(request: MediationInitAdRequest) {
        // When requireAppID yields null the method returns before any SDK setting is applied or
        // initialize is called.
        val appId = request.requireAppID() ?: return

        if (request.isDebugLogsEnabled()) {
            InneractiveAdManager.setLogLevel(Log.DEBUG)
        } else {
            InneractiveAdManager.setLogLevel(Log.INFO)
        }

        // isAppliesCOPPA is nullable, so only an explicit true marks the audience as a child; null
        // and false leave it unmarked.
        if (request.privacy.isAppliesCOPPA == true) {
            InneractiveAdManager.currentAudienceIsAChild()
        }

        // Host parameters override the defaults: without cas_mediation the name sent is "CAS", and
        // without cas_mediation_sdk_ver the CAS SDK version is reported.
        val mediation = request.getStrParameter("cas_mediation")
            ?: "CAS"
        InneractiveAdManager.setMediationName(mediation)
        val mediationVersion =
            request.getStrParameter("cas_mediation_sdk_ver") ?: CAS.getSDKVersion()
        InneractiveAdManager.setMediationVersion(mediationVersion)

        val targeting = CAS.targetingOptions
        val userConfig = InneractiveUserConfig()
        // Age is set only when the SDK's own validity check accepts it; otherwise userConfig
        // carries no age.
        if (InneractiveUserConfig.ageIsValid(targeting.age))
            userConfig.setAge(targeting.age)
        // Gender 0 is unknown, 1 is male
        if (targeting.gender != 0) {
            // Every nonzero value other than 1 maps to FEMALE, so a gender of 2 is sent as FEMALE.
            val gender = if (targeting.gender == 1)
                InneractiveUserConfig.Gender.MALE else InneractiveUserConfig.Gender.FEMALE
            userConfig.setGender(gender)
        }
        InneractiveAdManager.setUserParams(userConfig)

        // Initialization completes asynchronously, and its outcome is delivered to
        // onFyberMarketplaceInitialized because this adapter is passed as the listener.
        InneractiveAdManager.initialize(request.context, appId, this)
    }

    override fun onFyberMarketplaceInitialized(status: FyberInitStatus?) {
        // A null status or any status not listed below falls into the last branch and fails with
        // NOT_INITIALIZED.
        when (status) {
            FyberInitStatus.SUCCESSFULLY -> {
                // onUserPrivacyChanged does nothing while wasInitialized() is false, so this call
                // forwards the privacy held by initRequest before success is reported.
                onUserPrivacyChanged(initRequest.privacy)
                initRequest.onSuccess()
            }
            FyberInitStatus.INVALID_APP_ID ->
                initRequest.onFailure(AdError(10, "Invalid AppId"))
            FyberInitStatus.FAILED_NO_KITS_DETECTED ->
                initRequest.onFailure(AdError(10, "No kits detected"))
            else -> initRequest.onFailure(AdError.NOT_INITIALIZED)
        }
    }

    override fun collectSignals(request: MediationAdSignalRequest) {
        // The request always succeeds; when the SDK returns no token, an empty token is sent.
        val token = BidTokenProvider.getBidderToken() ?: ""
        request.onSuccess(token)
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? {
        // Requests with adSizeId 3 go to the base class's loadAd; every other size is loaded
        // through BannerAdLoader.
        return if (request.adSizeId == 3)
            super.loadAd(request)
        else BannerAdLoader(request)
    }

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? {
        // Interstitial and rewarded requests share InneractiveScreenAd, which decides from the
        // request format whether to attach a reward listener.
        return InneractiveScreenAd(request)
    }

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? {
        return InneractiveScreenAd(request)
    }

    override fun onUserPrivacyChanged(privacy: MediationUserPrivacy) {
        // Before initialization nothing is applied; initialization success later forwards
        // initRequest.privacy.
        if (!InneractiveAdManager.wasInitialized()) return
        // The user ID comes from the global CAS targeting options, not from the privacy argument.
        CAS.targetingOptions.userID?.let { InneractiveAdManager.setUserId(it) }
        // A consent value is applied only when it is non-null and GDPR applies.
        privacy.hasConsent(11)?.let {
            if (privacy.isAppliesGDPR)
                InneractiveAdManager.setGdprConsent(it)
        }
        privacy.consentString?.let { InneractiveAdManager.setGdprConsentString(it) }
        // The US privacy string is forwarded on every call that passes the initialization check.
        InneractiveAdManager.setUSPrivacyString(privacy.uSPrivacyString)
        // Unlike initAds, which calls currentAudienceIsAChild, this path marks the audience with
        // currentAudienceAppliesToCoppa.
        if (privacy.isAppliesCOPPA == true) {
            InneractiveAdManager.currentAudienceAppliesToCoppa()
        }
    }

    override fun onMuteAdSoundsChanged(muted: Boolean) {
        InneractiveAdManager.setMuteVideo(muted)
    }

}
