/*
 * Loads and shows an InMobi rewarded ad for LevelPlay. It uses the same InMobiInterstitial class
 * as the interstitial path, but wires it to an InMobiRewardedListener that receives the rewarded
 * callback. The flow parses placement_id to a Long and stops with a failure if that gives null.
 * Otherwise, in a block given to LevelPlay.postOnUIThread, it creates the ad, sets the extras map
 * and calls load. A single nullable field keeps the ad between calls; showAd and isAdAvailable
 * read it and destroyAd clears it.
 */
package com.ironsource.adapters.custom.levelplayinmobi

import android.app.Activity
import android.content.Context

import androidx.annotation.Keep

import com.inmobi.ads.InMobiInterstitial
import com.ironsource.adapters.custom.levelplayinmobi.listeners.InMobiRewardedListener
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.ironsource.mediationsdk.utils.ErrorBuilder
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseRewardedVideo

@Keep
class LevelPlayInMobiCustomRewardedVideo(
    networkSettings: NetworkSettings
) : LevelPlayBaseRewardedVideo<LevelPlayInMobiCustomAdapter>(networkSettings) {

    /**
     * Typed InMobiInterstitial although it holds the rewarded ad; only loadAd's posted block sets
     * it to a non-null value.
     */
    private var inMobiInterstitial: InMobiInterstitial? = null

    override fun loadAd(
        adData: AdData,
        context: Context,
        rewardedVideoListener: RewardedVideoAdListener
    ) {
        // get placementStr from the ad data
        val placementStr = adData.getString("placement_id")

        // transform placementId to Long
        val placementId = parseToLong(placementStr)

        // check Long conversion
        if (placementId == null) {
            // Example: placement_id "12a" makes toLong throw, parseToLong returns null, and
            // onAdLoadFailed is sent with code 508 before any InMobi call.
            IronLog.ADAPTER_API.error("Invalid placement_id")
            rewardedVideoListener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                508,
                "Invalid placement_id"
            )
            return
        }

        // create the adapter inMobi Listener and pass the adapter delegate and placementInfo to be used on the callbacks
        IronLog.ADAPTER_API.verbose("create InMobi ad with placement_id: <$placementStr>")
        // placementStr!! cannot throw, because a null string would already have produced a null
        // placementId and returned above.
        val inMobiRequestListener =
            InMobiRewardedListener(rewardedVideoListener, placementStr!!)

        // start loading Rewarded
        LevelPlay.postOnUIThread {
            inMobiInterstitial =
                InMobiMedia.getInterstitial(
                    context,
                    placementId,
                    inMobiRequestListener
                )

            IronLog.ADAPTER_API.verbose("loadRewarded InMobi ad with placement:<$placementId>")

            // If setExtras or load throws, ErrorBuilder builds a load failure carrying the
            // exception message, while the field still keeps the instance created above.
            try {
                // Add mediation parameter to the request
                val extrasMap = LevelPlayInMobiCustomAdapter.getExtrasMap()
                inMobiInterstitial?.setExtras(extrasMap)
                inMobiInterstitial?.load()
            } catch (exception: Exception) {
                val error = ErrorBuilder.buildLoadFailedError("InMobiAdapter loadRewarded exception ${exception.message}")
                rewardedVideoListener.onAdLoadFailed(
                    AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                    error.errorCode,
                    error.errorMessage
                )
            }
        }
    }

    override fun showAd(
        adData: AdData,
        activity: Activity,
        rewardedVideoListener: RewardedVideoAdListener
    ) {
        // Check isReady condition for Rewarded
        when (isAdAvailable(adData)) {
            true -> {
                // The posted block calls show on whatever the field holds when it runs, doing
                // nothing if it is null by then.
                LevelPlay.postOnUIThread {
                    inMobiInterstitial?.show()
                }
            }

            else -> {
                // Also reached when no load has run, because isAdAvailable then returns false.
                IronLog.ADAPTER_API.error("isReady condition failed")
                rewardedVideoListener.onAdShowFailed(508, "Ad not ready")
            }
        }
    }

    /**
     * Delegates to InMobi's isReady, with false when the field is null.
     */
    override fun isAdAvailable(adData: AdData) = inMobiInterstitial?.isReady() ?: false

    override fun destroyAd(adData: AdData) {
        // Clearing the field makes isAdAvailable return false afterwards, so a later showAd
        // reports "Ad not ready".
        LevelPlay.postOnUIThread { inMobiInterstitial = null }
    }
}
