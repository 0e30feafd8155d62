/*
 * Relays Yandex banner callbacks for one BannerAdView to the ironSource BannerAdListener. On a
 * successful load, that same view goes to ironSource with layout params. On a failed load,
 * AdRequestErrorConverter turns the Yandex error into both an adapter error type and a numeric
 * code. Clicks and leaving the app are passed straight through, and each impression is reported as
 * the ad being opened.
 */
package com.ironsource.adapters.custom.yandex.banner

import android.widget.FrameLayout
import com.ironsource.adapters.custom.yandex.base.AdRequestErrorConverter
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

internal class BannerEventForwarder(
    private val adRequestErrorConverter: AdRequestErrorConverter,
    private val bannerAdListener: BannerAdListener,
    private val bannerAdView: BannerAdView
) : BannerAdEventListener {

    override fun onAdLoaded() {
        // The banner fills its container's width and takes its own height.
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        bannerAdListener.onAdLoadSuccess(bannerAdView, layoutParams)
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        val errorType = adRequestErrorConverter.toAdapterErrorType(error)
        val errorCode = adRequestErrorConverter.toIronSourceErrorCode(error)
        // The Yandex error description goes through unchanged as the failure message.
        bannerAdListener.onAdLoadFailed(errorType, errorCode, error.description)
    }

    override fun onAdClicked() {
        bannerAdListener.onAdClicked()
    }

    override fun onLeftApplication() {
        bannerAdListener.onAdLeftApplication()
    }

    override fun onReturnedToApplication() {
        // Intentionally not forwarded
    }

    override fun onImpression(impressionData: ImpressionData?) {
        // An impression is reported as the ad being opened
        bannerAdListener.onAdOpened()
    }
}
