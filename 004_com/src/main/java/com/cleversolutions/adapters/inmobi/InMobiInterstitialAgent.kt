/*
 * Runs an InMobi full-screen ad for both the interstitial and the rewarded placements. The ad is
 * created lazily on the main thread. It is loaded directly, or through the preload manager when a
 * bidding unit started the fetch in preload(). showAd displays it only when the SDK reports it
 * ready. The inner listener sends fetch results to the bidding unit. It maps display, dismiss and
 * reward-unlock events to shown, closed and completed.
 */
package com.cleversolutions.adapters.inmobi

import android.app.Activity
import android.content.Context
import androidx.annotation.MainThread
import com.cleversolutions.ads.mediation.MediationAgent
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.inmobi.sdk.InMobiSdk

class InMobiInterstitialAgent(
    private val placementId: Long,
    biddingUnit: InMobiBiddingUnit?
) : MediationAgent(),
    InMobiBiddingUnit.BiddingAgent {
    private var interstitial: InMobiInterstitial? = null
    private val listener: InterstitialEventListener =
        InterstitialEventListener(biddingUnit)
    override var creativeIdentifier: String? = null

    override val versionInfo: String
        get() = InMobiSdk.getVersion()

    @MainThread
    fun createInterstitial(activity: Activity): InMobiInterstitial {
        val ad = InMobiInterstitial(activity, placementId, listener)
        ad.setExtras(getPrivacyParams(this))
        interstitial = ad
        return ad
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // A previously created ad, for example from preload(), is reused.
        val ad = interstitial ?: createInterstitial(findActivity())
        // With a bidding unit, the preload manager completes the fetch already done instead of
        // starting a new request.
        if (listener.biddingUnit != null) {
            ad.preloadManager.load()
        } else {
            ad.load()
        }
    }

    override fun preload(context: Context, bidding: InMobiBiddingUnit) {
        val placement: InMobiInterstitial =
            interstitial ?: createInterstitial(context as? Activity ?: findActivity())
        placement.preloadManager.preload()
    }

    override val isShowWithoutNetwork: Boolean
        get() = false

    override val isAdCached: Boolean
        get() = super.isAdCached && interstitial != null

    override fun showAd() {
        val ad = interstitial
		// An ad that is missing or not ready fails the show instead of calling show().
		if (ad?.isReady() == true) {
            ad.show()
        } else {
            showFailed("Ad not ready")
        }
    }

    override fun disposeAd() {
        super.disposeAd()
        // Drops the reference, so the next request creates a fresh InMobiInterstitial.
        interstitial = null
    }

    private inner class InterstitialEventListener(val biddingUnit: InMobiBiddingUnit?) :
        InterstitialAdEventListener() {

        override fun onAdFetchFailed(inMobiInterstitial: InMobiInterstitial, status: InMobiAdRequestStatus) {
            biddingUnit?.onAdFailed(this@InMobiInterstitialAgent, status)
        }

        override fun onAdLoadSucceeded(ad: InMobiInterstitial, info: AdMetaInfo) {
            creativeIdentifier = info.creativeID
            onAdLoaded()
        }

        override fun onAdLoadFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {
            val error = toBiddingError(status)
            onAdFailedToLoad(error.message, error.code)
        }

        override fun onAdFetchSuccessful(ad: InMobiInterstitial, info: AdMetaInfo) {
            biddingUnit?.onAdLoaded(this@InMobiInterstitialAgent, info)
        }

        override fun onAdClicked(ad: InMobiInterstitial, map: MutableMap<Any?, Any?>) {
            this@InMobiInterstitialAgent.onAdClicked()
        }

        override fun onAdDisplayed(ad: InMobiInterstitial, info: AdMetaInfo) {
            onAdShown()
        }

        override fun onAdDisplayFailed(ad: InMobiInterstitial) {
            showFailed("Internal")
        }

        override fun onAdDismissed(ad: InMobiInterstitial) {
            onAdClosed()
        }

        override fun onRewardsUnlocked(ad: InMobiInterstitial, map: MutableMap<Any?, Any?>) {
            // The reward unlock is reported as completion of the ad.
            onAdCompleted()
        }
    }
}
