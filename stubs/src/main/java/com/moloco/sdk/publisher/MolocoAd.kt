// Stand-in for the Moloco SDK's loaded ad info and its load and show callbacks (an ad service, not rebuilt).
package com.moloco.sdk.publisher

class MolocoAd(val networkName: String, val adUnitId: String, val revenue: Float?)

interface AdLoad {
    fun load(bidResponseJson: String, listener: Listener?)

    val isLoaded: Boolean

    interface Listener {
        fun onAdLoadSuccess(molocoAd: MolocoAd)

        fun onAdLoadFailed(molocoAdError: MolocoAdError)
    }
}

interface AdShowListener {
    fun onAdShowSuccess(molocoAd: MolocoAd)

    fun onAdShowFailed(molocoAdError: MolocoAdError)

    fun onAdClicked(molocoAd: MolocoAd)

    fun onAdHidden(molocoAd: MolocoAd)
}

interface BannerAdShowListener : AdShowListener

interface InterstitialAdShowListener : AdShowListener

interface RewardedInterstitialAdShowListener : AdShowListener {
    fun onRewardedVideoStarted(molocoAd: MolocoAd)

    fun onRewardedVideoCompleted(molocoAd: MolocoAd)

    fun onUserRewarded(molocoAd: MolocoAd)
}
