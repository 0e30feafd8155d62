/*
 * Shared helpers that turn mediation requests into Google SDK requests and turn Google results
 * back into mediation values. applyRequestOptions fills any request builder with privacy flags,
 * string parameters and global targeting, and both ad loading and signal generation use it.
 * toBannerAdSize picks a banner size and toAdError maps load errors. For ads that have been shown,
 * handleAdValue copies revenue into the MediationAd and notifyImpression reports the impression,
 * either at once or after a delay.
 */
package com.velvovik.adapters.google

import android.os.Bundle
import com.velvovik.adapters.google.core.AdResultHolder
import com.velvovik.adapters.google.core.GoogleMediationHelper
import com.velvovik.adapters.google.wrapper.AdWrapper
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.debug
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.AdValue
import com.google.android.libraries.ads.mobile.sdk.common.BaseRequestBuilder
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.common.PrecisionType
import java.lang.ref.WeakReference

internal object GoogleAdUtils {

    /**
     * Passing a non-null holder lets applyRequestOptions attach a bridge to it, so this must run
     * before the load whose callback reads that bridge.
     */
    fun MediationAdUnitRequest.createAdRequest(adResultHolder: AdResultHolder?): AdRequest {
        val builder = AdRequest.Builder(unitId)
        applyRequestOptions(builder, adResultHolder)
        return builder.build()
    }

