/*
 * Relays HyprMX rewarded-ad show events to an ironSource RewardedVideoAdListener, logging each
 * callback first. Every HyprMX callback except onAdStarted maps to exactly one mediation event.
 */
package com.ironsource.adapters.hyprmx.rewarded

import com.hyprmx.android.sdk.core.HyprMXErrors
import com.hyprmx.android.sdk.placement.HyprMXRewardedShowListener
import com.hyprmx.android.sdk.placement.Placement
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.logger.IronLog

class HyprMXRewardedListener(
    private val listener: RewardedVideoAdListener
): HyprMXRewardedShowListener {
    /**
     * Only logs, since the mediation listener is told the ad opened at impression time.
     */
    override fun onAdStarted(placement: Placement) {
        IronLog.ADAPTER_CALLBACK.verbose()
    }

    override fun onAdImpression(placement: Placement) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
    }

    /**
     * The reward name and value are dropped because onAdRewarded takes no arguments.
     */
    override fun onAdRewarded(placement: Placement, rewardName: String, rewardValue: Int) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdRewarded()
    }

    /**
     * Closing is reported the same way whether or not the viewer finished the ad.
     */
    override fun onAdClosed(placement: Placement, finished: Boolean) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClosed()
    }

    override fun onAdDisplayError(placement: Placement, hyprMXError: HyprMXErrors) {
        IronLog.ADAPTER_CALLBACK.error("onAdDisplayError $hyprMXError")
        // The error code is the enum ordinal, so it depends on HyprMXErrors constant order.
        listener.onAdShowFailed(
            hyprMXError.ordinal,
            "onAdDisplayError $hyprMXError"
        )
    }

}
