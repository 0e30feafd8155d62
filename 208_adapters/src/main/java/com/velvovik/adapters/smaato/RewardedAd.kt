/*
 * Adapts a Smaato rewarded interstitial to the mediation screen-ad contract. The loaded ad
 * instance arrives through onAdLoaded and is kept for showScreen. The pending request receives a
 * single success or failure. Playback events (start, click, reward, close and errors) go to the
 * base class's listener, and TTL expiry marks the ad expired.
 */
package com.velvovik.adapters.smaato

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.cleversolutions.ads.AdError
import com.smaato.sdk.rewarded.EventListener
import com.smaato.sdk.rewarded.RewardedError
import com.smaato.sdk.rewarded.RewardedInterstitialAd
import com.smaato.sdk.rewarded.RewardedRequestError

class RewardedAd(
    request: MediationRewardedAdRequest
) : MediationAdBase(), MediationScreenAd, MediationAdLoader, EventListener {

    /**
     * Kept until the first load result or destroy, so the request hears at most one outcome.
     */
    private var request: MediationRewardedAdRequest? = request
    private var rewardedAd: RewardedInterstitialAd? = null

    override fun showScreen(listener: MediationAdListener) {
        // A local copy lets the availability check and showAd use the same instance. A null ad and
        // an unavailable ad both report NOT_READY to the listener passed in, while later playback
        // events go to the base class's listener.
        val rewardedAd = rewardedAd
        if (rewardedAd?.isAvailableForPresentation == true) {
            rewardedAd.showAd()
        } else {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
        }
    }

    override fun destroy() {
        super.destroy()
        request = null
        // After this, showScreen finds no ad and reports NOT_READY.
        rewardedAd = null
    }

    override fun onAdLoaded(rewardedAd: RewardedInterstitialAd) {
        this.rewardedAd = rewardedAd
        creativeId = rewardedAd.creativeId
        request?.onSuccess(this)
        request = null
    }

    override fun onAdFailedToLoad(error: RewardedRequestError) {
        request?.onFailure(toAdError(error.rewardedError))
        request = null
    }

    override fun onAdError(rewardedAd: RewardedInterstitialAd, error: RewardedError) {
        // Errors during playback are reported as show failures, using the same mapping as load
        // errors.
        listener?.onAdFailedToShow(this, toAdError(error))
    }

    override fun onAdStarted(rewardedAd: RewardedInterstitialAd) {
        // The start of playback is what counts as the impression.
        listener?.onAdImpression(this)
    }

    override fun onAdClicked(rewardedAd: RewardedInterstitialAd) {
        listener?.onAdClicked(this)
    }

    override fun onAdReward(rewardedAd: RewardedInterstitialAd) {
        listener?.onUserEarnedReward(this)
    }

    override fun onAdClosed(rewardedAd: RewardedInterstitialAd) {
        listener?.onAdDismissed(this)
    }

    override fun onAdTTLExpired(rewardedAd: RewardedInterstitialAd) {
        setAdExpired()
    }

    // Maps a Smaato rewarded error to a CAS error; unmapped codes carry this adapter's description.
    fun toAdError(error: RewardedError): AdError {
        // For example, NETWORK_ERROR maps to NO_CONNECTION, and INVALID_REQUEST maps to code 10
        // with this adapter's toString() as the message.
        return when (error) {
            RewardedError.NO_AD_AVAILABLE -> AdError.NO_FILL
            RewardedError.INVALID_REQUEST -> AdError(10, toString())
            RewardedError.NETWORK_ERROR -> AdError.NO_CONNECTION
            RewardedError.CREATIVE_RESOURCE_EXPIRED -> AdError.EXPIRED
            else -> AdError(0, toString())
        }
    }
}
