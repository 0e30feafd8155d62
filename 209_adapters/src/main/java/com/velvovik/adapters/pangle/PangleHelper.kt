/*
 * Provides shared Pangle utilities: copying user data into the global PAGConfig, choosing a
 * PAGBannerSize for a banner request, and turning Pangle error codes into AdError values for
 * failed requests.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.cleversolutions.ads.AdError

object PangleHelper {

    fun applyUserData(request: MediationAdRequest) {
        // Without the parameter, the global user data keeps whatever value was set earlier.
        val userData = request.getStrParameter("pag_config_user_data") ?: return
        PAGConfig.setUserData(userData)
    }

    fun applyAd(request: MediationAdRequest, ad: PangleAd) {
    }

    /**
     * Adaptive sizes are checked before inline sizes, and fixed sizes come last. adSizeId 1 gives
     * 728x90, 2 gives 300x250, and any other id, such as 0, gives 320x50.
     */
    fun getBannerSize(request: MediationBannerAdRequest): PAGBannerSize {
        val adSize = request.adSize
        if (adSize.isAdaptive) {
            return PAGBannerSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                request.context,
                adSize.width
            )
        }
        if (adSize.isInline) {
            return PAGBannerSize.getInlineAdaptiveBannerAdSize(adSize.width, adSize.height)
        }
        return when (request.adSizeId) {
            1 -> PAGBannerSize.BANNER_W_728_H_90
            2 -> PAGBannerSize.BANNER_W_300_H_250
            else -> PAGBannerSize.BANNER_W_320_H_50
        }
    }

    /**
     * A null request is ignored, so nothing is reported.
     */
    fun failRequest(request: MediationAdUnitRequest?, code: Int, error: String?) {
        request?.onFailure(toAdError(code, error))
    }

    // Maps Pangle error codes to mediation errors
    fun toAdError(code: Int, error: String?): AdError {
        // Unlisted codes keep the message and code in the text. For example, 40005 with the
        // message "bad" becomes AdError(10, "bad (c40005)"), 12345 becomes AdError(0, ...), and a
        // null message shows as "null".
        return when (code) {
            -16, 20001 -> AdError.NO_FILL

            -11 -> AdError.EXPIRED

            -2, 601, 602 -> AdError.NO_CONNECTION
            10000 -> AdError.NOT_INITIALIZED

            in 40000..40034 ->
                AdError(10, "$error (c$code)")
            else -> AdError(0, "$error (c$code)")
        }
    }

}
