/*
 * Handles one Unity placement for a full-screen ad. requestAd defers to onRequestMainThread, which
 * loads the placement with this object as the load listener. showAd uses the same object as the
 * show listener. The Unity callbacks are translated into the base agent's loaded, failed, clicked,
 * completed and closed events.
 */
package com.cleversolutions.adapters.unity

import com.cleversolutions.ads.mediation.MediationAgent
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

class UnityAdAgent(
    private val placementId: String
) : MediationAgent(), IUnityAdsLoadListener, IUnityAdsShowListener {

    override val creativeIdentifier: String
        get() = placementId

    override val versionInfo: String
        get() = UnityAds.getVersion()

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        UnityAds.load(placementId, this)
    }

    override fun showAd() {
        // onAdShown is reported before UnityAds.show is called. If the activity is finishing, an
        // exception is thrown instead.
        val activity = findActivity()
        if (!activity.isFinishing) {
            onAdShown()
            UnityAds.show(activity, placementId, this)
        } else {
            throw Exception("Target activity is finishing")
        }
    }

    override fun onUnityAdsAdLoaded(placementId: String) {
        onAdLoaded()
    }

    override fun onUnityAdsFailedToLoad(
        placementId: String,
        error: UnityAds.UnityAdsLoadError,
        message: String
    ) {
        // Each known load error is passed on with its own fixed arguments. Any other error
        // forwards Unity's message with 0.
        when (error) {
            UnityAds.UnityAdsLoadError.NO_FILL -> onAdFailedToLoad("No Fill", 3)
            UnityAds.UnityAdsLoadError.INVALID_ARGUMENT -> onAdFailedToLoad(message, 6, 360f)
            UnityAds.UnityAdsLoadError.INITIALIZE_FAILED -> onAdFailedToLoad("Unity not initialized", 0, 120f)
            UnityAds.UnityAdsLoadError.TIMEOUT -> onAdFailedToLoad("No connection", 2, 10f)
            else -> onAdFailedToLoad(message, 0)
        }
    }

    override fun onUnityAdsShowStart(placementId: String) {
    }

    override fun onUnityAdsShowClick(placementId: String) {
        onAdClicked()
    }

    override fun onUnityAdsShowFailure(
        placementId: String?,
        error: UnityAds.UnityAdsShowError?,
        message: String?
    ) {
        // Failures are ignored when they belong to a different placement or carry a null error or
        // message.
        if (placementId == this.placementId && error != null && message != null) {
            // TIMEOUT and INTERNAL_ERROR failures return without calling showFailed.
            if (error == UnityAds.UnityAdsShowError.TIMEOUT
                || error == UnityAds.UnityAdsShowError.INTERNAL_ERROR) {
                return
            }
            // Check timeout message
            if (message.indexOf("Show Invocation Timeout") >= 0) {
                return
            }
            showFailed(error.name + " " + message)
        }
    }

    override fun onUnityAdsShowComplete(
        placementId: String,
        state: UnityAds.UnityAdsShowCompletionState
    ) {
        // Only a COMPLETED state reports completion. A skipped show still reaches onAdClosed.
        if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
            onAdCompleted()
        }
        onAdClosed()
    }
}
