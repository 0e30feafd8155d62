package com.ironsource.adapters.verve.rewarded

import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog

import net.pubnative.lite.sdk.HyBidError
import net.pubnative.lite.sdk.rewarded.HyBidRewardedAd

/**
 * Forwards the events of one HyBid rewarded ad to the mediation listener of the load that created it.
 */
class VerveRewardedListener(
    private val listener: RewardedVideoAdListener
) : HyBidRewardedAd.Listener {

    override fun onRewardedLoaded() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdLoadSuccess()
    }

    // The SDK's own error code is passed on when it gives one, otherwise 1000.
    override fun onRewardedLoadFailed(error: Throwable?) {
        val errorCode = (error as? HyBidError)?.errorCode ?: 1000
        val errorMessage = error?.message.orEmpty()
        IronLog.ADAPTER_CALLBACK.verbose("errorCode = $errorCode, errorMessage = $errorMessage")
        listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, errorCode, errorMessage)
    }

    // Opening is the moment the ad is on screen: reported as opened, then as shown.
    override fun onRewardedOpened() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
        listener.onAdShowSuccess()
    }

    override fun onRewardedClick() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }

    override fun onReward() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdRewarded()
    }

    override fun onRewardedClosed() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClosed()
    }
}
