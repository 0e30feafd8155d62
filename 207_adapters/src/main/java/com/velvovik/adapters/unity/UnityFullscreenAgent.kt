/*
 * Loads and shows one Unity interstitial or rewarded placement through the static UnityAds API,
 * with this object acting as both load and show listener. onRequestMainThread creates a new
 * creativeIdentifier and passes it as the load object ID, and showAd sends the same ID with the
 * show. The callbacks translate Unity load and show errors into framework codes and lifecycle
 * events. The completion state decides whether completion is reported before close.
 */
package com.velvovik.adapters.unity

import android.app.Activity

import com.velvovik.mediation.MediationAgent
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.ads.UnityAdsShowOptions

import java.util.UUID

internal class UnityFullscreenAgent(placementId: String) : MediationAgent(placementId),
    IUnityAdsLoadListener, IUnityAdsShowListener {

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // Each load overwrites the previous ID; showAd sends whichever ID the last load set.
        creativeIdentifier = UUID.randomUUID().toString()
        val options = UnityAdsLoadOptions()
        options.objectId = creativeIdentifier
        UnityAds.load(placementId, options, this)
    }

    override fun showAd(activity: Activity) {
        // A finishing activity fails the show at once, without calling Unity.
        if (activity.isFinishing) {
            onAdFailedToShow(Error("Target activity is finishing"))
        } else {
            val options = UnityAdsShowOptions()
            options.objectId = creativeIdentifier
            UnityAds.show(activity, placementId, options, this)
        }
    }

    override fun onUnityAdsAdLoaded(placementId: String?) {
        onAdLoaded()
    }

    override fun onUnityAdsFailedToLoad(placementId: String?,
        error: UnityAds.UnityAdsLoadError?, message: String?) {
        // INVALID_ARGUMENT maps to the message with code 6, INITIALIZE_FAILED to "Not initialized"
        // with code 0, NO_FILL to 3 and TIMEOUT to 2. Anything else, including a null error, keeps
        // the message with code 0.
        when (error) {
            UnityAds.UnityAdsLoadError.INVALID_ARGUMENT ->
                onAdFailedToLoad(message, 6)
            UnityAds.UnityAdsLoadError.INITIALIZE_FAILED ->
                onAdFailedToLoad("Not initialized", 0)
            UnityAds.UnityAdsLoadError.NO_FILL ->
                onAdFailedToLoad(3)
            UnityAds.UnityAdsLoadError.TIMEOUT ->
                onAdFailedToLoad(2)
            else -> onAdFailedToLoad(message, 0)
        }
    }

    override fun onUnityAdsShowStart(placementId: String?) {
        onAdShown()
    }

    override fun onUnityAdsShowClick(placementId: String?) {
        onAdClicked()
    }

    override fun onUnityAdsShowFailure(placementId: String?,
        error: UnityAds.UnityAdsShowError?, message: String?) {
        // Failures for other placements, or with a null error or message, are dropped.
        // INTERNAL_ERROR and TIMEOUT raise no event at all.
        if (placementId == this.placementId && error != null && message != null) {
            when (error) {
                UnityAds.UnityAdsShowError.INTERNAL_ERROR,
                UnityAds.UnityAdsShowError.TIMEOUT
                -> {
                    // Ignored
                }
                // NO_CONNECTION is reported as an Error. Other errors are reported as an Exception
                // unless the message contains "Show Invocation Timeout".
                UnityAds.UnityAdsShowError.NO_CONNECTION ->
                    onAdFailedToShow(Error(message))
                else -> if (message.indexOf("Show Invocation Timeout") < 0) {
                    onAdFailedToShow(Exception(message))
                }
            }
        }
    }

    override fun onUnityAdsShowComplete(placementId: String?,
        state: UnityAds.UnityAdsShowCompletionState?) {
        // Only COMPLETED reports completion, so a SKIPPED state gives only the close; onAdClosed
        // runs for every state.
        if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
            onAdCompleted()
        }
        onAdClosed()
    }
}
