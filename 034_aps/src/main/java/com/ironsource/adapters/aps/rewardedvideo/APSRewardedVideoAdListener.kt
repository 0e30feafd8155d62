/*
 * Bridges APS rewarded ad callbacks to the mediation layer for one load. Load success or failure
 * sets the adapter's availability flag, if the adapter can still be reached, and reports the same
 * value to the mediation listener. The impression is reported as opened then started, and video
 * completion as rewarded then ended. Clicks and closes pass straight through, while open and error
 * callbacks are only logged.
 */
package com.ironsource.adapters.aps.rewardedvideo

import com.amazon.aps.ads.ApsAd
import com.amazon.aps.ads.listeners.ApsAdListener
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener
import java.lang.ref.WeakReference

/**
 * Listener that monitors the lifecycle of the rewarded video (apsAd),
 * updates the availability on the adapter held in the weak reference
 * and notifies the mediation listener of the rewarded video's events
 */

internal class APSRewardedVideoAdListener(uuid: String, private val listener: RewardedVideoSmashListener?,
                                          private val adapter: WeakReference<APSRewardedVideoAdapter>) :
    ApsAdListener {

    private val uuid: String

    init {
        this.uuid = uuid
    }

    override fun onAdLoaded(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: "+ uuid)
        // If the adapter has been garbage collected, get() yields null and only the listener below
        // is told.
        adapter.get()?.setRewardedVideoAvailability(true)
        listener?.onRewardedVideoAvailabilityChanged(true)
    }

    override fun onAdFailedToLoad(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: "+ uuid)
        adapter.get()?.setRewardedVideoAvailability(false)
        listener?.onRewardedVideoAvailabilityChanged(false)
    }

    override fun onAdOpen(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: "+ uuid)
    }

    override fun onImpressionFired(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: "+ uuid)
        // Opened and started come from the impression callback, not from onAdOpen, which only
        // logs.
        listener?.onRewardedVideoAdOpened()
        listener?.onRewardedVideoAdStarted()
    }

    override fun onAdError(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: "+ uuid)
    }

    override fun onAdClicked(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: "+ uuid)
        listener?.onRewardedVideoAdClicked()
    }

    override fun onVideoCompleted(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: "+ uuid)
        // The reward is granted on video completion, before ended; closing the ad without
        // completing it never reaches this path.
        listener?.onRewardedVideoAdRewarded()
        listener?.onRewardedVideoAdEnded()
    }

    override fun onAdClosed(apsAd: ApsAd?) {
        IronLog.ADAPTER_CALLBACK.verbose("uuid: "+ uuid)
        listener?.onRewardedVideoAdClosed()
    }

}