    /**
     * Adaptive is checked before inline, and only then the size id. For example, a fixed size with
     * adSizeId 2 gives MEDIUM_RECTANGLE, while any id other than 1 or 2 falls back to BANNER.
     */
    fun MediationBannerAdRequest.toBannerAdSize(): AdSize {
        val requestedSize = adSize
        if (requestedSize.isAdaptive) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                context,
                requestedSize.width
            )
        }
        if (requestedSize.isInline) {
            return AdSize.getInlineAdaptiveBannerAdSize(requestedSize.width, requestedSize.height)
        }

        return when (adSizeId) {
            1 -> AdSize.LEADERBOARD
            2 -> AdSize.MEDIUM_RECTANGLE
            else -> AdSize.BANNER
        }
    }

    fun MediationAdUnitRequest.applyRequestOptions(
        builder: BaseRequestBuilder,
        adResultHolder: AdResultHolder?
    ): BaseRequestBuilder {
        // The number is only an initial capacity; the bundle grows if more keys are added.
        val extras = Bundle(6)

        // The explicit comparison with false means an unknown (null) consent adds no "npa" flag;
        // only a definite refusal does.
        if (privacy.hasConsent(0) == false) {
            extras.putString("npa", "1")
        }

        // The rdp value is sent only when the opt-out state is known: true becomes 1 and false
        // becomes 0.
        privacy.isOptOutSaleUS?.let { rdp ->
            extras.putInt("rdp", if (rdp) 1 else 0)
        }

        getStrParameter("gad_request_agent")?.let { requestAgent ->
            builder.setRequestAgent(requestAgent)
        }

        getStrParameter("placement_req_id")?.let { placementReqId ->
            extras.putString("placement_req_id", placementReqId)
        }

        getStrParameter("google_max_ad_content_rating")?.let { maxAdContentRating ->
            extras.putString("max_ad_content_rating", maxAdContentRating)
        }

        CAS.targetingOptions.keywords?.forEach { keyword ->
            builder.addKeyword(keyword)
        }
        CAS.targetingOptions.contentUrl?.let { contentUrl ->
            builder.setContentUrl(contentUrl)
        }

        // The extras bundle is attached only when at least one key was added above, so requests
        // without privacy or parameter data carry no Google extras.
        if (extras.size() > 0) {
            builder.setGoogleExtrasBundle(extras)
        }

        // A bridge is registered only when a holder is given and the unit label starts with
        // "Core". Signal generation passes null, so it never registers one.
        if (adResultHolder != null && unitLabel.startsWith("Core")) {
            adResultHolder.bridge = GoogleMediationHelper.registerRequest(this, builder)
        }

        return builder
    }

    /**
     * NO_FILL and NETWORK_ERROR map to shared constants. The listed request, response and setup
     * errors map to code 10, and every other code maps to 0; both of those keep the SDK message.
     */
    internal fun LoadAdError.toAdError(): AdError {
        return when (code) {
            LoadAdError.ErrorCode.NO_FILL -> AdError.NO_FILL

            LoadAdError.ErrorCode.NETWORK_ERROR -> AdError.NO_CONNECTION

            LoadAdError.ErrorCode.INVALID_REQUEST,
            LoadAdError.ErrorCode.REQUEST_ID_MISMATCH,
            LoadAdError.ErrorCode.APP_ID_MISSING,
            LoadAdError.ErrorCode.INVALID_AD_RESPONSE,
            LoadAdError.ErrorCode.AD_RESPONSE_ALREADY_USED,
            LoadAdError.ErrorCode.NOT_FOUND -> AdError(10, message)
            else -> AdError(0, message)
        }
    }

    /**
     * Revenue from the wrapper is applied first. Precise revenue (1) reports the impression at
     * once. Otherwise the ad is held only weakly until the timeout, so an ad that is collected in
     * the meantime reports no impression.
     */
    internal fun MediationAd.notifyImpression(adWrapper: AdWrapper?) {
        adWrapper?.let {
            handleAdValue(null, it)
        }
        // Precision 1 is precise revenue
        if (revenuePrecision == 1)
            listener?.onAdImpression(this)
        else if (listener != null) {
            // Impression event is reported after a delay
            val weakAd = WeakReference(this)
            CASHandler.main(GoogleMediationHelper.timeout) {
                notifyImpressionDelayed(weakAd)
            }
        }
    }

    private fun notifyImpressionDelayed(weakAd: WeakReference<MediationAd>) {
        // Nothing is reported if the ad was collected or its listener was cleared before the delay
        // ran out.
        val ad = weakAd.get() ?: return
        val logListener = ad.listener ?: return
        if (MediationAdFactory.isDevLogsEnabled)
            logListener.debug(
                "(D) Auto impression after delay",
                2
            )
        logListener.onAdImpression(ad)
    }

    /**
     * Wrapper data takes priority, and the AdValue is used only when there is no wrapper. Only the
     * revenue is updated here; notifyImpression reports the impression.
     */
    internal fun MediationAd.handleAdValue(value: AdValue?, adWrapper: AdWrapper?) {
        if (adWrapper != null) {
            val adInfo = adWrapper.getMediationAd()
            revenuePrecision = adInfo.revenuePrecision
            costPerMille = adInfo.costPerMille
            creativeId = adInfo.creativeId
        } else if (value != null) {
            // PRECISE becomes 1, ESTIMATED becomes 3, and any other type becomes 0, which the
            // check below rejects.
            val precision = when (value.precisionType) {
                PrecisionType.PRECISE ->
                    1
                PrecisionType.ESTIMATED ->
                    3
                else ->
                    0
            }
            // Only USD values with a known precision are accepted. For example, a valueMicros of
            // 2500 gives a costPerMille of 2500 / 1000.0 = 2.5.
            if (value.currencyCode == "USD" && precision != 0) {
                revenuePrecision = precision
                costPerMille = value.valueMicros / 1000.0
                if (MediationAdFactory.isDevLogsEnabled)
                    listener?.debug(
                        "(D) Refresh revenue " + value.valueMicros,
                        2
                    )
            } else {
                listener?.debug(
                    "Invalid Ad value " + value.currencyCode +
                            " precision code " + precision,
                    5
                )
            }
        } else {
            // This branch is reached only when neither a wrapper nor a value is supplied;
            // notifyImpression never takes it, because it passes a non-null wrapper.
            listener?.debug(
                "Invalid internal logic: Ad value cannot be null",
                5
            )
        }
    }
}
