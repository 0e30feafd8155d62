/*
 * Adapts a TD interstitial to ironSource mediation. loadAd creates the ad, keeps it in
 * interstitialAd, forwards TD lifecycle callbacks to the mediation listener and starts loading.
 * showAd and isAdAvailable then rely on the stored ad's isReady flag. Load errors are split into
 * no-fill or internal by the SDK's no-content code.
 */
package com.ironsource.adapters.custom.brainx

import android.app.Activity

import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings
import com.td.core.TDError
import com.td.out.TDInterstitial
import com.td.out.TDInterstitialAd
import com.td.out.TDInterstitialAdListener
import com.td.out.TDInterstitialConfig

class BrainXCustomInterstitial(networkSettings: NetworkSettings) : BaseInterstitial<BrainXCustomAdapter>(networkSettings) {
    /**
     * Volatile so that a write from loadAd is seen by showAd or isAdAvailable on another thread,
     * and each load replaces the previous ad.
     */
    @Volatile
    private var interstitialAd: TDInterstitialAd? = null
    override fun loadAd(adData: AdData, activity: Activity, listener: InterstitialAdListener) {
        TDInterstitialAd(
            adData.configuration[NetworkConst.PLACEMENT_ID].toString(),
            TDInterstitialConfig()
        ).also {
            interstitialAd = it
            it.setListener(object : TDInterstitialAdListener {
                override fun onAdShowed() {
                    listener.onAdOpened()
                }

                override fun onAdDismissed() {
                    listener.onAdClosed()
                }

                override fun onAdClicked() {
                    listener.onAdClicked()
                }


                override fun onAdLoaded(ad: TDInterstitial) {
                    listener.onAdLoadSuccess()
                }

                override fun onError(error: TDError) {
                    listener.onAdLoadFailed(
                        if (error.code == TDError.AD_NO_CONTENT.code) AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL else AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                        error.code, error.msg
                    )
                }

                // Show failures the SDK raises after show() use the same listener call that showAd
                // uses when no ready ad exists.
                override fun onAdShowedFail(error: TDError) {
                    listener.onAdShowFailed(
                        error.code, error.msg
                    )
                }
            })
            it.load()
        }
    }

    override fun showAd(adData: AdData, listener: InterstitialAdListener) {
        // Shows only when an ad exists and isReady. A null ad, or one not ready, falls to the
        // elvis branch and reports AD_IS_INVALID.
        interstitialAd?.takeIf { it.isReady }?.show() ?: listener.onAdShowFailed(TDError.AD_IS_INVALID.code,TDError.AD_IS_INVALID.msg)
    }

    /**
     * Returns false when loadAd has never run, and otherwise the stored ad's isReady.
     */
    override fun isAdAvailable(adData: AdData) = interstitialAd?.isReady?:false

}
