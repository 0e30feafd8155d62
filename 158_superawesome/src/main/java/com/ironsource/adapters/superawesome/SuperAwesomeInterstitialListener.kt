/*
 * Turns each SAEvent that the SuperAwesome SDK reports through its SAInterface callback into one
 * call on the InterstitialListener given at construction, passing the placement id through
 * unchanged. The class holds no state between events. onEvent logs the event name and then uses a
 * single when to pick the matching callback, so the listener gets calls in the order the SDK
 * delivers events.
 */
package com.ironsource.adapters.superawesome

import com.ironsource.mediationsdk.logger.IronLog
import tv.superawesome.sdk.publisher.SAEvent
import tv.superawesome.sdk.publisher.SAInterface

class SuperAwesomeInterstitialListener(private val mListener: InterstitialListener) : SAInterface {

    interface InterstitialListener {
        fun onInterstitialLoadSuccess(placementId: Int)
        fun onInterstitialLoadFailed(placementId: Int)
        fun onInterstitialNoFill(placementId: Int)
        fun onInterstitialAdShown(placementId: Int)
        fun onInterstitialShowFailed(placementId: Int, errorMsg: String)
        fun onInterstitialAdClicked(placementId: Int)
        fun onInterstitialAdClosed(placementId: Int)
        fun onInterstitialAdAlreadyLoaded(placementId: Int)
    }

    override fun onEvent(placementId: Int, event: SAEvent?) {
        IronLog.ADAPTER_CALLBACK.verbose("event name = ${event?.name}")

        // Events that have no branch here, such as adEnded, and a null event reach the empty else
        // and are dropped, so only the log line above records them.
        when (event) {
            SAEvent.adLoaded -> {
                mListener.onInterstitialLoadSuccess(placementId)
            }

            SAEvent.adEmpty -> {
                mListener.onInterstitialNoFill(placementId)
            }

            SAEvent.adFailedToLoad -> {
                mListener.onInterstitialLoadFailed(placementId)
            }

            SAEvent.adShown -> {
                mListener.onInterstitialAdShown(placementId)
            }

            SAEvent.adFailedToShow -> {
                // onEvent receives only a placement id and an event, with no error detail, so
                // every show failure passes the same fixed text.
                mListener.onInterstitialShowFailed(placementId, "show failed")
            }

            SAEvent.adClicked -> {
                mListener.onInterstitialAdClicked(placementId)
            }

            SAEvent.adClosed -> {
                mListener.onInterstitialAdClosed(placementId)
            }

            SAEvent.adAlreadyLoaded -> {
                mListener.onInterstitialAdAlreadyLoaded(placementId)
            }

            else -> {
            }
        }
    }
}
