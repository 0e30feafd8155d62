/*
 * Translates SuperAwesome interstitial SDK events into calls on a listener, passing the placement
 * id through unchanged. The SDK calls onEvent, which logs the event name and triggers at most one
 * listener method.
 */
package com.ironsource.adapters.superawesome

import com.ironsource.mediationsdk.logger.IronLog
import tv.superawesome.sdk.publisher.SAEvent
import tv.superawesome.sdk.publisher.SAInterface

class InterstitialEventAdapter(private val listener: InterstitialAdapterListener) : SAInterface {
    interface InterstitialAdapterListener {
        fun onInterstitialLoadSuccess(placementId: Int)
        fun onInterstitialLoadFailed(placementId: Int)
        fun onInterstitialNoFill(placementId: Int)
        fun onInterstitialAdShown(placementId: Int)
        fun onInterstitialShowFailed(placementId: Int, message: String)
        fun onInterstitialAdClicked(placementId: Int)
        fun onInterstitialAdClosed(placementId: Int)
        fun onInterstitialAdAlreadyLoaded(placementId: Int)
    }

    override fun onEvent(placementId: Int, event: SAEvent?) {
        // With a null event the safe call logs "event name = null" instead of throwing.
        IronLog.ADAPTER_CALLBACK.verbose("event name = " + event?.name)
        // A null event, or any SAEvent value not listed, reaches the else branch and is dropped
        // without telling the listener.
        when (event) {
            SAEvent.adLoaded -> listener.onInterstitialLoadSuccess(placementId)
            SAEvent.adEmpty -> listener.onInterstitialNoFill(placementId)
            SAEvent.adFailedToLoad -> listener.onInterstitialLoadFailed(placementId)
            SAEvent.adShown -> listener.onInterstitialAdShown(placementId)
            // No failure reason is passed on, so the listener always gets the fixed text "show
            // failed".
            SAEvent.adFailedToShow -> listener.onInterstitialShowFailed(placementId, "show failed")
            SAEvent.adClicked -> listener.onInterstitialAdClicked(placementId)
            SAEvent.adClosed -> listener.onInterstitialAdClosed(placementId)
            SAEvent.adAlreadyLoaded -> listener.onInterstitialAdAlreadyLoaded(placementId)
            else -> {}
        }
    }
}
