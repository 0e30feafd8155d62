/*
 * Connects the mediation layer to the Pangle SDK for initialization, signal collection and loading
 * of banner, interstitial, rewarded, app open and native ads. initAds builds a PAGConfig from the
 * request and passes this object to PAGSdk.init as the callback, so the result comes back through
 * success and fail to initRequest. Each loadAd override builds a Pangle request that carries the
 * bid response and picks a bid or plain listener by the request's type. It then returns null and
 * leaves the outcome to that listener. fetchAdBid sends bid requests into the same loadAd
 * overrides, and privacy changes update the SDK-wide consent in PAGConfig.
 */
package com.velvovik.adapters

import com.bytedance.sdk.openadsdk.activity.single.TTLandingPageActivity
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.velvovik.adapters.pangle.PangleAppOpenBidListener
import com.velvovik.adapters.pangle.PangleAppOpenLoadListener
import com.velvovik.adapters.pangle.PangleBannerBidListener
import com.velvovik.adapters.pangle.PangleBannerLoadListener
import com.velvovik.adapters.pangle.PangleHelper
import com.velvovik.adapters.pangle.PangleInterstitialBidListener
import com.velvovik.adapters.pangle.PangleInterstitialLoadListener
import com.velvovik.adapters.pangle.PangleNativeBidListener
import com.velvovik.adapters.pangle.PangleNativeLoadListener
import com.velvovik.adapters.pangle.PangleRewardedBidListener
import com.velvovik.adapters.pangle.PangleRewardedLoadListener
import com.velvovik.adapters.pangle.PangleSignalCollector
import com.velvovik.mediation.MediationUserPrivacy
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationRtbAdapter
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

class PangleAdapter : MediationRtbAdapter(), PAGSdk.PAGInitCallback {

    override fun getSDKVersion(): String = PAGSdk.getSDKVersion()

    override fun getMinSDKVersion(): String = "8.2.0.4"

    override fun getAdapterVersion(): String = "8.2.0.4"

    override fun getActivityClass(): Class<*> = TTLandingPageActivity::class.java

    // Supported bidding modes
    override fun supportBidding(): Int = 15471

    override fun isInitialized(): Boolean = PAGSdk.isInitSuccess()

    /**
     * Stops before any SDK call when requireAppID yields null or when COPPA is flagged true. A
     * null COPPA flag is treated the same as false, so initialization goes ahead.
     */
    override fun initAds(request: MediationInitAdRequest) {
        val appID = request.requireAppID() ?: return
        if (request.privacy.isAppliesCOPPA == true) {
            request.onFailure(
                AdError(
                    2,
                    "Blocked under COPPA restrictions"
                )
            )
            return
        }
        val context = request.context
        val builder = PAGConfig.Builder()
            .appId(appID)
            .debugLog(request.isDebugLogsEnabled)
        // A null opt-out leaves consent unset on the builder. True maps to 0 and false to 1, which
        // is the same mapping onUserPrivacyChanged applies later.
        request.privacy.isOptOutSaleUS?.let {
            if (it) {
                builder.setPAConsent(0)
            } else {
                builder.setPAConsent(1)
            }
        }
        // The package name is overridden only when casId differs from the app's own package name.
        if (context.packageName != request.casId) {
            builder.setPackageName(request.casId)
        }
        request.getStrParameter("pag_config_user_data")?.let {
            builder.setUserData(it)
        }
        request.getStrParameter("pag_adx_id")?.let {
            builder.setAdxId(it)
        }
        // Because this object is the callback, the outcome of the call arrives in success or fail
        // below.
        PAGSdk.init(request.context, builder.build(), this)
    }

    override fun success() {
        initRequest.onSuccess()
    }

    /**
     * The Pangle code is converted by PangleHelper.toAdError. For example, code 10000 reaches
     * initRequest as AdError.NOT_INITIALIZED.
     */
    override fun fail(code: Int, error: String?) {
        initRequest.onFailure(PangleHelper.toAdError(code, error))
    }

    override fun collectSignals(request: MediationAdSignalRequest) {
        PangleSignalCollector(request)
            .collect()
    }

