/*
 * Routes each SAEvent the SuperAwesome SDK delivers to one RewardedVideoListener method, passing
 * the placement id through unchanged. No state is kept between events. onEvent logs the event name
 * and then uses a single when to choose the callback, so the listener receives calls in the order
 * the SDK raises them.
 */
package com.ironsource.adapters.superawesome

import com.ironsource.mediationsdk.logger.IronLog
import tv.superawesome.sdk.publisher.SAEvent
import tv.superawesome.sdk.publisher.SAInterface

class SuperAwesomeRewardedVideoListener(private val mListener: RewardedVideoListener) : SAInterface {

    interface RewardedVideoListener {
        fun onRewardedVideoLoadSuccess(placementId: Int)
        fun onRewardedVideoLoadFailed(placementId: Int)
        fun onRewardedVideoNoFill(placementId: Int)
        fun onRewardedVideoAdShown(placementId: Int)
        fun onRewardedVideoShowFailed(placementId: Int, errorMsg: String)
        fun onRewardedVideoAdClicked(placementId: Int)
        fun onRewardedVideoAdClosed(placementId: Int)
        fun onRewardedVideoAdAlreadyLoaded(placementId: Int)
        /**
         * Called for adEnded, apart from adClosed, so the end of the video and the closing of the
         * ad reach the listener as separate calls.
         */
        fun onRewardedVideoAdEnded(placementId: Int)
    }

    override fun onEvent(placementId: Int, event: SAEvent?) {
        IronLog.ADAPTER_CALLBACK.verbose("event name = ${event?.name}")

        // A null event, or any event not listed, matches no branch and ends in the empty else, so
        // only the log line records it.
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
                // The SDK callback carries no error detail, so every show failure sends this same
                // fixed message.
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

            else -> {
            }
        }
    }
}
