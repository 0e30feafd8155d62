package com.ironsource.adapters.mobilefuse.banner

import android.widget.FrameLayout

import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.mobilefuse.sdk.AdError
import com.mobilefuse.sdk.MobileFuseBannerAd

/**
 * Forwards the events of one MobileFuse banner to the mediation listener of the load that created it;
 * a loaded banner is handed over with the layout params the adapter sized for it.
 */
class MobileFuseBannerListener(
    private val listener: BannerAdListener,
    private val bannerView: MobileFuseBannerAd,
    private val layoutParams: FrameLayout.LayoutParams
) : MobileFuseBannerAd.Listener {

    override fun onAdLoaded() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdLoadSuccess(bannerView, layoutParams)
    }

    override fun onAdError(error: AdError) {
        IronLog.ADAPTER_CALLBACK.verbose("error = ${error.errorMessage}")
        listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, error.errorCode, error.errorMessage)
    }

    // The banner's impression is reported as opened.
    override fun onAdRendered() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
    }

    override fun onAdClicked() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }
}
