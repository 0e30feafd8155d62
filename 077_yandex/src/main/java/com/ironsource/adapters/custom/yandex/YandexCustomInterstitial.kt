package com.ironsource.adapters.custom.yandex

import android.app.Activity
import com.ironsource.adapters.custom.yandex.base.AdEventMapper
import com.ironsource.adapters.custom.yandex.base.AdRequestFactory
import com.ironsource.adapters.custom.yandex.base.AdUnitIdParser
import com.ironsource.adapters.custom.yandex.base.environment.AdEnvironmentConfigurator
import com.ironsource.adapters.custom.yandex.interstitial.YandexInterstitialEventListener
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings
import com.yandex.mobile.ads.interstitial.InterstitialAd

/**
 * A custom interstitial ad adapter for integrating Yandex Mobile Ads SDK
 * with the ironSource Mediation platform.
 *
 * @constructor Creates a [YandexCustomInterstitial] instance with the provided network settings.
 *
 * @param[networkSettings] The network configuration settings
 * used to initialize the interstitial ad.
 */
class YandexCustomInterstitial(networkSettings: NetworkSettings?)
    : BaseInterstitial<YandexCustomAdapter>(networkSettings) {

    private val adRequestFactory = AdRequestFactory()
    private val adEventMapper = AdEventMapper()
    private val adUnitIdParser = AdUnitIdParser()
    private val adEnvironmentConfigurator = AdEnvironmentConfigurator()
    private var interstitialAd: InterstitialAd? = null

    /**
     * Loads an interstitial ad using the provided [AdData], [Activity], and [InterstitialAdListener].
     *
     * @param[adData] Contains the necessary data to configure the ad request.
     * @param[activity] The current activity context used to initialize the ad.
     * @param[interstitialAdListener] Listener to receive callbacks on ad load success or failure.
     */
    override fun loadAd(
        adData: AdData,
        activity: Activity,
        interstitialAdListener: InterstitialAdListener
    ) {
        try {
            val adUnitId = adUnitIdParser.parseAdUnitId(adData)
            // A null or blank unit id fails with code 1002 before any ad object is created, so an
            // earlier ad stays in interstitialAd.
            if (adUnitId.isNullOrBlank()) {
                interstitialAdListener.onAdLoadFailed(
                    AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                    1002,
                    "Invalid ad configuration"
                )
                return
            }

            val adRequest = adRequestFactory.createRequest()
            val eventListener = YandexInterstitialEventListener(
                adEventMapper,
                interstitialAdListener
            )

            // The listener and environment are set before loadAd so that this request's events and
            // settings apply to it.
            InterstitialAd(activity).apply {
                // Stored before loading starts, replacing any earlier ad. Until the new one loads,
                // isAdAvailable is false and showAd fails.
                interstitialAd = this
                setAdUnitId(adUnitId)
                setInterstitialAdEventListener(eventListener)
                adEnvironmentConfigurator.configure(activity, this)
                loadAd(adRequest)
            }
        } catch (e: Exception) {
            // Any exception while parsing, building or starting the load becomes code 1000. The
            // message may be null.
            interstitialAdListener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1000,
                e.message
            )
        }
    }

    /**
     * Displays the loaded interstitial ad during the ad show phase.
     *
     * @param[adData] Contains the necessary data.
     * @param[interstitialAdListener] Listener to receive callbacks on ad failed to show.
     */
    override fun showAd(
        adData: AdData,
        interstitialAdListener: InterstitialAdListener
    ) {
        // Only a fully loaded ad is shown. A pending, failed or never-started load reports 1001
        // instead.
        if (interstitialAd?.isLoaded == true) {
            interstitialAd?.show()
        }
        else {
            interstitialAdListener.onAdShowFailed(1001, "There is no available ad to show")
        }
    }

    override fun isAdAvailable(adData: AdData): Boolean {
        return interstitialAd?.isLoaded == true
    }
}
