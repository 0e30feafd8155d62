/*
 * Adapts a TD rewarded video to ironSource mediation. loadAd builds the ad from the placement id
 * and a user id taken from the ad unit data, stores it, maps TD callbacks onto the mediation
 * listener and starts loading. showAd and isAdAvailable then check the stored ad's isReady. A
 * reward success reaches mediation, but a reward failure produces no callback.
 */
package com.ironsource.adapters.custom.brainx

import android.app.Activity

import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings
import com.td.core.TDError
import com.td.out.TDRewardItem
import com.td.out.TDRewardVideo
import com.td.out.TDRewardVideoAd
import com.td.out.TDRewardVideoAdListener
import com.td.out.TDRewardVideoConfig

class BrainXCustomRewardedVideo(networkSettings: NetworkSettings) :
    BaseRewardedVideo<BrainXCustomAdapter>(networkSettings) {
    /**
     * Set by loadAd and read by showAd and isAdAvailable, and each load replaces it.
     */
    private var rewardedAd: TDRewardVideoAd? = null
    override fun loadAd(adData: AdData, activity: Activity, listener: RewardedVideoAdListener) {
        TDRewardVideoAd(
            adData.configuration[NetworkConst.PLACEMENT_ID].toString(),
            TDRewardVideoConfig(
                adData.adUnitData[NetworkConst.USER_ID].toString()
            )
        ).also {
            rewardedAd = it
            it.setListener(object : TDRewardVideoAdListener {
                override fun onAdShowedFail(error: TDError) {
                    listener.onAdShowFailed(
                        error.code,
                        error.msg
                    )
                }

                // The reward item's details are not passed on, so mediation only learns that a
                // reward happened.
                override fun onRewardedSuccess(rewardItem: TDRewardItem) {
                    listener.onAdRewarded()
                }

                override fun onAdShowed() {
                    listener.onAdOpened()
                }

                override fun onAdDismissed() {
                    listener.onAdClosed()
                }

                override fun onAdClicked() {
                    listener.onAdClicked()
                }

                override fun onRewardedFail() {
                }

                override fun onAdLoaded(ad: TDRewardVideo) {
                    listener.onAdLoadSuccess()
                }

                override fun onError(error: TDError) {
                    // No-content errors become no-fill and all other codes become internal errors,
                    // with the SDK code and message passed through.
                    listener.onAdLoadFailed(
                        if (error.code == TDError.AD_NO_CONTENT.code) AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL else AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                        error.code, error.msg
                    )
                }
            })
            it.load()
        }

    }

    override fun showAd(adData: AdData, listener: RewardedVideoAdListener) {
        // A null or not-ready ad takes the elvis branch and reports AD_IS_INVALID instead of
        // showing.
        rewardedAd?.takeIf { it.isReady }?.show() ?: listener.onAdShowFailed(TDError.AD_IS_INVALID.code,TDError.AD_IS_INVALID.msg)
    }

    /**
     * Returns false before any load, and otherwise the stored ad's readiness.
     */
    override fun isAdAvailable(adData: AdData) =rewardedAd?.isReady ?:false
}
