/*
 * Turns InMobi interstitial ad events into calls on a LevelPlay rewarded-video adapter listener,
 * and logs the placement id given at construction with each event. Load results go to load success
 * or failure, display and impression raise visible, opened and started, and rewards, clicks and
 * dismissal are forwarded one to one. The InMobi ad object passed to each callback is not used;
 * the forwarded listener and placement id are the only state. Will-display and
 * user-left-application events are only logged.
 */
package com.ironsource.adapters.custom.levelplayinmobi.listeners

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.utils.ErrorBuilder

class InMobiRewardedListener(
    private val listener: RewardedVideoAdListener,
    private val placementId: String
) : InterstitialAdEventListener() {

    override fun onAdLoadSucceeded(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        listener.onAdLoadSuccess()
    }

    override fun onAdLoadFailed(
        inMobiInterstitial: InMobiInterstitial,
        inMobiAdRequestStatus: InMobiAdRequestStatus
    ) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        // The message and status code are joined into one string, so message "X" with code Y
        // becomes "X( Y )".
        val madeMessage = "${inMobiAdRequestStatus.message}( ${inMobiAdRequestStatus.statusCode} )"
        // No fill maps to error code 1058, anything else to a generic load failure
        val (errorType, error) = if (inMobiAdRequestStatus.statusCode == InMobiAdRequestStatus.StatusCode.NO_FILL)
            AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL to IronSourceError(1058, madeMessage)
        else
            AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL to ErrorBuilder.buildLoadFailedError(madeMessage)
        IronLog.ADAPTER_CALLBACK.error("adapterError = $error")
        // Code and message are read from the built error, so both branches report failure through
        // the same call.
        listener.onAdLoadFailed(errorType, error.errorCode, error.errorMessage)
    }

    override fun onAdWillDisplay(inMobiInterstitial: InMobiInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
    }

    override fun onAdDisplayed(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        listener.onAdVisible()
    }

    override fun onAdImpression(inMobiInterstitial: InMobiInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        // An impression raises opened and then started, in that order.
        listener.onAdOpened()
        listener.onAdStarted()
    }

    override fun onAdDisplayFailed(inMobiInterstitial: InMobiInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        // InMobi gives no failure reason here, so the error is built only from the placement id
        // and a fixed ad type label.
        val error = ErrorBuilder.buildShowFailedError(placementId, "Rewarded Video")
        listener.onAdShowFailed(error.errorCode, error.errorMessage)
    }

    override fun onAdClicked(inMobiInterstitial: InMobiInterstitial, params: Map<Any, Any>?) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        listener.onAdClicked()
    }

    override fun onUserLeftApplication(inMobiInterstitial: InMobiInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
    }

    override fun onRewardsUnlocked(inMobiInterstitial: InMobiInterstitial, rewards: Map<Any, Any>?) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        // The rewards map is not read; any unlock raises the reward callback.
        listener.onAdRewarded()
    }

    override fun onAdDismissed(inMobiInterstitial: InMobiInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        listener.onAdClosed()
    }
}
