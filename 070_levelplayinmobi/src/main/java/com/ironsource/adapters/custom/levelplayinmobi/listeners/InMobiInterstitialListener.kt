/*
 * Translates InMobi interstitial events into calls on the LevelPlay InterstitialAdListener for one
 * placement id, which appears only in log lines. Load failures are split into no-fill and internal
 * errors, and each carries its own error type and code. Display, impression, click, dismiss and
 * display failure are forwarded. Will-display, leave-app and rewards events reach no listener
 * method.
 */
package com.ironsource.adapters.custom.levelplayinmobi.listeners

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.utils.ErrorBuilder

class InMobiInterstitialListener(private val listener: InterstitialAdListener, private val placementId: String)
    : InterstitialAdEventListener() {
    // region InterstitialAdEventListener

    override fun onAdLoadSucceeded(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        listener.onAdLoadSuccess()
    }

    override fun onAdLoadFailed(inMobiInterstitial: InMobiInterstitial, inMobiAdRequestStatus: InMobiAdRequestStatus) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        // Example: message "No ad" with status NO_FILL gives "No ad( NO_FILL )".
        val adapterError = "${inMobiAdRequestStatus.message}( ${inMobiAdRequestStatus.statusCode} )"
        // Check the statusCode to see if it is NO_FILL or other errors.
        val (errorType, error) = when (inMobiAdRequestStatus.statusCode) {
            // NO_FILL pairs ADAPTER_ERROR_TYPE_NO_FILL with code 1158; any other status pairs the
            // internal type with ErrorBuilder's load-failed error, and the pair is destructured
            // into errorType and error.
            InMobiAdRequestStatus.StatusCode.NO_FILL -> AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL to IronSourceError(
                1158,
                adapterError
            )

            else -> AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL to ErrorBuilder.buildLoadFailedError(
                adapterError
            )
        }
        IronLog.ADAPTER_CALLBACK.error("adapterError = $error")
        listener.onAdLoadFailed(
            errorType,
            error.errorCode,
            error.errorMessage
        )
    }

    /**
     * Only logs; nothing is sent to the listener before onAdDisplayed.
     */
    override fun onAdWillDisplay(inMobiInterstitial: InMobiInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
    }

    override fun onAdDisplayed(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        // Display only marks the ad visible; the opened and started callbacks wait for
        // onAdImpression.
        listener.onAdVisible()
    }

    override fun onAdImpression(inMobiInterstitial: InMobiInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        // A single impression sends opened first, then started.
        listener.onAdOpened()
        listener.onAdStarted()
    }

    override fun onAdDisplayFailed(inMobiInterstitial: InMobiInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        // The show failure is built from the placement id and the literal "Interstitial", with no
        // detail from InMobi.
        val error = ErrorBuilder.buildShowFailedError(placementId, "Interstitial")
        listener.onAdShowFailed(error.errorCode, error.errorMessage)
    }

    override fun onAdClicked(inMobiInterstitial: InMobiInterstitial, params: Map<Any, Any>?) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        listener.onAdClicked()
    }

    /**
     * Only logs; leaving the app is not forwarded for interstitials.
     */
    override fun onUserLeftApplication(inMobiInterstitial: InMobiInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
    }

    override fun onRewardsUnlocked(inMobiInterstitial: InMobiInterstitial, rewards: Map<Any, Any>?) {
        // rewards are not used for interstitial ads
    }

    override fun onAdDismissed(inMobiInterstitial: InMobiInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        // Dismissal is reported as the ad being closed.
        listener.onAdClosed()
    }
    // endregion
}
