/*
 * Bridges the mediation core to the Smaato SDK. initAds applies privacy settings, then starts the
 * SDK with this adapter as the initialisation listener, and those callbacks complete initRequest.
 * Each loadAd overload picks the Smaato format and hands the request to an object that receives
 * the SDK's load callbacks. When a request carries a bid response, buildRequestParams first saves
 * the bid and builds request params holding its unique id; if that yields nothing, loading stops
 * with null. initAds calls onUserPrivacyChanged, and it can be called again later to update the
 * SDK flags.
 */
package com.velvovik.adapters

import com.velvovik.adapters.smaato.BannerAd
import com.velvovik.adapters.smaato.RewardedAd
import com.velvovik.adapters.smaato.SmaatoInterstitialAd
import com.velvovik.adapters.smaato.SmaatoNativeAdLoader
import com.velvovik.mediation.MediationUserPrivacy
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.smaato.sdk.banner.ad.BannerAdSize
import com.smaato.sdk.core.Config
import com.smaato.sdk.core.SmaatoSdk
import com.smaato.sdk.core.ad.AdRequestParams
import com.smaato.sdk.core.lifecycle.Lifecycling
import com.smaato.sdk.core.log.LogLevel
import com.smaato.sdk.iahb.InAppBid
import com.smaato.sdk.iahb.InAppBiddingException
import com.smaato.sdk.iahb.SmaatoSdkInAppBidding
import com.smaato.sdk.interstitial.Interstitial
import com.smaato.sdk.interstitial.InterstitialAd
import com.smaato.sdk.nativead.NativeAd
import com.smaato.sdk.nativead.NativeAdRequest
import com.smaato.sdk.rewarded.RewardedInterstitial

class SmaatoAdapter : MediationAdapterBase(), SmaatoSdk.SmaatoSdkInitialisationListener {

    override fun getAdapterVersion(): String = "23.2.2.0"

    override fun getMinSDKVersion(): String = "23.2.2"

    override fun getSDKVersion(): String = SmaatoSdk.getVersion()

    override fun getActivityClass(): Class<*> = InterstitialAd::class.java

    override fun supportBidding(): Int = 10287

    override fun initAds(request: MediationInitAdRequest) {
        // A missing app id ends initialisation here, before any privacy flags are set or the SDK
        // is started.
        val appId = request.requireAppID() ?: return

        // Privacy flags are pushed before SmaatoSdk.init, so the SDK already has them when it
        // starts.
        onUserPrivacyChanged(request.privacy)

        val config = Config.builder()
                .setLogLevel(if (request.isDebugLogsEnabled) LogLevel.DEBUG else LogLevel.ERROR)
                .build()
        // Passing this as the listener routes the outcome to onInitialisationSuccess or
        // onInitialisationFailure below.
        SmaatoSdk.init(request.context, config, appId, this)
    }

    override fun onInitialisationSuccess() {
        initRequest.onSuccess()
    }

    override fun onInitialisationFailure(errorMessage: String?) {
        // The SDK's message, which may be null, is kept on the AdError so the cause of the failure
        // stays visible.
        initRequest.onFailure(AdError(7, errorMessage))
    }

    override fun collectSignals(request: MediationAdSignalRequest) {
        val result = SmaatoSdk.collectSignals(request.context)
        // A null signal string is passed on as an empty string, so onSuccess never receives null.
        request.onSuccess(result ?: "")
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? {
        // Maps the mediation size id to a Smaato size; size id 1, for example, yields the 728x90
        // leaderboard.
        val adSize = when(request.adSizeId) {
            0 -> BannerAdSize.XX_LARGE_320x50
            1 -> BannerAdSize.LEADERBOARD_728x90
            2 -> BannerAdSize.MEDIUM_RECTANGLE_300x250
            // Other sizes are left to the base implementation
            else -> return super.loadAd(request)
        }
        val bidResponse = request.bidResponse
        if (bidResponse != null) {
            // With a bid, loading is abandoned with null when no request params can be built;
            // without a bid, BannerAd gets null params.
            val requestParams = buildRequestParams(request) ?: return null
            return BannerAd(request, adSize, requestParams)
        }
        return BannerAd(request, adSize, null)
    }

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? {
        val bidResponse = request.bidResponse
        if (bidResponse != null) {
            val requestParams = buildRequestParams(request) ?: return null
            val ad = SmaatoInterstitialAd(request)
            // Interstitial and rewarded loads differ only in whether the saved-bid params are
            // passed. The returned object also serves as the SDK's event listener.
            Interstitial.loadAd(request.unitId, ad, requestParams)
            return ad
        }
        val ad = SmaatoInterstitialAd(request)
        Interstitial.loadAd(request.unitId, ad)
        return ad
    }

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? {
        val bidResponse = request.bidResponse
        if (bidResponse != null) {
            val requestParams = buildRequestParams(request) ?: return null
            val ad = RewardedAd(request)
            RewardedInterstitial.loadAd(request.unitId, ad, requestParams)
            return ad
        }
        val ad = RewardedAd(request)
        RewardedInterstitial.loadAd(request.unitId, ad)
        return ad
    }

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader? {
        // Native loading is tied to an activity lifecycle through Lifecycling, so without a UI
        // context nothing is loaded.
        val activity = request.requireUIContext() ?: return null

        val builder = NativeAdRequest.builder()
            .adSpaceId(request.unitId)
            .shouldReturnUrlsForImageAssets(false)
        val bidResponse = request.bidResponse
        if (bidResponse != null) {
            val requestParams = buildRequestParams(request) ?: return null
            // Only the bid's unique id is copied into the native builder, not the whole params
            // object.
            builder.uniqueUBId(requestParams.getUBUniqueId())
        }
        val ad = SmaatoNativeAdLoader(request)
        NativeAd.loadAd(Lifecycling.of(activity), builder.build(), ad)
        return ad
    }

    override fun onUserPrivacyChanged(privacy: MediationUserPrivacy) {
        // A null COPPA value leaves the SDK's COPPA and age-restriction flags untouched. True or
        // false sets both flags to that same value.
        val coppa = privacy.isAppliesCOPPA
        if (coppa != null) {
            SmaatoSdk.setCoppa(coppa)
            SmaatoSdk.setAgeRestrictedUser(coppa)
        }
        // Location collection follows the CAS targeting option on every call, whether or not COPPA
        // was set.
        SmaatoSdk.setGPSEnabled(CAS.targetingOptions.locationCollectionEnabled)
    }

    private fun buildRequestParams(request: MediationAdUnitRequest): AdRequestParams? {
        // saveBid stores the bid response and returns the unique id later used to fetch that bid's
        // ad.
        val uniqueId = try {
            SmaatoSdkInAppBidding.saveBid(InAppBid.create(request.bidResponse))
        } catch (e: InAppBiddingException) {
            // A rejected bid is reported straight to the request, so the loadAd callers only need
            // to return null.
            request.onFailure(AdError(2, e.message))
            return null
        }
        return AdRequestParams.builder()
            .setUBUniqueId(uniqueId).build()
            .takeIf { it.getUBUniqueId() != null }
    }
}
