/*
 * Holds shared helpers for the Inneractive loaders: one maps SDK error codes onto mediation
 * AdError values, and the other copies impression data onto a MediationAd and notifies its
 * listener.
 */
package com.velvovik.adapters.dtexchange

import com.velvovik.mediation.core.MediationAd
import com.cleversolutions.ads.AdError
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveErrorCode

/**
 * A null code counts as no fill. Configuration-type codes carry the enum name as the message.
 * Unlisted codes become AdError with code 0 and that name.
 */
internal fun InneractiveErrorCode?.toAdError(): AdError {
    return when (this) {
        InneractiveErrorCode.NO_FILL, null -> AdError.NO_FILL

        InneractiveErrorCode.UNKNOWN_APP_ID,
        InneractiveErrorCode.INVALID_INPUT,
        InneractiveErrorCode.ERROR_CONFIGURATION_MISMATCH,
        InneractiveErrorCode.ERROR_CONFIGURATION_NO_SUCH_SPOT,
        InneractiveErrorCode.SPOT_DISABLED,
        InneractiveErrorCode.UNSUPPORTED_SPOT ->
            AdError(10, toString())

        InneractiveErrorCode.CONNECTION_TIMEOUT,
        InneractiveErrorCode.CONNECTION_ERROR,
        InneractiveErrorCode.LOAD_TIMEOUT,
        InneractiveErrorCode.IN_FLIGHT_TIMEOUT ->
            AdError.NO_CONNECTION

        InneractiveErrorCode.SDK_NOT_INITIALIZED,
        InneractiveErrorCode.SDK_NOT_INITIALIZED_OR_CONFIG_ERROR ->
            AdError.NOT_INITIALIZED

        else -> AdError(0, toString())
    }
}

internal fun MediationAd.reportImpression(impressionData: ImpressionData) {
    impressionData.creativeId?.let { setCreativeId(it) }
    // Revenue is set only for USD pricing. The value is treated as a per-impression price and
    // scaled to cost per mille, so a value of 0.002 becomes 2.0.
    if (impressionData.pricing != null && impressionData.pricing.currency == "USD") {
        setRevenuePrecision(3)
        setCostPerMille(impressionData.pricing.value * 1000)
    }
    // The listener is notified even when no pricing or creative ID was available.
    getListener()?.onAdImpression(this)
}
