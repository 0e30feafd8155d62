package com.ironsource.adapters.smaato.banner

import android.view.View
import android.widget.FrameLayout
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerSmashListener
import com.ironsource.mediationsdk.utils.ErrorBuilder
import com.smaato.sdk.banner.widget.BannerError
import com.smaato.sdk.banner.widget.BannerView

/**
 * Forwards banner SDK events to the mediation listener. The layout params given here go with every
 * loaded view.
 */
class SmaatoBannerAdListener(private val mListener: BannerSmashListener, private val mLayoutParams: FrameLayout.LayoutParams) : BannerView.EventListener {
    /**
     * Called when an ad has been successfully loaded.
     *
     * @param bannerView the banner view that loaded the ad
     */
    override fun onAdLoaded(bannerView: BannerView) {
        IronLog.ADAPTER_CALLBACK.verbose()
        mListener.onBannerAdLoaded(bannerView as View?, mLayoutParams)
    }

    /**
     * Called when an ad failed to load.
     *
     * @param bannerError details about the error
     */
    override fun onAdFailedToLoad(bannerView: BannerView, bannerError: BannerError) {
        IronLog.ADAPTER_CALLBACK.verbose("Failed to load, errorCode = $bannerError")
        // Only NO_AD_AVAILABLE is reported as a no-fill (606). Every other error becomes a generic
        // load failure.
        val ironSourceErrorObject: IronSourceError = if (bannerError === BannerError.NO_AD_AVAILABLE) {
            // 606: banner load no-fill
            IronSourceError(IronSourceError.ERROR_BN_LOAD_NO_FILL, bannerError.toString() + "")
        } else {
            ErrorBuilder.buildLoadFailedError(bannerError.toString() + "")
        }
        mListener.onBannerAdLoadFailed(ironSourceErrorObject)
    }

    /**
     * Called when an ad was shown.
     */
    override fun onAdImpression(bannerView: BannerView) {
        IronLog.ADAPTER_CALLBACK.verbose()
        // The SDK impression is reported to mediation as the banner being shown.
        mListener.onBannerAdShown()
    }

    /**
     * Called when TTL for the banner come to the end
     */
    override fun onAdTTLExpired(bannerView: BannerView) {
        // Expiry is only logged; the mediation listener is not notified.
        IronLog.ADAPTER_CALLBACK.verbose()
    }

    /**
     * Called when an ad was clicked by the user.
     */
    override fun onAdClicked(bannerView: BannerView) {
        IronLog.ADAPTER_CALLBACK.verbose()
        mListener.onBannerAdClicked()
    }
}
