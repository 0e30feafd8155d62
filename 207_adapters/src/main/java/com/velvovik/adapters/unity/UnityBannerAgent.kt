/*
 * Loads one Unity banner view per request and exposes it as the agent's view. requestAd defers to
 * the main thread, where onRequestMainThread picks a Unity size from sizeId and creates a
 * BannerView on the found activity. It registers itself as listener and tags the load with a fresh
 * random object ID. Banner callbacks become the framework's loaded, failed, clicked and revenue
 * events. Both a load failure and disposal destroy the view on the main thread and clear the
 * field, after which getView returns null.
 */
package com.velvovik.adapters.unity

import android.view.View

import com.velvovik.mediation.MediationBannerAgent
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

import java.util.UUID

internal class UnityBannerAgent(placement: String) :
        MediationBannerAgent(placement), BannerView.IListener {

    init {
        // Set at construction; revenue is reported from onBannerShown.
        isWaitForPayments = true
    }

    var bannerView: BannerView? = null

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // sizeId 1 gives leaderboard, 2 gives 300x250, and any other value, including 0, gives
        // standard.
        val size = when (sizeId) {
            1 /* LEADERBOARD */ -> UnityBannerSize.leaderboard
            2 /* MEDIUM_RECTANGLE */ -> UnityBannerSize(300, 250)
            else -> UnityBannerSize.standard
        }
        val bannerView = BannerView(findActivity(), placementId, size)
        this.bannerView = bannerView
        bannerView.listener = this
        // A new UUID is made on every load, so each request carries a distinct object ID.
        creativeIdentifier = UUID.randomUUID().toString()
        val options = UnityAdsLoadOptions()
        options.objectId = creativeIdentifier
        bannerView.load(options)
    }

    override fun disposeAd() {
        super.disposeAd()
        // The current view is passed as the mark, and onDestroyMainThread destroys it there.
        destroyMainThread(bannerView)
        bannerView = null
    }

    override fun onDestroyMainThread(mainThreadMark: Any) {
        super.onDestroyMainThread(mainThreadMark)
        // Marks that are null or not a BannerView only reach the base implementation.
        if (mainThreadMark is BannerView) mainThreadMark.destroy()
    }

    override fun onBannerLoaded(bannerView: BannerView?) {
        onAdLoaded()
    }

    override fun onBannerShown(bannerAdView: BannerView?) {
        // Revenue is reported on every shown event.
        onAdRevenuePaid()
    }

    override fun onBannerFailedToLoad(bannerAdView: BannerView?,
        errorInfo: BannerErrorInfo?) {
        // The held view is discarded first. A null errorInfo is reported as "Unknown error" with
        // code 0, NO_FILL as code 3 without a message, and anything else with the SDK message and
        // code 0.
        destroyMainThread(bannerView)
        bannerView = null
        if (errorInfo == null) {
            onAdFailedToLoad("Unknown error", 0)
        } else if (errorInfo.errorCode == BannerErrorCode.NO_FILL) {
            onAdFailedToLoad(3)
        } else {
            onAdFailedToLoad(errorInfo.errorMessage, 0)
        }
    }

    override fun getView(): View? = bannerView

    override fun onBannerClick(bannerAdView: BannerView?) {
        onAdClicked()
    }

    /**
     * Leaving the application raises no framework event.
     */
    override fun onBannerLeftApplication(bannerView: BannerView?) {}
}
