/*
 * Forwards InMobi banner events to the LevelPlay BannerAdListener and logs the placement id on
 * each one. A successful load hands the InMobiBanner view, together with the layout params fixed
 * at construction, to onAdLoadSuccess. A failed load is first turned into an IronSourceError.
 * Impression, click, leave-app, display and dismiss each map to one listener call, while fetch
 * success only logs.
 */
package com.ironsource.adapters.custom.levelplayinmobi.listeners

import android.widget.FrameLayout

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.utils.ErrorBuilder

class InMobiBannerListener(
    private val listener: BannerAdListener,
    private val placementId: String,
    private val layoutParams: FrameLayout.LayoutParams
) : BannerAdEventListener() {
    // region BannerAdEventListener
    override fun onAdFetchSuccessful(inMobiBanner: InMobiBanner, adMetaInfo: AdMetaInfo) {
        // Only logs; the mediation layer learns of success from onAdLoadSucceeded.
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
    }

    override fun onAdLoadSucceeded(inMobiBanner: InMobiBanner, adMetaInfo: AdMetaInfo) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        // The InMobiBanner itself is passed as the ad view, sized by the layoutParams given when
        // this listener was built.
        listener.onAdLoadSuccess(
            inMobiBanner,
            layoutParams
        )
    }

    override fun onAdLoadFailed(inMobiBanner: InMobiBanner, inMobiAdRequestStatus: InMobiAdRequestStatus) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        // Joins message and status code, e.g. message "No ad" with NO_FILL gives "No ad(  NO_FILL
        // )".
        val adapterError =
            "${inMobiAdRequestStatus.message}(  ${inMobiAdRequestStatus.statusCode} )"
        // Check the statusCode to see if it is NO_FILL or other errors.
        val error =
            when (inMobiAdRequestStatus.statusCode) {
                // NO_FILL gets the banner no-fill code; every other status goes through
                // ErrorBuilder.buildLoadFailedError, and either way the type passed below is
                // ADAPTER_ERROR_TYPE_INTERNAL.
                InMobiAdRequestStatus.StatusCode.NO_FILL -> IronSourceError(
                    IronSourceError.ERROR_BN_LOAD_NO_FILL,
                    adapterError
                )

                else -> ErrorBuilder.buildLoadFailedError(adapterError)
            }

        IronLog.ADAPTER_CALLBACK.error("adapterError = $error")
        listener.onAdLoadFailed(
            AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
            error.errorCode,
            error.errorMessage
        )
    }

    override fun onAdImpression(inMobiBanner: InMobiBanner) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        // An InMobi impression is reported as the banner being opened.
        listener.onAdOpened()
    }

    override fun onAdClicked(inMobiBanner: InMobiBanner, params: Map<Any, Any>?) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        listener.onAdClicked()
    }

    override fun onUserLeftApplication(inMobiBanner: InMobiBanner) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        listener.onAdLeftApplication()
    }

    override fun onAdDisplayed(inMobiBanner: InMobiBanner) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        // Display and the matching onAdDismissed below map to screen presented and screen
        // dismissed.
        listener.onAdScreenPresented()
    }

    override fun onAdDismissed(inMobiBanner: InMobiBanner) {
        IronLog.ADAPTER_CALLBACK.verbose("placement_id = $placementId")
        listener.onAdScreenDismissed()
    }
    // endregion
}
