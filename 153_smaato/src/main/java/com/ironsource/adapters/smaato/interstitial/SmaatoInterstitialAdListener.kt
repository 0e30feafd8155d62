/*
 * Forwards Smaato interstitial SDK events to the mediation InterstitialSmashListener. On load it
 * hands the loaded ad back to the adapter through a weak reference and then reports ready. Load
 * failures and ad errors are both mapped to mediation errors. NO_AD_AVAILABLE gets a fixed code,
 * and every other error is built through ErrorBuilder. The opened and show-succeeded callbacks
 * fire on impression, not when the ad opens.
 */
package com.ironsource.adapters.smaato.interstitial

import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener
import com.ironsource.mediationsdk.utils.ErrorBuilder
import com.ironsource.mediationsdk.utils.IronSourceConstants
import com.smaato.sdk.interstitial.EventListener
import com.smaato.sdk.interstitial.InterstitialAd
import com.smaato.sdk.interstitial.InterstitialError
import com.smaato.sdk.interstitial.InterstitialRequestError

import java.lang.ref.WeakReference

class SmaatoInterstitialAdListener(
    private val mListener: InterstitialSmashListener,
    private val mAdapter: WeakReference<SmaatoInterstitialAdapter>
) : EventListener {

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        // If the adapter has already been garbage collected, the ad is dropped but ready is still
        // reported.
        mAdapter.get()?.interstitialAd = interstitialAd
        mListener.onInterstitialAdReady()
    }

    override fun onAdFailedToLoad(interstitialRequestError: InterstitialRequestError) {
        IronLog.ADAPTER_CALLBACK.verbose("Failed to load, errorCode = ${interstitialRequestError.interstitialError}")

        mListener.onInterstitialAdLoadFailed(
            when (interstitialRequestError.interstitialError) {
                // NO_AD_AVAILABLE gets the fixed code 1158 instead of the generic load-failed
                // error.
                InterstitialError.NO_AD_AVAILABLE -> {
                    IronSourceError(1158,
                        interstitialRequestError.toString())
                }
                else -> {
                    ErrorBuilder.buildLoadFailedError(interstitialRequestError.toString())
                }
            }
        )
    }

    /**
     * Every onAdError is reported as a show failure, although the log text says it may come from
     * either load or show.
     */
    override fun onAdError(interstitialAd: InterstitialAd, interstitialError: InterstitialError) {
        IronLog.ADAPTER_CALLBACK.verbose("Failed to load or show, errorCode = $interstitialError")
        mListener.onInterstitialAdShowFailed(
            when (interstitialError) {
                InterstitialError.NO_AD_AVAILABLE -> IronSourceError(
                    1158, interstitialError.toString()
                )
                else -> {
                    ErrorBuilder.buildShowFailedError(
                        IronSourceConstants.INTERSTITIAL_AD_UNIT,
                        interstitialError.toString()
                    )
                }
            }
        )
    }

    /**
     * Opening is only logged; opened is reported on impression.
     */
    override fun onAdOpened(interstitialAd: InterstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
    }

    override fun onAdImpression(interstitialAd: InterstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        // On impression, opened and then show-succeeded are sent in that order.
        mListener.onInterstitialAdOpened()
        mListener.onInterstitialAdShowSucceeded()
    }

    override fun onAdClicked(interstitialAd: InterstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        mListener.onInterstitialAdClicked()
    }

    override fun onAdClosed(interstitialAd: InterstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        mListener.onInterstitialAdClosed()
    }

    /**
     * Expiry is only logged; the ad kept on the adapter is not cleared here.
     */
    override fun onAdTTLExpired(interstitialAd: InterstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
    }
}
