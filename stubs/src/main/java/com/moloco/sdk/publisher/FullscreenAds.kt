// Stand-in for the Moloco SDK's interstitial and rewarded ads (an ad service, not rebuilt): they load
// from a bid response; show plays them to the end: shown, (video started, completed, reward,) hidden.
package com.moloco.sdk.publisher

class InterstitialAd internal constructor(private val adUnitId: String) : AdLoad {
    private val bid = BidLoad(adUnitId)

    override val isLoaded: Boolean
        get() = bid.loaded

    override fun load(bidResponseJson: String, listener: AdLoad.Listener?) = bid.load(bidResponseJson, listener)

    fun show(listener: InterstitialAdShowListener?) {
        Moloco.main.post {
            if (!bid.loaded) {
                listener?.onAdShowFailed(MolocoAdError("Moloco", adUnitId, MolocoAdError.ErrorType.AD_SHOW_ERROR_NOT_LOADED))
                return@post
            }
            bid.loaded = false
            // No ad appears here: success and hidden come straight after each other in one
            // main-looper task, whereas Moloco reports hidden only once the user closes its
            // full-screen ad.
            listener?.onAdShowSuccess(bid.ad())
            listener?.onAdHidden(bid.ad())
        }
    }

    fun destroy() {
        bid.loaded = false
    }
}

class RewardedInterstitialAd internal constructor(private val adUnitId: String) : AdLoad {
    private val bid = BidLoad(adUnitId)

    override val isLoaded: Boolean
        get() = bid.loaded

    override fun load(bidResponseJson: String, listener: AdLoad.Listener?) = bid.load(bidResponseJson, listener)

    fun show(listener: RewardedInterstitialAdShowListener?) {
        Moloco.main.post {
            if (!bid.loaded) {
                listener?.onAdShowFailed(MolocoAdError("Moloco", adUnitId, MolocoAdError.ErrorType.AD_SHOW_ERROR_NOT_LOADED))
                return@post
            }
            bid.loaded = false
            val ad = bid.ad()
            listener?.onAdShowSuccess(ad)
            listener?.onRewardedVideoStarted(ad)
            listener?.onRewardedVideoCompleted(ad)
            listener?.onUserRewarded(ad)
            listener?.onAdHidden(ad)
        }
    }

    fun destroy() {
        bid.loaded = false
    }
}
