/*
 * Loads, shows and releases one bidding-based HyBid interstitial for LevelPlay mediation. loadAd
 * checks that the zone id and server data are present and passes the mediation listener into a
 * VerveInterstitialListener that is given to the ad. It then prepares the ad from the server
 * payload. showAd, isAdAvailable and destroyAd all act on that one stored ad, so a load must come
 * before a show. After destroyAd clears the ad, the adapter reports no ad available until the next
 * load.
 */
package com.ironsource.adapters.verve.interstitial

import android.app.Activity
import android.content.Context

import com.ironsource.adapters.verve.VerveAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseInterstitial

import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd

class VerveInterstitialAdapter(networkSettings: NetworkSettings) :
    LevelPlayBaseInterstitial<VerveAdapter>(networkSettings) {

    private var interstitialAdListener: VerveInterstitialListener? = null
    /**
     * Replaced whenever a load passes validation, and set to null by destroyAd.
     */
    private var ad: HyBidInterstitialAd? = null

    override fun loadAd(adData: AdData, context: Context, listener: InterstitialAdListener) {
        val zoneId = adData.getString("zoneId")
        IronLog.ADAPTER_API.verbose("zoneId = %s".format(zoneId.orEmpty()))

        // Both missing-parameter checks report code 1002 and return before a new ad is built, so
        // any earlier ad stays stored.
        if (zoneId.isNullOrEmpty()) {
            val errorMsg = "Missing params - %s".format("zoneId")
            IronLog.INTERNAL.error(errorMsg)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, errorMsg)
            return
        }

        val serverData = adData.getServerData()
        if (serverData.isNullOrEmpty()) {
            val errorMsg = "Missing params - %s".format("serverData")
            IronLog.INTERNAL.error(errorMsg)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, errorMsg)
            return
        }

        interstitialAdListener = VerveInterstitialListener(listener)

        // The application context is used rather than the passed context, and the load result
        // comes back through the listener instead of from this call.
        ad = HyBidInterstitialAd(context.applicationContext, zoneId, interstitialAdListener).apply {
            prepareAd(serverData)
        }
    }

    override fun showAd(adData: AdData, activity: Activity, listener: InterstitialAdListener) {
        IronLog.ADAPTER_API.verbose()

        if (!isAdAvailable(adData)) {
            listener.onAdShowFailed(1001, "Ad is not available")
            return
        }

        ad?.show()
            ?: listener.onAdShowFailed(1001, "Ad is not available")
    }

    /**
     * False both when no ad exists and when the stored ad is not yet ready.
     */
    override fun isAdAvailable(adData: AdData): Boolean = ad?.isReady ?: false

    override fun destroyAd(adData: AdData) {
        IronLog.ADAPTER_API.verbose()
        ad?.destroy()
        ad = null
    }

    override fun collectBiddingData(
        adData: AdData?,
        context: Context,
        biddingDataCallback: BiddingDataCallback
    ) {
        IronLog.ADAPTER_API.verbose()

        // If the base class has no network adapter, bidding fails with a message instead of
        // returning a token.
        networkAdapter?.let { adapter ->
            adapter.collectBiddingData(biddingDataCallback)
        } ?: biddingDataCallback.onFailure("Network adapter is null")
    }
}
