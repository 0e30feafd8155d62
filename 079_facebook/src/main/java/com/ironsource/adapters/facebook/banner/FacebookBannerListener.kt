/*
 * Forwards Facebook callbacks for one banner view to the mediation BannerAdListener. On a load it
 * passes back the AdView and layout params it was built with. Errors are classified by
 * FacebookAdapter.getLoadErrorType, and a logged impression is reported as an open.
 */
package com.ironsource.adapters.facebook.banner

import android.widget.FrameLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdView
import com.ironsource.adapters.facebook.FacebookAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.logger.IronLog.ADAPTER_CALLBACK

internal class FacebookBannerListener(
    private val listener: BannerAdListener,
    private val adView: AdView,
    private val layoutParams: FrameLayout.LayoutParams
) : AdListener {
    override fun onAdLoaded(ad: Ad) {
        ADAPTER_CALLBACK.verbose()
        listener.onAdLoadSuccess(adView, layoutParams)
    }

    override fun onError(ad: Ad, adError: AdError) {
        val errorMessage = "Failed to load, errorCode = ${adError.errorCode}, errorMessage = ${adError.errorMessage}"
        ADAPTER_CALLBACK.error(errorMessage)
        // The Facebook error code and message are passed through unchanged; only the error type is
        // translated.
        listener.onAdLoadFailed(
            FacebookAdapter.getLoadErrorType(adError), adError.errorCode, adError.errorMessage
        )
    }

    /**
     * The impression callback is the only one mapped to onAdOpened.
     */
    override fun onLoggingImpression(ad: Ad) {
        ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
    }

    override fun onAdClicked(ad: Ad) {
        ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }
}
