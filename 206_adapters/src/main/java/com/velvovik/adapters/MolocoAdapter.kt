/*
 * Connects the mediation framework to the Moloco SDK. initAds starts the SDK with the request's
 * app ID, and on success it applies the current privacy settings before reporting success.
 * collectSignals refreshes privacy, then asks the SDK for a bid token that becomes the request's
 * signal. Each loadAd overload, except one banner size that goes to the base class, requires a bid
 * response and passes it to a per-format loader. One shared MediationInfo goes to every SDK call,
 * and privacy goes to the SDK-wide MolocoPrivacy, so it affects every later SDK call.
 */
package com.velvovik.adapters

import com.velvovik.adapters.moloco.MolocoBannerAd
import com.velvovik.adapters.moloco.MolocoInterstitialAdLoader
import com.velvovik.adapters.moloco.MolocoNativeAdLoader
import com.velvovik.adapters.moloco.MolocoRewardedAdLoader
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
import com.moloco.sdk.BuildConfig
import com.moloco.sdk.publisher.Initialization
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.MediationInfo
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.MolocoInitStatus
import com.moloco.sdk.publisher.init.MolocoInitParams
import com.moloco.sdk.publisher.privacy.MolocoPrivacy

class MolocoAdapter : MediationAdapterBase() {

    companion object {
        private fun onInitStatus(
            adapter: MolocoAdapter,
            request: MediationInitAdRequest,
            status: MolocoInitStatus
        ) {
            // Privacy is applied only after a successful init, and before onSuccess, so the SDK
            // already holds the settings when the caller learns init succeeded.
            if (status.initialization == Initialization.SUCCESS) {
                adapter.onUserPrivacyChanged(request.privacy)
                request.onSuccess()
            } else {
                // Any status other than SUCCESS fails the init with code 7 and the SDK's own
                // description text.
                request.onFailure(
                    AdError(7, status.description)
                )
            }
        }

        private fun onSignalReady(
            request: MediationAdSignalRequest,
            signal: String,
            type: MolocoAdError.ErrorType?
        ) {
            // A null error type means the token is usable; otherwise the token is dropped and the
            // error type's description becomes the failure message.
            if (type == null) request.onSuccess(signal)
            else request.onFailure(AdError(type.description))
        }
    }

    /**
     * This one instance is passed to initialization, to token requests and to every loader created
     * below.
     */
    private val mediationInfo = MediationInfo("MAX")

    override fun getSDKVersion(): String {
        // Reads the SDK_VERSION_NAME constant from the SDK's BuildConfig class through the base
        // class helper.
        return getConstValue(BuildConfig::class.java, "SDK_VERSION_NAME")
    }

    override fun getMinSDKVersion(): String {
        return "4.9.0"
    }

    override fun getAdapterVersion(): String {
        return "4.9.0.0"
    }

    override fun getActivityClass(): Class<*> {
        return InterstitialAd::class.java
    }

    override fun supportBidding(): Int = 14383

    override fun initAds(request: MediationInitAdRequest) {
        // When requireAppID yields null, this method returns without touching the SDK and makes no
        // callback on the request itself.
        val appKey = request.requireAppID() ?: return
        val initParams = MolocoInitParams(
            request.context,
            appKey,
            mediationInfo
        )
        // The SDK callback receives only the status, so this adapter and the request are captured
        // and handed to the companion helper.
        Moloco.initialize(initParams) {
            onInitStatus(this, request, it)
        }
    }

    override fun collectSignals(request: MediationAdSignalRequest) {
        // Privacy is pushed before every token request, so the SDK holds this request's privacy
        // flags when it builds the token.
        onUserPrivacyChanged(request.privacy)
        Moloco.getBidToken(mediationInfo, request.context) { signal, error ->
            onSignalReady(request, signal, error)
        }
    }

    /**
     * Shared guard for all bidding formats: returns the request's bid response, or fails the
     * request with code 10 and returns null so the caller can return null at once without a second
     * failure callback.
     */
    private fun MediationAdUnitRequest.requireBidResponse(): String? {
        val bidResponse = bidResponse
        if (bidResponse != null) return bidResponse
        onFailure(AdError(10, "Moloco supports bidding load only"))
        return null
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? {
        // Banner size id 3 skips the bid-response check and is delegated to the base class; every
        // other banner size needs a bid response.
        if (request.adSizeId == 3) {
            return super.loadAd(request)
        }
        val bidResponse = request.requireBidResponse() ?: return null
        return MolocoBannerAd(request, mediationInfo, bidResponse)
    }

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? {
        val bidResponse = request.requireBidResponse() ?: return null
        return MolocoInterstitialAdLoader(request, mediationInfo, bidResponse)
    }

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? {
        val bidResponse = request.requireBidResponse() ?: return null
        return MolocoRewardedAdLoader(request, mediationInfo, bidResponse)
    }

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader? {
        val bidResponse = request.requireBidResponse() ?: return null
        return MolocoNativeAdLoader(request, mediationInfo, bidResponse)
    }

    /**
     * Overwrites the SDK's global privacy settings with three positional values: the result of
     * hasConsent(76), the COPPA flag and the US sale opt-out flag.
     */
    override fun onUserPrivacyChanged(privacy: MediationUserPrivacy) {
        MolocoPrivacy.setPrivacy(
            MolocoPrivacy.PrivacySettings(
                privacy.hasConsent(76),
                privacy.isAppliesCOPPA,
                privacy.isOptOutSaleUS
            )
        )
    }
}
