/*
 * Wraps a Bidstack interstitial as a mediation interstitial. loadAd builds a fresh SDK ad for the
 * configured unit id and attaches a listener that forwards each SDK event to the mediation
 * listener passed to that load. It then starts loading. showAd and isAdAvailable act on the ad
 * that the most recent load created, so calling them before any load shows nothing and reports the
 * ad as unavailable.
 */
package com.ironsource.adapters.custom.bidstackads

import android.app.Activity
import com.bidstack.mobileadssdk.BidstackInterstitialAd
import com.bidstack.mobileadssdk.common.BMALog
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings

class bidstackAdsCustomInterstitial(networkSettings: NetworkSettings) :
    BaseInterstitial<bidstackAdsCustomAdapter>(networkSettings) {
    /**
     * Holds the ad from the latest loadAd. Each load replaces it, and it stays null until the
     * first load.
     */
    private var interstitialAd: BidstackInterstitialAd? = null;

    init {
        BMALog.d(ADAPTER_LOG_TAG, "Initializing BidstackCustomInterstitial")
    }

    override fun loadAd(
        adData: AdData,
        activity: Activity,
        interstitialAdListener: InterstitialAdListener
    ) {
        BMALog.d(ADAPTER_LOG_TAG, "Loading Interstitial ad")

        // As with the API key, a missing adUnitId entry becomes the text "null".
        val adUnitId = adData.getConfiguration()["adUnitId"].toString()
        interstitialAd = BidstackInterstitialAd(adUnitId, activity)
        // The listener is attached before loadAd is called, so load callbacks find it in place. It
        // captures this load's listener, so all later events, including those after showAd, go
        // there.
        interstitialAd?.setAdListener(object : BidstackInterstitialAd.AdListener() {
            override fun onAdOpened(adUnitId: String) {
                BMALog.d(ADAPTER_LOG_TAG, "$adUnitId ad opened")
                interstitialAdListener.onAdOpened()
            }

            override fun onAdClosed(adUnitId: String) {
                BMALog.d(ADAPTER_LOG_TAG, "$adUnitId ad closed")
                interstitialAdListener.onAdClosed()
            }

            override fun onAdVideoStarted(adUnitId: String) {
                BMALog.d(ADAPTER_LOG_TAG, "$adUnitId ad started")
                interstitialAdListener.onAdStarted()
            }

            override fun onAdVideoCompleted(adUnitId: String) {
                BMALog.d(ADAPTER_LOG_TAG, "$adUnitId ad ended")
                interstitialAdListener.onAdEnded()
            }

            // An impression is reported as both a successful show and visibility, in that order.
            override fun onAdImpression(adUnitId: String) {
                BMALog.d(ADAPTER_LOG_TAG, "$adUnitId ad show success")
                interstitialAdListener.onAdShowSuccess()
                interstitialAdListener.onAdVisible()
            }

            override fun onAdClicked(adUnitId: String) {
                BMALog.d(ADAPTER_LOG_TAG, "$adUnitId ad clicked")
                interstitialAdListener.onAdClicked()
            }

            override fun onAdShowFailed(adUnitId: String, message: String?) {
                BMALog.d(ADAPTER_LOG_TAG, "$adUnitId ad show failed: $message")
                interstitialAdListener.onAdShowFailed(4, message)
            }

            // Every load failure is reported with the no-fill error type and code 3, whatever the
            // SDK message says.
            override fun onAdLoadFailed(adUnitId: String, message: String?) {
                BMALog.d(ADAPTER_LOG_TAG, "$adUnitId ad load failed: $message")
                interstitialAdListener.onAdLoadFailed(
                    AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL,
                    3,
                    message
                )
            }

            override fun onAdLoaded(adUnitId: String) {
                BMALog.d(ADAPTER_LOG_TAG, "$adUnitId ad loaded")
                interstitialAdListener.onAdLoadSuccess()
            }
        })

        interstitialAd?.loadAd()
    }

    /**
     * The listener argument is not used, because show events reach the listener captured in
     * loadAd. With no loaded ad, the call does nothing.
     */
    override fun showAd(adData: AdData, interstitialAdListener: InterstitialAdListener) {
        BMALog.d(ADAPTER_LOG_TAG, "Show Interstitial ad")
        interstitialAd?.showAd()
    }

    override fun isAdAvailable(adData: AdData): Boolean {
        return interstitialAd?.isAvailable ?: false
    }
}
