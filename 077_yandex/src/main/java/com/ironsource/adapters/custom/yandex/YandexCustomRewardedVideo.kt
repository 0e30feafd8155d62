package com.ironsource.adapters.custom.yandex

import android.app.Activity
import com.ironsource.adapters.custom.yandex.base.AdEventMapper
import com.ironsource.adapters.custom.yandex.base.AdRequestFactory
import com.ironsource.adapters.custom.yandex.base.AdUnitIdParser
import com.ironsource.adapters.custom.yandex.base.environment.AdEnvironmentConfigurator
import com.ironsource.adapters.custom.yandex.rewarded.RewardedAdapterEventListener
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings
import com.yandex.mobile.ads.rewarded.RewardedAd

/**
 * A custom rewarded video ad adapter for integrating Yandex Mobile Ads SDK
 * with the ironSource Mediation platform.
 *
 * @constructor Creates a [YandexCustomRewardedVideo] instance with the provided network settings.
 *
 * @param[networkSettings] The network configuration settings
 * used to initialize the rewarded video ad.
 */
class YandexCustomRewardedVideo(
    networkSettings: NetworkSettings
) : BaseRewardedVideo<YandexCustomAdapter>(networkSettings) {
    private val adRequestFactory = AdRequestFactory()
    private val adEventMapper = AdEventMapper()
    private val adUnitIdParser = AdUnitIdParser()
    private val adEnvironmentConfigurator = AdEnvironmentConfigurator()
    private var rewardedAd: RewardedAd? = null

    /**
     * Loads a rewarded video ad using the provided [AdData], [Activity], and [RewardedVideoAdListener].
     *
     * @param[adData] Contains the necessary data to configure the ad request.
     * @param[activity] The current activity context used to initialize the ad.
     * @param[rewardedAdListener] Listener to receive callbacks on ad load success or failure.
     */
    override fun loadAd(
        adData: AdData,
        activity: Activity,
        rewardedAdListener: RewardedVideoAdListener,
    ) {
        try {
            val adUnitId = adUnitIdParser.parseAdUnitId(adData)
            // A null or blank unit id is reported as 1002 and returns early, leaving any previous
            // rewardedAd untouched.
            if (adUnitId.isNullOrBlank()) {
                rewardedAdListener.onAdLoadFailed(
                    AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                    1002,
                    "Invalid ad configuration"
                )
                return
            }

            val adRequest = adRequestFactory.createRequest()
            val eventListener = RewardedAdapterEventListener(
                adEventMapper,
                rewardedAdListener
            )

            // The event listener and environment configuration must be in place before loadAd, or
            // this load's callbacks and settings would not apply.
            RewardedAd(activity).apply {
                // Assigned before loading begins and replaces any earlier ad. While the new load
                // is pending, isLoaded is false, so the ad counts as unavailable.
                rewardedAd = this
                setAdUnitId(adUnitId)
                setRewardedAdEventListener(eventListener)
                adEnvironmentConfigurator.configure(activity, this)
                loadAd(adRequest)
            }
        } catch (e: Exception) {
            // Failures thrown anywhere in parsing, setup or load start are mapped to code 1000,
            // with a possibly null message.
            rewardedAdListener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1000,
                e.message
            )
        }
    }

    /**
     * Shows the loaded rewarded video ad during the show phase.
     *
     * @param[adData] Contains the necessary data.
     * @param[rewardedAdListener] Listener to receive callbacks on ad failed to show.
     */
    override fun showAd(
        adData: AdData,
        rewardedAdListener: RewardedVideoAdListener
    ) {
        // Show is attempted only once the ad reports loaded. Otherwise the listener gets 1001.
        if (rewardedAd?.isLoaded == true) {
            rewardedAd?.show()
        }
        else {
            rewardedAdListener.onAdShowFailed(1001, "There is no available ad to show")
        }
    }

    override fun isAdAvailable(adData: AdData): Boolean {
        return rewardedAd?.isLoaded == true
    }
}
