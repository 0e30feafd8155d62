package com.velvovik.adapters.google.wrapper

import android.content.Context
import com.velvovik.mediation.MediationNativeAdContent
import com.google.android.gms.ads.mediation.NativeAdMapper

/**
 * Hands a CAS native content to GAD: its assets, media and AdChoices views are mapped here. The CAS
 * content records impressions and clicks itself and reports them through the wrapper, so GAD does not.
 */
class GoogleNativeAdWrapper(
    context: Context,
    val wrapper: AdWrapper
) : NativeAdMapper() {

    init {
        val content = wrapper.ad as MediationNativeAdContent
        headline = content.headline
        body = content.body
        callToAction = content.callToAction
        advertiser = content.advertiser
        starRating = content.starRating
        hasVideoContent = content.hasVideoContent
        mediaContentAspectRatio = content.mediaContentAspectRatio
        mediaView = content.createMediaContentView(context)
        adChoicesContent = content.createAdChoicesContentView(context)
        overrideClickHandling = true
        overrideImpressionRecording = true
    }
}
