/*
 * Builds a Google signal request for a mediation signal request and returns the resulting signal
 * string, or an error, to it. generateSignal builds the format-specific request and hands it to
 * MobileAds, and this object receives the result through the callback overrides. Each builder gets
 * the same options as an ad request through applyRequestOptions, but without a result holder, so
 * no bridge is registered.
 */
package com.velvovik.adapters.google

import com.velvovik.adapters.google.GoogleAdUtils.applyRequestOptions
import com.velvovik.adapters.google.GoogleAdUtils.toBannerAdSize
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.cleversolutions.ads.AdError
import com.google.android.libraries.ads.mobile.sdk.MobileAds
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenSignalRequest
import com.google.android.libraries.ads.mobile.sdk.banner.BannerSignalRequest
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialSignalRequest
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeSignalRequest
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedSignalRequest
import com.google.android.libraries.ads.mobile.sdk.signal.Signal
import com.google.android.libraries.ads.mobile.sdk.signal.SignalError
import com.google.android.libraries.ads.mobile.sdk.signal.SignalGenerationCallback
import com.google.android.libraries.ads.mobile.sdk.signal.SignalRequest

class GoogleSignalGenerator(
    private val request: MediationAdSignalRequest
) : SignalGenerationCallback {

    private fun buildSignalRequest(): SignalRequest? {
        val queryInfoType =
            request.getStrParameter("query_info_type") ?: "requester_type_2"

        // Ad-view formats are checked first, so they get a banner request with a computed size
        // whatever their format value is.
        if (request.format.isAdView) {
            return BannerSignalRequest.Builder(queryInfoType).run {
                setAdUnitId(request.unitId)
                setAdSize(request.forBannerAd().toBannerAdSize())
                // applyRequestOptions returns the base builder type; the cast restores the
                // concrete builder so that build() yields a banner signal request.
                request.applyRequestOptions(this, null) as BannerSignalRequest.Builder
            }.build()
        }
        return when (request.format.value) {
            1 -> {
                InterstitialSignalRequest.Builder(queryInfoType).run {
                    setAdUnitId(request.unitId)
                    request.applyRequestOptions(this, null) as InterstitialSignalRequest.Builder
                }.build()
            }

            2 -> {
                RewardedSignalRequest.Builder(queryInfoType).run {
                    setAdUnitId(request.unitId)
                    request.applyRequestOptions(this, null) as RewardedSignalRequest.Builder
                }.build()
            }

            3 -> {
                AppOpenSignalRequest.Builder(queryInfoType).run {
                    setAdUnitId(request.unitId)
                    request.applyRequestOptions(this, null) as AppOpenSignalRequest.Builder
                }.build()
            }

            4 -> {
                NativeSignalRequest.Builder(queryInfoType).run {
                    setAdUnitId(request.unitId)
                    request.applyRequestOptions(this, null) as NativeSignalRequest.Builder
                }.build()
            }

            else -> {
                // An unsupported format is reported to the request here, and the null return makes
                // generateSignal stop without calling the SDK.
                request.onFailure(AdError(10, "Unsupported ad format"))
                null
            }
        }
    }

    fun generateSignal() {
        val signalRequest = buildSignalRequest() ?: return
        MobileAds.generateSignal(signalRequest, this)
    }

    override fun onSuccess(signal: Signal) {
        request.onSuccess(signal.signalString)
    }

    override fun onFailure(signalError: SignalError) {
        // Every signal error is reported with code 0 and the SDK message.
        request.onFailure(AdError(0, signalError.message))
    }
}
