/*
 * Forwards Yandex interstitial ad events to an ironSource interstitial listener, one callback to
 * one callback. Load failures go through the error converter to get an ironSource error type and
 * error code, and Yandex's description is passed on as the message. Yandex impressions are
 * reported as ad-opened, while leaving and returning to the app are not forwarded.
 */
package com.ironsource.adapters.custom.yandex.interstitial

import com.ironsource.adapters.custom.yandex.base.AdRequestErrorConverter
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener

internal class InterstitialAdEventHandler(
    private val adRequestErrorConverter: AdRequestErrorConverter,
    private val interstitialAdListener: InterstitialAdListener
) : InterstitialAdEventListener {
    override fun onAdLoaded() {
        interstitialAdListener.onAdLoadSuccess()
    }

    /**
     * The converter's type mapping sends Yandex code 4 and any unlisted code to no-fill, and codes
     * 1, 2, 3 and 5 to internal.
     */
    override fun onAdFailedToLoad(error: AdRequestError) {
        val errorReason = adRequestErrorConverter.toAdapterErrorType(error)
        val errorCode = adRequestErrorConverter.toIronSourceErrorCode(error)
        interstitialAdListener.onAdLoadFailed(errorReason, errorCode, error.description)
    }

    override fun onAdShown() {
        interstitialAdListener.onAdShowSuccess()
    }

    override fun onAdDismissed() {
        interstitialAdListener.onAdClosed()
    }

    override fun onAdClicked() {
        interstitialAdListener.onAdClicked()
    }

    override fun onLeftApplication() {
    }

    override fun onReturnedToApplication() {
    }

    override fun onImpression(impressionData: ImpressionData?) {
        interstitialAdListener.onAdOpened()
    }
}
