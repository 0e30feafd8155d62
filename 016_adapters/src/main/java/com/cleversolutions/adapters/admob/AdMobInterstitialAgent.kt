/*
 * Loads one AdMob interstitial per request, holds it until it is shown or disposed, and routes its
 * full-screen events to the agent through AdMobContentCallback. The app-open and rewarded agents
 * reuse that same callback.
 */
package com.cleversolutions.adapters.admob

import com.cleversolutions.ads.mediation.MediationAgent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Interstitial from an AdMob ad unit; load errors go through handleLoadError.
 */
internal class AdMobInterstitialAgent(
    private val adUnitId: String,
    private val request: AdRequest.Builder
) : MediationAgent() {

    private var interstitialAd: InterstitialAd? = null

    override val versionInfo: String
        get() = MobileAds.getVersion().toString()

    override val creativeIdentifier: String?
        get() = interstitialAd?.responseInfo?.responseId

    /**
     * True only while the base agent reports a cache and an interstitial is held.
     */
    override val isAdCached: Boolean
        get() = super.isAdCached && interstitialAd != null

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        InterstitialAd.load(findActivity(), adUnitId, request.build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                // Attached before the ad is stored and reported, so the shown, clicked and
                // dismissed events of its first show come back to this agent.
                ad.fullScreenContentCallback = AdMobContentCallback(this@AdMobInterstitialAgent)
                interstitialAd = ad
                this@AdMobInterstitialAgent.onAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) = handleLoadError(error)
        })
    }

    override fun showAd() {
        // Without a loaded interstitial the show fails with "Ad not ready".
        val ad = interstitialAd ?: return showFailed("Ad not ready")
        ad.show(findActivity())
    }

    override fun disposeAd() {
        super.disposeAd()
        interstitialAd = null
    }
}

/**
 * Full-screen events of the interstitial, rewarded and app-open agents.
 */
internal class AdMobContentCallback(private val agent: MediationAgent) : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() = agent.onAdShown()
    /**
     * A show failure passes on only the message of the GAD error; its code is dropped.
     */
    override fun onAdFailedToShowFullScreenContent(error: AdError) = agent.showFailed(error.message)
    override fun onAdClicked() = agent.onAdClicked()
    override fun onAdDismissedFullScreenContent() = agent.onAdClosed()
}
