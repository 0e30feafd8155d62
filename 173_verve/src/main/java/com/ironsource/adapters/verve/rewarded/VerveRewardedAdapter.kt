/*
 * Connects the LevelPlay rewarded video calls to a HyBid rewarded ad. loadAd checks the zone ID
 * and server data, wraps the mediation listener, and prepares a new HyBid ad from the server
 * payload. The ad field is shared by load, show, availability and destroy, so showAd only succeeds
 * after a load has made that ad ready. Bidding data is handed off to the shared network adapter.
 */
package com.ironsource.adapters.verve.rewarded

import android.app.Activity
import android.content.Context

import com.ironsource.adapters.verve.VerveAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseRewardedVideo

import net.pubnative.lite.sdk.rewarded.HyBidRewardedAd

/**
 * Class that handles rewarded ads integration
 */
class VerveRewardedAdapter(
    networkSettings: NetworkSettings,
) : LevelPlayBaseRewardedVideo<VerveAdapter>(networkSettings) {

    /**
     * Holds the wrapper created by the latest load and is replaced on each load.
     */
    private var rewardedAdListener: VerveRewardedListener? = null
    /**
     * Set by loadAd and cleared by destroyAd, so null means no load has happened yet or the ad was
     * destroyed.
     */
    private var ad: HyBidRewardedAd? = null


    override fun loadAd(
        adData: AdData,
        context: Context,
        listener: RewardedVideoAdListener
    ) {
        val zoneId = adData.getString("zoneId")
        IronLog.ADAPTER_API.verbose("zoneId = ${zoneId.orEmpty()}")
        // A missing or empty zone ID fails with code 1002 before any SDK object is created.
        if (zoneId.isNullOrEmpty()) {
            val errorMessage = String.format("Missing params - %s", "zoneId")
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, errorMessage)
            return
        }
        val serverData = adData.getServerData()
        // Server data is required because prepareAd below loads from it, and it fails with the
        // same code 1002.
        if (serverData.isNullOrEmpty()) {
            val errorMessage = String.format("Missing params - %s",
                                             "serverData")
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, errorMessage)
            return
        }
        val verveRewardedAdListener = VerveRewardedListener(listener)
        rewardedAdListener = verveRewardedAdListener
        ad = HyBidRewardedAd(
            context.applicationContext,
            zoneId,
            verveRewardedAdListener
        )
        // The load result comes back through the wrapped listener, not as a return value.
        ad?.prepareAd(serverData)
    }

    override fun showAd(
        adData: AdData,
        activity: Activity,
        listener: RewardedVideoAdListener) {
        IronLog.ADAPTER_API.verbose()
        // An ad that is absent or not ready fails with code 1001, and the null fallback below
        // reports the same error.
        if (!isAdAvailable(adData)) {
            listener.onAdShowFailed(1001, "Ad is not available")
            return
        }
        ad?.let {
            it.show()
        } ?: listener.onAdShowFailed(1001, "Ad is not available")
    }

    override fun isAdAvailable(adData: AdData): Boolean {
        return ad?.isReady ?: false
    }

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
        // Without the network adapter, the callback fails at once and no bidding data is
        // collected.
        val adapter = getNetworkAdapter()
        if (adapter == null) {
            biddingDataCallback.onFailure("Network adapter is null")
            return
        }
        adapter.collectBiddingData(biddingDataCallback)
    }

}