    /**
     * Banner requests with adSizeId 3 go to the base class implementation instead of Pangle. Every
     * other size is resolved by PangleHelper.getBannerSize.
     */
    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? {
        if (request.adSizeId == 3) {
            return super.loadAd(request)
        }

        // Refreshes the SDK-wide user data before each load, because PAGConfig holds one value for
        // all requests.
        PangleHelper.applyUserData(request)

        val adRequest = PAGBannerRequest(PangleHelper.getBannerSize(request))
        adRequest.setAdString(request.bidResponse)

        // Bid requests get the bid listener and all others get the load listener. The method
        // returns null because the result is reported only through that listener.
        val adLoadListener: PAGBannerAdLoadListener = if (request is MediationAdBidRequest) {
            PangleBannerBidListener(request)
        } else {
            PangleBannerLoadListener(request)
        }
        PAGBannerAd.loadAd(request.unitId, adRequest, adLoadListener)
        return null
    }

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? {
        PangleHelper.applyUserData(request)

        val adRequest = PAGInterstitialRequest()
        adRequest.setAdString(request.bidResponse)

        val adLoadListener: PAGInterstitialAdLoadListener = if (request is MediationAdBidRequest) {
            PangleInterstitialBidListener(request)
        } else {
            PangleInterstitialLoadListener(request)
        }
        PAGInterstitialAd.loadAd(request.unitId, adRequest, adLoadListener)
        return null
    }

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? {
        PangleHelper.applyUserData(request)

        val adRequest = PAGRewardedRequest()
        adRequest.setAdString(request.bidResponse)

        // A user ID from CAS targeting options is passed to Pangle under the "user_id" key. When
        // no ID is set, no extra info is attached.
        CAS.targetingOptions.getUserID()?.let {
            adRequest.setExtraInfo(HashMap<String, Any>().apply { put("user_id", it) })
        }

        val adLoadListener: PAGRewardedAdLoadListener = if (request is MediationAdBidRequest) {
            PangleRewardedBidListener(request)
        } else {
            PangleRewardedLoadListener(request)
        }
        PAGRewardedAd.loadAd(request.unitId, adRequest, adLoadListener)
        return null
    }

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader? {
        PangleHelper.applyUserData(request)

        // The app icon is written to the global PAGConfig before the load. An id of 0 means the
        // application declares no icon resource, so nothing is set in that case.
        val icon = request.context.applicationInfo.icon
        if (icon > 0) {
            PAGConfig.setAppIconId(icon)
        }

        val adRequest = PAGAppOpenRequest()
        adRequest.setTimeout(8000)
        adRequest.setAdString(request.bidResponse)

        val adLoadListener: PAGAppOpenAdLoadListener = if (request is MediationAdBidRequest) {
            PangleAppOpenBidListener(request)
        } else {
            PangleAppOpenLoadListener(request)
        }
        PAGAppOpenAd.loadAd(request.unitId, adRequest, adLoadListener)
        return null
    }

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader? {
        PangleHelper.applyUserData(request)

        val adRequest = PAGNativeRequest()
        adRequest.setAdString(request.bidResponse)

        val adLoadListener: PAGNativeAdLoadListener = if (request is MediationAdBidRequest) {
            PangleNativeBidListener(request)
        } else {
            PangleNativeLoadListener(request)
        }
        PAGNativeAd.loadAd(request.unitId, adRequest, adLoadListener)
        return null
    }

    /**
     * Ad view formats are checked first and go to the banner overload. Other formats dispatch on
     * format.value: 1 is interstitial, 2 rewarded, 3 app open and 4 native, and any other value
     * falls back to the base class. Each cast relies on the bid request object also implementing
     * the matching request type.
     */
    override fun fetchAdBid(request: MediationAdBidRequest): MediationAdLoader? {
        if (request.format.isAdView) {
            return loadAd(request as MediationBannerAdRequest)
        }
        return when (request.format.value) {
            1 -> loadAd(request as MediationInterstitialAdRequest)
            2 -> loadAd(request as MediationRewardedAdRequest)
            3 -> loadAd(request as MediationAppOpenAdRequest)
            4 -> loadAd(request as MediationNativeAdRequest)
            else -> super.fetchAdBid(request)
        }
    }

    /**
     * Applies to the running SDK through the static PAGConfig, using the same true-to-0 and
     * false-to-1 mapping as initAds. A null value leaves consent unchanged.
     */
    override fun onUserPrivacyChanged(privacy: MediationUserPrivacy) {
        privacy.isOptOutSaleUS?.let {
            PAGConfig.setPAConsent(
                if (it) 0
                else 1
            )
        }
    }
}
