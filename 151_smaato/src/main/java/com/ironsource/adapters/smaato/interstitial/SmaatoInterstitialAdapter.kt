/*
 * Loads and shows Smaato interstitials for LevelPlay mediation. loadAd validates the ad space ID,
 * the server data and the request parameters, then starts the static Interstitial load on the main
 * thread with a listener that holds this adapter only weakly. In this class, a loaded ad reaches
 * interstitialAd only through setInterstitialAd, and both isAdAvailable and showAd depend on it
 * being set. destroyAd just drops that reference.
 */
package com.ironsource.adapters.smaato.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ironsource.adapters.smaato.SmaatoAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.smaato.sdk.interstitial.Interstitial
import com.smaato.sdk.interstitial.InterstitialAd
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseInterstitial
import java.lang.ref.WeakReference

class SmaatoInterstitialAdapter(networkSettings: NetworkSettings) :
    LevelPlayBaseInterstitial<SmaatoAdapter>(networkSettings) {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Null until setInterstitialAd runs, and null again after destroyAd. Each later call to
     * setInterstitialAd replaces the stored ad.
     */
    private var interstitialAd: InterstitialAd? = null

    override fun loadAd(adData: AdData, context: Context, listener: InterstitialAdListener) {
        val adSpaceId = adData.getString("adspaceID")

        IronLog.ADAPTER_API.verbose("adspaceID = %s".format(adSpaceId.orEmpty()))

        if (adSpaceId.isNullOrEmpty()) {
            val errorMessage = "Missing params - %s".format("adspaceID")
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1002,
                errorMessage
            )
            return
        }

        val serverData = adData.serverData
        if (serverData.isNullOrEmpty()) {
            val errorMessage = "Missing params - %s".format("serverData")
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1002,
                errorMessage
            )
            return
        }

        val adRequest = SmaatoAdapter.getAdRequest(serverData)
        if (adRequest == null) {
            val errorMessage = "Error while creating Smaato AdRequestParams"
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1000,
                errorMessage
            )
            return
        }

        // The listener gets this adapter only through a weak reference, so a pending load does not
        // by itself keep the adapter reachable.
        val interstitialListener = SmaatoInterstitialListener(
            listener,
            WeakReference(this)
        )

        // The load is posted to the main thread, while the validation failures above are reported
        // synchronously on the calling thread.
        mainHandler.post {
            Interstitial.loadAd(adSpaceId, interstitialListener, adRequest)
        }
    }

    override fun showAd(adData: AdData, activity: Activity, listener: InterstitialAdListener) {
        IronLog.ADAPTER_API.verbose()

        // Availability is checked on the calling thread, and code 1001 signals the failure. No
        // success callback is issued from this method.
        if (!isAdAvailable(adData)) {
            val errorMessage = "Ad is not available"
            listener.onAdShowFailed(1001, errorMessage)
            return
        }

        // interstitialAd is read again inside the posted block. If destroyAd clears it in between,
        // the show is skipped without any callback.
        mainHandler.post {
            interstitialAd?.showAd(activity)
        }
    }

    override fun isAdAvailable(adData: AdData): Boolean {
        // False when no ad is stored, or when the stored ad reports it is not available for
        // presentation.
        return interstitialAd?.isAvailableForPresentation() == true
    }

    override fun destroyAd(adData: AdData) {
        IronLog.ADAPTER_API.verbose()
        // Only the reference is dropped, on the calling thread, and nothing is called on the ad
        // itself.
        interstitialAd = null
    }

    override fun collectBiddingData(
        adData: AdData?,
        context: Context,
        biddingDataCallback: BiddingDataCallback
    ) {
        IronLog.ADAPTER_API.verbose()
        val adapter = networkAdapter
        if (adapter == null) {
            val errorMessage = "adapter is not available"
            IronLog.INTERNAL.error(errorMessage)
            biddingDataCallback.onFailure(errorMessage)
            return
        }

        adapter.collectBiddingData(context, biddingDataCallback)
    }

    /**
     * The only place in this class that stores a loaded ad. Being internal, it can be called only
     * from within this module.
     */
    internal fun setInterstitialAd(ad: InterstitialAd) {
        interstitialAd = ad
    }
}
