package com.ironsource.adapters.custom.yandex

import android.app.Activity
import com.ironsource.adapters.custom.yandex.banner.BannerAdSizeResolver
import com.ironsource.adapters.custom.yandex.banner.BannerAdViewFactory
import com.ironsource.adapters.custom.yandex.banner.BannerEventForwarder
import com.ironsource.adapters.custom.yandex.base.AdRequestErrorConverter
import com.ironsource.adapters.custom.yandex.base.AdRequestFactory
import com.ironsource.adapters.custom.yandex.base.AdUnitIdParser
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings
import com.yandex.mobile.ads.banner.BannerAdView

/**
 * A custom banner ad adapter for integrating Yandex Mobile Ads SDK
 * with the ironSource Mediation platform.
 *
 * @constructor Creates a [YandexCustomBanner] instance with the provided network settings.
 *
 * @param[networkSettings] The network configuration settings
 * used to initialize the banner ad.
 */
class YandexCustomBanner(networkSettings: NetworkSettings?)
    : BaseBanner<YandexCustomAdapter>(networkSettings) {

    private val adRequestFactory = AdRequestFactory()
    private val adRequestErrorConverter = AdRequestErrorConverter()
    private val adUnitIdParser = AdUnitIdParser()
    private val bannerAdSizeResolver = BannerAdSizeResolver()
    private var bannerAdView: BannerAdView? = null

    /**
     * Loads a banner of the size that [ISBannerSize] asks for; the loaded view reaches the
     * [BannerAdListener] through the [BannerEventForwarder].
     *
     * @param[adData] Contains the necessary data to configure the ad request.
     * @param[activity] The current activity context used to create the banner view.
     * @param[bannerSize] The banner size that the host asks for.
     * @param[bannerAdListener] Listener to receive callbacks on ad load success or failure.
     */
    override fun loadAd(
        adData: AdData,
        activity: Activity,
        bannerSize: ISBannerSize,
        bannerAdListener: BannerAdListener
    ) {
        try {
            val adUnitId = adUnitIdParser.parseAdUnitId(adData)
            if (adUnitId.isNullOrBlank()) {
                bannerAdListener.onAdLoadFailed(
                    AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                    1002,
                    "Invalid ad configuration"
                )
                return
            }

            val adRequest = adRequestFactory.createRequest()
            BannerAdViewFactory.createBannerAdView(activity).apply {
                bannerAdView = this
                setAdUnitId(adUnitId)
                setAdSize(bannerAdSizeResolver.toAdSize(activity, bannerSize))
                setBannerAdEventListener(BannerEventForwarder(adRequestErrorConverter, bannerAdListener, this))
                loadAd(adRequest)
            }
        } catch (e: Exception) {
            bannerAdListener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1000,
                e.message
            )
        }
    }

    override fun destroyAd(adData: AdData) {
        bannerAdView?.destroy()
        bannerAdView = null
    }
}
