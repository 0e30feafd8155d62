/*
 * Wraps a loaded PAGRewardedAd as a full-screen mediation ad. showScreen registers this object as
 * the interaction listener before showing, so the impression, click, reward and dismissal
 * callbacks reach the inherited listener. A failed reward is ignored.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd

class PangleRewardedAd(
    private val rewardedAd: PAGRewardedAd
) : MediationAdBase(), MediationScreenAd, PAGRewardedAdInteractionListener {

    override fun showScreen(listener: MediationAdListener) {
        rewardedAd.setAdInteractionListener(this)
        // The ad is shown on the current activity from the listener's context service, which may
        // be null.
        rewardedAd.show(listener.contextService.getActivityOrNull())
    }

    override fun onAdShowed() {
        listener?.onAdImpression(this)
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    /**
     * The reward item's contents are not passed on; only the fact that a reward was earned is
     * reported.
     */
    override fun onUserEarnedReward(reward: PAGRewardItem) {
        listener?.onUserEarnedReward(this)
    }

    override fun onUserEarnedRewardFail(code: Int, message: String?) {}

    override fun onAdDismissed() {
        listener?.onAdDismissed(this)
    }
}
