/*
 * Adapts a Pangle rewarded ad to the mediation agent lifecycle. requestAd starts a load with this
 * agent as the load listener. A loaded ad is stored and reported as loaded, a null ad reports the
 * instance lost, and load errors go to handleLoadError. showAd attaches this agent as the
 * interaction listener before showing, so shown, dismissed and reward callbacks map to onAdShown,
 * onAdClosed and onAdCompleted. The stored ad also serves as the PangleAd and client-bidding
 * object.
 */
package com.cleversolutions.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PAGClientBidding
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.cleversolutions.ads.mediation.MediationAgent

/**
 * Mediation agent that forwards Pangle rewarded ad callbacks to the mediation lifecycle.
 */
class PangleRewardedAgent(private val slotId: String) : MediationAgent(),
    PAGRewardedAdLoadListener, PAGRewardedAdInteractionListener, PangleAdHolder {

    /**
     * Set only by handleLoadedAd; while null, showAd fails and isAdCached is false.
     */
    private var rewardedAd: PAGRewardedAd? = null

    override fun getPangleAd(): PangleAd? {
        return rewardedAd
    }

    override fun getClientBidding(): PAGClientBidding? {
        return rewardedAd
    }

    /**
     * Null when no ad is stored, the "tag_id" entry is absent, or its value is not a String.
     */
    override val creativeIdentifier: String?
        get() = rewardedAd?.mediaExtraInfo?.get("tag_id") as? String

    override val versionInfo: String
        get() = PAGSdk.getSDKVersion()

    /**
     * Sends a request to retrieve a rewarded ad.
     */
    override fun requestAd() {
        PAGRewardedAd.loadAd(slotId, PAGRewardedRequest(), this)
    }

    /**
     * True only when the base agent reports cached and an ad is stored.
     */
    override val isAdCached: Boolean
        get() = super.isAdCached && rewardedAd != null

    /**
     * Shows the loaded rewarded ad, or reports a failure if none is loaded.
     */
    override fun showAd() {
        val ad = rewardedAd
        if (ad == null) {
            showFailed("Ad not ready")
            return
        }
        // Must come before show so that show, dismiss and reward callbacks reach this agent.
        ad.setAdInteractionListener(this)
        ad.show(findActivity())
    }

    override fun onError(code: Int, message: String?) {
        handleLoadError(code, message)
    }

    fun handleLoadedAd(ad: PAGRewardedAd?) {
        // A load callback without an ad is reported as a lost instance rather than as a load
        // error.
        if (ad == null) {
            notifyInstanceLost()
            return
        }
        rewardedAd = ad
        onAdLoaded()
    }

    override fun onAdLoaded(ad: PAGRewardedAd?) {
        handleLoadedAd(ad)
    }

    override fun onAdShowed() {
        onAdShown()
    }

    override fun onAdDismissed() {
        onAdClosed()
    }

    override fun onUserEarnedReward(item: PAGRewardItem?) {
        onAdCompleted()
    }

    override fun onUserEarnedRewardFail(errCode: Int, errMsg: String?) {
    }
}
