/*
 * Wraps a Bidstack rewarded ad as a mediation rewarded video, following the same flow as the
 * interstitial wrapper. loadAd creates a new SDK ad for the configured unit id, attaches a
 * listener that maps each SDK event onto the mediation listener given to that load, and starts
 * loading. The only extra event is the reward, which is forwarded as onAdRewarded. showAd and
 * isAdAvailable work on the ad from the latest load, and before one exists they do nothing or
 * return false.
 */
package com.ironsource.adapters.custom.bidstackads

import android.app.Activity
import com.bidstack.mobileadssdk.BidstackRewardedAd
import com.bidstack.mobileadssdk.common.BMALog
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings

class bidstackAdsCustomRewardedVideo(networkSettings: NetworkSettings) :
    BaseRewardedVideo<bidstackAdsCustomAdapter>(networkSettings) {

    /**
     * Replaced on each loadAd and null until the first load, which is why showAd and isAdAvailable
     * use safe calls.
     */
    private var rewardedAd: BidstackRewardedAd? = null;

    init {
        BMALog.d(ADAPTER_LOG_TAG, "Initializing BidstackCustomRewardedVideo")
    }

    override fun loadAd(
        adData: AdData,
        activity: Activity,
        rewardedVideoAdListener: RewardedVideoAdListener
    ) {
        BMALog.d(ADAPTER_LOG_TAG, "Loading Rewarded ad")

        // A missing adUnitId entry turns into the text "null" through toString() on a null value.
        val adUnitId = adData.getConfiguration()["adUnitId"].toString()
        rewardedAd = BidstackRewardedAd(adUnitId, activity)
        rewardedAd?.setAdListener(object : BidstackRewardedAd.AdListener() {
            override fun onAdOpened(adUnitId: String) {
                BMALog.d(ADAPTER_LOG_TAG, "$adUnitId ad opened")
                rewardedVideoAdListener.onAdOpened()
            }

            override fun onAdClosed(adUnitId: String) {
                BMALog.d(ADAPTER_LOG_TAG, "$adUnitId ad closed")
                rewardedVideoAdListener.onAdClosed()
            }

            override fun onAdVideoStarted(adUnitId: String) {
                BMALog.d(ADAPTER_LOG_TAG, "$adUnitId ad started")
                rewardedVideoAdListener.onAdStarted()
            }

            override fun onAdVideoCompleted(adUnitId: String) {
                BMALog.d(ADAPTER_LOG_TAG, "$adUnitId ad ended")
                rewardedVideoAdListener.onAdEnded()
            }

            // One impression triggers two mediation callbacks: show success first, then visible.
            override fun onAdImpression(adUnitId: String) {
                BMALog.d(ADAPTER_LOG_TAG, "$adUnitId ad show success")
                rewardedVideoAdListener.onAdShowSuccess()
                rewardedVideoAdListener.onAdVisible()
            }

            override fun onAdClicked(adUnitId: String) {
                BMALog.d(ADAPTER_LOG_TAG, "$adUnitId ad clicked")
                rewardedVideoAdListener.onAdClicked()
            }

            override fun onAdShowFailed(adUnitId: String, message: String?) {
                BMALog.d(ADAPTER_LOG_TAG, "$adUnitId ad show failed: $message")
                rewardedVideoAdListener.onAdShowFailed(4, message)
            }

            // Every load failure is mapped to the no-fill type with code 3, while show failures
            // use code 4.
            override fun onAdLoadFailed(adUnitId: String, message: String?) {
                BMALog.d(ADAPTER_LOG_TAG, "$adUnitId ad load failed: $message")
                rewardedVideoAdListener.onAdLoadFailed(
                    AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL,
                    3,
                    message
                )
            }

            override fun onAdLoaded(adUnitId: String) {
                BMALog.d(ADAPTER_LOG_TAG, "$adUnitId ad loaded")
                rewardedVideoAdListener.onAdLoadSuccess()
            }

            // The reward is forwarded on its own, and this code does not require
            // onAdVideoCompleted to have fired first.
            override fun onUserRewarded(adUnitId: String) {
                BMALog.d(ADAPTER_LOG_TAG, "$adUnitId user rewarded")
                rewardedVideoAdListener.onAdRewarded()
            }
        })

        rewardedAd?.loadAd()
    }

    /**
     * Events from showing go to the listener captured in loadAd, not to this argument.
     */
    override fun showAd(adData: AdData, rewardedVideoAdListener: RewardedVideoAdListener) {
        BMALog.d(ADAPTER_LOG_TAG, "Show Rewarded ad")
        rewardedAd?.showAd()
    }

    override fun isAdAvailable(adData: AdData): Boolean {
        return rewardedAd?.isAvailable ?: false
    }
}
