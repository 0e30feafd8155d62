/*
 * Loads and shows a Facebook interstitial through the main thread. loadAd destroys any previous ad
 * and stores the new ad and its listener. showAd checks isAdAvailableFlag first, then checks the
 * stored ad's loaded and invalidated state again on the main thread. The flag is cleared when a
 * load starts, before a show and on destroy. No code here sets it to true;
 * setInterstitialAdAvailability is internal, and the listener gets a weak reference to this
 * adapter.
 */
package com.ironsource.adapters.facebook.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.facebook.ads.InterstitialAd
import com.ironsource.adapters.facebook.FacebookAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog.ADAPTER_API
import com.ironsource.mediationsdk.logger.IronLog.INTERNAL
import com.ironsource.mediationsdk.model.NetworkSettings
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseInterstitial
import java.lang.ref.WeakReference

internal class FacebookInterstitialAdapter(networkSettings: NetworkSettings) : LevelPlayBaseInterstitial<FacebookAdapter>(networkSettings) {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The current ad and its listener. Each load replaces them, destroyAd clears them, and they
     * are touched only inside main-thread posts.
     */
    private var interstitialAd: InterstitialAd? = null
    private var interstitialAdListener: FacebookInterstitialListener? = null
    /**
     * Read directly by isAdAvailable on the caller's thread.
     */
    private var isAdAvailableFlag = false

    override fun loadAd(adData: AdData, context: Context, listener: InterstitialAdListener) {
        val placementIdKey = "placementId"
        val placementId = adData.getString(placementIdKey)
        ADAPTER_API.verbose("$placementIdKey = ${placementId ?: ""}")
        // A null or empty id fails at once with code 1002, and nothing is posted.
        if (placementId.isNullOrEmpty()) {
            val errorMessage = "Missing params - $placementIdKey"
            INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, errorMessage)
            return
        }

        val bidResponse = adData.serverData
        val appContext = context.applicationContext

        // The flag is cleared before posting, so isAdAvailable returns false at once while the
        // reload is pending.
        setInterstitialAdAvailability(false)
        mainHandler.post {
            try {
                // The previous ad is released before it is replaced.
                interstitialAd?.destroy()
                val interstitial = InterstitialAd(appContext, placementId)
                val facebookCacheFlags = FacebookAdapter.getInterstitialFacebookCacheFlags()

                // The weak reference keeps the listener from holding this adapter alive.
                val adListener = FacebookInterstitialListener(listener, WeakReference(this))
                interstitialAdListener = adListener

                val loadAdConfigBuilder = interstitial.buildLoadAdConfig()
                    .withCacheFlags(facebookCacheFlags)
                    .withAdListener(adListener)

                // A non-empty serverData is loaded as a bid; otherwise the ad loads without one.
                if (!bidResponse.isNullOrEmpty()) {
                    loadAdConfigBuilder.withBid(bidResponse)
                }

                ADAPTER_API.verbose("loading placementId = $placementId with facebook cache flags = $facebookCacheFlags")
                // The ad is stored before loadAd, so show or destroy posts queued later see it.
                interstitialAd = interstitial
                interstitial.loadAd(loadAdConfigBuilder.build())
            } catch (e: Exception) {
                val errorMessage = "load failed with an exception = ${e.message}"
                INTERNAL.error(errorMessage)
                listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1000, errorMessage)
            }
        }
    }

    override fun showAd(adData: AdData, activity: Activity, listener: InterstitialAdListener) {
        ADAPTER_API.verbose()
        // This first gate uses only the flag and fails with code 1001 without posting.
        if (!isAdAvailable(adData)) {
            val errorMessage = "ad is not available"
            INTERNAL.error(errorMessage)
            listener.onAdShowFailed(1001, errorMessage)
            return
        }

        mainHandler.post {
            try {
                val interstitial = interstitialAd
                // The second check reads the ad's own state. For example, if the flag is true but
                // the ad is invalidated, this still fails with code 1001.
                if (interstitial == null || !interstitial.isAdLoaded || interstitial.isAdInvalidated) {
                    val errorMessage = "ad is not available"
                    INTERNAL.error(errorMessage)
                    listener.onAdShowFailed(1001, errorMessage)
                    return@post
                }
                // The flag is cleared before show, so a second showAd call fails at the first
                // gate.
                setInterstitialAdAvailability(false)
                interstitialAdListener?.isShowAttempted = true
                interstitial.show()
            } catch (e: Exception) {
                val errorMessage = "show failed with an exception = ${e.message}"
                INTERNAL.error(errorMessage)
                listener.onAdShowFailed(1000, errorMessage)
            }
        }
    }

    override fun isAdAvailable(adData: AdData): Boolean {
        // adData is ignored; availability comes only from the flag.
        return isAdAvailableFlag
    }

    override fun destroyAd(adData: AdData) {
        ADAPTER_API.verbose()
        // The flag is cleared at once, and the release is posted after any pending load or show.
        setInterstitialAdAvailability(false)
        mainHandler.post {
            interstitialAd?.destroy()
            interstitialAd = null
            interstitialAdListener = null
        }
    }

    override fun collectBiddingData(
        adData: AdData?,
        context: Context,
        biddingDataCallback: BiddingDataCallback
    ) {
        ADAPTER_API.verbose()
        // networkAdapter is read once. If it is null, the callback gets onFailure; otherwise the
        // request is delegated.
        val adapter = networkAdapter
        if (adapter == null) {
            INTERNAL.error("Network adapter is null")
            biddingDataCallback.onFailure("Network adapter is null")
            return
        }
        adapter.collectBiddingData(context, biddingDataCallback)
    }

    /**
     * This is the only writer of isAdAvailableFlag.
     */
    internal fun setInterstitialAdAvailability(available: Boolean) {
        isAdAvailableFlag = available
    }
}
