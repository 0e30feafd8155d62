/*
 * Loads and shows a MobileFuse interstitial from a mediation bidding token for the LevelPlay
 * interstitial layer. loadAd checks placementId and serverData, failing with code 1002 on either
 * gap. It then creates the ad with the application context, wraps the mediation listener and loads
 * the token. The interstitialAd field is shared by load, show, availability and destroy, so showAd
 * only does anything after a load has produced a loaded ad. Bidding data comes from the shared
 * network adapter.
 */
package com.ironsource.adapters.mobilefuse.interstitial

import android.app.Activity
import android.content.Context

import com.ironsource.adapters.mobilefuse.MobileFuseAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.mobilefuse.sdk.MobileFuseInterstitialAd
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseInterstitial

class MobileFuseInterstitialAdapter(networkSettings: NetworkSettings) : LevelPlayBaseInterstitial<MobileFuseAdapter>(networkSettings) {

    /**
     * Ad from the latest loadAd, set to null by destroyAd.
     */
    private var interstitialAd: MobileFuseInterstitialAd? = null

    override fun loadAd(adData: AdData, context: Context, listener: InterstitialAdListener) {
        val placementId = adData.getString("placementId")
        IronLog.ADAPTER_API.verbose("placementId = %s".format(placementId.orEmpty()))
        // A null id and an empty id are treated alike and stop the load before any SDK call.
        if (placementId.isNullOrEmpty()) {
            val errorMessage = "Missing params - %s".format("placementId")
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, errorMessage)
            return
        }

        val serverData = adData.getServerData()
        if (serverData.isNullOrEmpty()) {
            val errorMessage = "Missing params - %s".format("serverData")
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, errorMessage)
            return
        }

        // Uses the application context rather than the caller's, so the ad does not hold the
        // caller's context.
        val applicationContext: Context = context.applicationContext
        interstitialAd = MobileFuseInterstitialAd(applicationContext, placementId)
        // Load and show callbacks reach mediation through this wrapper around the mediation
        // listener.
        interstitialAd?.setListener(MobileFuseInterstitialListener(listener))
        interstitialAd?.loadAdFromBiddingToken(serverData)
    }

    override fun showAd(adData: AdData, activity: Activity, listener: InterstitialAdListener) {
        IronLog.ADAPTER_API.verbose()
        // With no loaded ad, the show fails with code 1001 through the show listener and showAd is
        // never called.
        if (!isAdAvailable(adData)) {
            listener.onAdShowFailed(1001, "Ad not available")
            return
        }
        interstitialAd?.showAd()
    }

    override fun isAdAvailable(adData: AdData): Boolean {
        // False when no ad was created or destroyAd has cleared the field.
        return interstitialAd?._isLoaded() ?: false
    }

    override fun destroyAd(adData: AdData) {
        IronLog.ADAPTER_API.verbose()
        // The listener is detached before the reference is dropped, so mediation gets no further
        // callbacks and isAdAvailable then returns false.
        interstitialAd?.setListener(null)
        interstitialAd = null
    }

    override fun collectBiddingData(adData: AdData?, context: Context, biddingDataCallback: BiddingDataCallback) {
        // Local copy of the inherited networkAdapter so the null check can smart-cast it.
        val networkAdapter = networkAdapter
        if (networkAdapter == null) {
            val errorMessage = "Network adapter is null"
            IronLog.INTERNAL.error(errorMessage)
            biddingDataCallback.onFailure(errorMessage)
            return
        }
        networkAdapter.collectBiddingData(context, biddingDataCallback)
    }
}
