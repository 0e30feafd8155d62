/*
 * Loads one AdMob rewarded ad per request, holds it until it is shown or disposed, and reports its
 * full-screen events through AdMobContentCallback. The reward itself is reported as completion.
 */
package com.cleversolutions.adapters.admob

import com.cleversolutions.ads.mediation.MediationAgent
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Rewarded ad from an AdMob ad unit; load errors go through handleLoadError.
 */
internal class AdMobRewardedAgent(
    private val adUnitId: String,
    private val request: AdRequest.Builder
) : MediationAgent() {

    private var rewardedAd: RewardedAd? = null

    override val versionInfo: String
        get() = MobileAds.getVersion().toString()

    override val creativeIdentifier: String?
        get() = rewardedAd?.responseInfo?.responseId

    /**
     * True only while the base agent reports a cache and a rewarded ad is held; disposeAd clears
     * the ad.
     */
    override val isAdCached: Boolean
        get() = super.isAdCached && rewardedAd != null

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        RewardedAd.load(findActivity(), adUnitId, request.build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                ad.fullScreenContentCallback = AdMobContentCallback(this@AdMobRewardedAgent)
                rewardedAd = ad
                this@AdMobRewardedAgent.onAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) = handleLoadError(error)
        })
    }

    override fun showAd() {
        // Without a loaded ad the show fails with "Ad not ready" and returns.
        val ad = rewardedAd ?: return showFailed("Ad not ready")
        // The earned reward marks the ad as completed.
        ad.show(findActivity()) { onAdCompleted() }
    }

    override fun disposeAd() {
        super.disposeAd()
        rewardedAd = null
    }
}
