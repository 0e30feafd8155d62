/*
 * Loads and shows one rewarded interstitial from a bid response, using the same create, load and
 * show flow as the interstitial loader. The constructor asks the SDK for the ad, and the creation
 * callback loads the bid response unless destroy has already cleared the request. The load
 * callbacks answer the request at most once. showScreen shows the ad only when it is loaded, and
 * SDK show events go to the mediation listener. Reward callbacks are forwarded at most once
 * through the rewardGranted flag, and video start and completion are ignored.
 */
package com.velvovik.adapters.moloco

import com.velvovik.adapters.moloco.MolocoErrorMapper.toAdError
import com.velvovik.adapters.moloco.MolocoErrorMapper.toAdErrorFromCreate
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationSingleAdBase
import com.cleversolutions.ads.AdError
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.MediationInfo
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.RewardedInterstitialAd
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener

class MolocoRewardedAdLoader(
    request: MediationRewardedAdRequest,
    mediationInfo: MediationInfo,
    private val bidResponse: String
) : MediationSingleAdBase(),
    MediationScreenAd,
    AdLoad.Listener,
    RewardedInterstitialAdShowListener {

    companion object {
        private fun onRewardedAdCreated(
            loader: MolocoRewardedAdLoader,
            rewardedAd: RewardedInterstitialAd?,
            error: MolocoAdError.AdCreateError?
        ) {
            // With no ad, the converted create error is reported and the request is cleared so
            // later load callbacks do nothing.
            if (rewardedAd == null) {
                loader.request?.onFailure(error.toAdErrorFromCreate())
                loader.request = null
            } else if (loader.request == null) {
                rewardedAd.destroy()
            } else {
                loader.rewardedAd = rewardedAd
                rewardedAd.load(loader.bidResponse, loader)
            }
        }
    }

    private var rewardedAd: RewardedInterstitialAd? = null
    private var request: MediationRewardedAdRequest? = request
    /**
     * Once true, it stays true for this instance, so further onUserRewarded calls return early.
     */
    private var rewardGranted = false

    init {
        Moloco.createRewardedInterstitial(
            mediationInfo,
            request.unitId,
            null
        ) { rewardedAd, error ->
            onRewardedAdCreated(this, rewardedAd, error)
        }
    }

    override fun showScreen(listener: MediationAdListener) {
        this.listener = listener
        val rewardedAd = rewardedAd
        // Only a created and loaded ad is shown; otherwise the listener gets NOT_READY at once.
        if (rewardedAd?.isLoaded == true) {
            rewardedAd.show(this)
        } else {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
        }
    }

    override fun destroy() {
        super.destroy()
        request = null
        // Releases the SDK ad if creation already delivered one; a creation still pending sees the
        // cleared request and destroys its ad itself.
        rewardedAd?.destroy()
        rewardedAd = null
    }

    override fun onAdLoadSuccess(molocoAd: MolocoAd) {
        request?.onSuccess(this)
        request = null
    }

    override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
        request?.onFailure(molocoAdError.toAdError())
        request = null
    }

    override fun onAdShowSuccess(molocoAd: MolocoAd) {
        listener?.onAdImpression(this)
    }

    override fun onAdShowFailed(molocoAdError: MolocoAdError) {
        listener?.onAdFailedToShow(this, molocoAdError.toAdError())
    }

    override fun onAdClicked(molocoAd: MolocoAd) {
        listener?.onAdClicked(this)
    }

    /**
     * Video start and completion are not forwarded; the reward reaches the listener only through
     * onUserRewarded.
     */
    override fun onRewardedVideoStarted(molocoAd: MolocoAd) {
    }

    override fun onRewardedVideoCompleted(molocoAd: MolocoAd) {
    }

    override fun onUserRewarded(molocoAd: MolocoAd) {
        // Reward is reported only once per ad
        if (rewardGranted) return
        // The flag is set before the listener call, so a repeated SDK callback made during
        // onUserEarnedReward already returns early.
        rewardGranted = true
        listener?.onUserEarnedReward(this)
    }

    override fun onAdHidden(molocoAd: MolocoAd) {
        listener?.onAdDismissed(this)
    }
}
