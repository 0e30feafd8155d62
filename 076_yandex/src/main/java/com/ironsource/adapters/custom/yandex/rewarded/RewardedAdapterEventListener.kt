/*
 * Forwards Yandex rewarded ad events to an ironSource rewarded-video listener, mapping each
 * callback to one listener call. Load failures are turned into an ironSource error type and error
 * code through the error converter, with Yandex's description as the message. Impressions count as
 * ad-opened, and leaving or returning to the app is not forwarded.
 */
package com.ironsource.adapters.custom.yandex.rewarded

import androidx.annotation.Keep
import com.ironsource.adapters.custom.yandex.base.AdRequestErrorConverter
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener

internal class RewardedAdapterEventListener(
    private val adRequestErrorConverter: AdRequestErrorConverter,
    private val rewardedAdListener: RewardedVideoAdListener
) : RewardedAdEventListener {

    override fun onAdLoaded() {
        rewardedAdListener.onAdLoadSuccess()
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        val errorReason = adRequestErrorConverter.toAdapterErrorType(error)
        val errorCode = adRequestErrorConverter.toIronSourceErrorCode(error)
        rewardedAdListener.onAdLoadFailed(errorReason, errorCode, error.description)
    }

    override fun onAdShown() {
        rewardedAdListener.onAdShowSuccess()
    }

    override fun onAdDismissed() {
        rewardedAdListener.onAdClosed()
    }

    /**
     * The Reward object is dropped, so the listener learns only that a reward happened, not its
     * amount or type.
     */
    override fun onRewarded(reward: Reward) {
        rewardedAdListener.onAdRewarded()
    }

    override fun onAdClicked() {
        rewardedAdListener.onAdClicked()
    }

    override fun onLeftApplication() {
    }

    override fun onReturnedToApplication() {
    }

    @Keep
    override fun onImpression(impressionData: ImpressionData?) {
        rewardedAdListener.onAdOpened()
    }

}
