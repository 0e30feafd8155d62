package com.ironsource.adapters.aps.banner

import android.widget.FrameLayout
import com.amazon.aps.ads.ApsAd
import com.amazon.aps.ads.listeners.ApsAdListener
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.sdk.BannerSmashListener
import com.ironsource.mediationsdk.utils.ErrorBuilder
import java.lang.ref.WeakReference

/**
 * Listener that monitors the lifecycle of the banner (apsAd), hands the banner view held by the
 * adapter in the weak reference to the mediation listener with the layout params of the requested
 * size, and notifies the mediation listener of the banner's events
 */

internal class APSBannerAdListener(uuid: String, private val listener: BannerSmashListener?,
                                   private val adapter: WeakReference<APSBannerAdapter>,
                                   private val layoutParams: FrameLayout.LayoutParams) :
    ApsAdListener {

    private val uuid: String

    init {
        this.uuid = uuid
    }

    override fun onAdLoaded(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: "+ uuid)
        // The adapter stores the view once fetchBannerAd returns; without a view there is nothing
        // to hand on, and the load is reported as failed.
        val bannerView = adapter.get()?.getBannerView()
        if (bannerView == null) {
            listener?.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError("APS banner view is missing"))
            return
        }
        listener?.onBannerAdLoaded(bannerView, layoutParams)
    }

    override fun onAdFailedToLoad(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: "+ uuid)
        listener?.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError("APS banner load failed"))
    }

    override fun onAdOpen(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: "+ uuid)
        listener?.onBannerAdScreenPresented()
    }

    override fun onImpressionFired(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: "+ uuid)
        listener?.onBannerAdShown()
    }

    override fun onAdError(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: "+ uuid)
    }

    override fun onAdClicked(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: "+ uuid)
        listener?.onBannerAdClicked()
    }

    override fun onVideoCompleted(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: "+ uuid)
    }

    override fun onAdClosed(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: "+ uuid)
        listener?.onBannerAdScreenDismissed()
    }

}
