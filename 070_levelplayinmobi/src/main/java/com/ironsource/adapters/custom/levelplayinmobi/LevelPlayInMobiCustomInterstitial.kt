/*
 * Loads and shows an InMobi interstitial for the LevelPlay mediation layer. loadAd first turns the
 * placement_id string into a Long. It then builds an InMobiInterstitialListener that forwards
 * InMobi events to the mediation callback. Inside a block handed to LevelPlay.postOnUIThread it
 * creates the InMobiInterstitial, attaches extras and starts the load. One nullable field holds
 * the created ad, and showAd, isAdAvailable and destroyAd all read or clear it, so until a load
 * block has run there is nothing to show.
 */
package com.ironsource.adapters.custom.levelplayinmobi

import android.app.Activity
import android.content.Context

import androidx.annotation.Keep

import com.inmobi.ads.InMobiInterstitial
import com.ironsource.adapters.custom.levelplayinmobi.listeners.InMobiInterstitialListener
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.ironsource.mediationsdk.utils.ErrorBuilder
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseInterstitial

@Keep
class LevelPlayInMobiCustomInterstitial(
    networkSettings: NetworkSettings,
) : LevelPlayBaseInterstitial<LevelPlayInMobiCustomAdapter>(networkSettings) {

    /**
     * Null until loadAd's posted block assigns it, and again after destroyAd; a later loadAd
     * overwrites the previous instance.
     */
    private var inMobiInterstitial: InMobiInterstitial? = null

    override fun loadAd(
        adData: AdData,
        context: Context,
        interstitialAdListener: InterstitialAdListener
    ) {
        // get placementStr from the ad data
        val placementStr = adData.getString("placement_id")

        // transform placementId to Long
        val placementId = parseToLong(placementStr)

        // check Long conversion
        if (placementId == null) {
            // Reached for a missing key and for text such as "12a" or a number beyond Long range,
            // since parseToLong gives null for all of them; no InMobi object is created.
            IronLog.ADAPTER_API.error("Invalid placement_id")
            interstitialAdListener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                508,
                "Invalid placement_id"
            )
            return
        }

        // create the adapter inMobi Listener and pass the adapter delegate and placementInfo to be used on the callbacks
        IronLog.ADAPTER_API.verbose("create InMobi ad with placement_id: <$placementStr>")
        // The !! cannot throw here: parseToLong returns null for a null string, so a non-null
        // placementId means placementStr is non-null.
        val inMobiRequestListener =
            InMobiInterstitialListener(interstitialAdListener, placementStr!!)

        // start loading Interstitial
        LevelPlay.postOnUIThread {
            inMobiInterstitial =
                InMobiMedia.getInterstitial(
                    context,
                    placementId,
                    inMobiRequestListener
                )

            IronLog.ADAPTER_API.verbose("loadInterstitial InMobi ad with placement:<$placementId>")

            // Only setExtras and load are inside the try; an exception from getInterstitial above
            // is not turned into a load failure.
            try {
                // Add mediation parameter to the request
                val extrasMap = LevelPlayInMobiCustomAdapter.getExtrasMap()
                inMobiInterstitial?.setExtras(extrasMap)
                inMobiInterstitial?.load()
            } catch (exception: Exception) {
                val error = ErrorBuilder.buildLoadFailedError("InMobiAdapter loadInterstitial exception ${exception.message}")
                interstitialAdListener.onAdLoadFailed(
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
        interstitialAdListener: InterstitialAdListener
    ) {
        // Check isReady condition for Interstitial
        when (isAdAvailable(adData)) {
            true -> {
                // Thanks to the safe call, if the field is null when this block runs, nothing is
                // shown and no show-failed callback is sent.
                LevelPlay.postOnUIThread {
                    inMobiInterstitial?.show()
                }
            }

            else -> {
                // Both a missing instance and one InMobi reports as not ready end here with code
                // 508.
                IronLog.ADAPTER_API.error("isReady condition failed")
                interstitialAdListener.onAdShowFailed(508, "Ad not ready")
            }
        }
    }

    /**
     * False when no load has created an instance yet, and when InMobi reports the ad as not ready.
     */
    override fun isAdAvailable(adData: AdData) = inMobiInterstitial?.isReady() ?: false

    /**
     * Only drops the reference inside a posted block; no InMobi method is called on the old
     * instance.
     */
    override fun destroyAd(adData: AdData) {
        LevelPlay.postOnUIThread { inMobiInterstitial = null }
    }
}
