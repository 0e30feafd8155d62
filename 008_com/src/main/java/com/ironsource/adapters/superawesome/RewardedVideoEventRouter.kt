/*
 * Turns SuperAwesome's single event callback into typed rewarded-video callbacks. The SDK calls
 * onEvent with a placement id and an SAEvent, and the router passes that same id to exactly one
 * method of the RewardedVideoListener it was built with. The router keeps no state of its own: all
 * per-placement bookkeeping lives in the listener, so one router can serve any number of
 * placements.
 */
package com.ironsource.adapters.superawesome

import com.ironsource.mediationsdk.logger.IronLog
import tv.superawesome.sdk.publisher.SAEvent
import tv.superawesome.sdk.publisher.SAInterface

class RewardedVideoEventRouter(private val mListener: RewardedVideoListener) : SAInterface {

    override fun onEvent(placementId: Int, event: SAEvent?) {

        IronLog.ADAPTER_CALLBACK.verbose("event name = ${event?.name}")
        // A null event, or any SAEvent not listed here, falls into else and is dropped after
        // logging, so the listener hears nothing about it.
        when (event) {
            SAEvent.adLoaded -> {
                mListener.onRewardedVideoLoadSuccess(placementId)
            }
            SAEvent.adEmpty -> {
                mListener.onRewardedVideoNoFill(placementId)
            }
            SAEvent.adFailedToLoad -> {
                mListener.onRewardedVideoLoadFailed(placementId)
            }
            SAEvent.adShown -> {
                mListener.onRewardedVideoAdShown(placementId)
            }
            SAEvent.adFailedToShow -> {
                // The SDK event carries no reason, so a fixed message is passed on.
                mListener.onRewardedVideoShowFailed(placementId, "show failed")
            }
            SAEvent.adClicked -> {
                mListener.onRewardedVideoAdClicked(placementId)
            }
            SAEvent.adEnded -> {
                mListener.onRewardedVideoAdEnded(placementId)
            }
            SAEvent.adClosed -> {
                mListener.onRewardedVideoAdClosed(placementId)

            }
            SAEvent.adAlreadyLoaded -> {
                mListener.onRewardedVideoAdAlreadyLoaded(placementId)
            }

            else -> {}
        }
    }

    /**
     * SuperAwesomeAdapter implements this and resolves each placementId through its own listener
     * map.
     */
    interface RewardedVideoListener {
        fun onRewardedVideoLoadSuccess(placementId: Int)
        fun onRewardedVideoLoadFailed(placementId: Int)
        fun onRewardedVideoNoFill(placementId: Int)
        fun onRewardedVideoAdShown(placementId: Int)
        fun onRewardedVideoShowFailed(placementId: Int, errorMsg: String)
        fun onRewardedVideoAdClicked(placementId: Int)
        fun onRewardedVideoAdClosed(placementId: Int)
        fun onRewardedVideoAdAlreadyLoaded(placementId: Int)
        fun onRewardedVideoAdEnded(placementId: Int)
    }

}
