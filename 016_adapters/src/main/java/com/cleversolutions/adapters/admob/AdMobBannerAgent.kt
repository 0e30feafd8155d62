/*
 * Builds a fresh AdView for every request, sized from the agent's size, and forwards its load,
 * failure and click events to the agent. That view is what getView hands out, and it is destroyed
 * on the main thread when it is replaced or disposed.
 */
package com.cleversolutions.adapters.admob

import android.view.View
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds

/**
 * Banner from an AdMob ad unit; an adaptive one takes the full width of the size at the anchored
 * banner's height.
 */
internal class AdMobBannerAgent(
    private val adUnitId: String,
    private val request: AdRequest.Builder,
    private val adaptive: Boolean
) : MediationBannerAgent() {

    private var adView: AdView? = null

    override val versionInfo: String
        get() = MobileAds.getVersion().toString()

    override val creativeIdentifier: String?
        get() = adView?.responseInfo?.responseId

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        val activity = findActivity()
        // A new view per request; the old one is destroyed on the main thread.
        destroyMainThread(adView)
        val view = AdView(activity)
        view.adUnitId = adUnitId
        // Adaptive: the width of size is kept and AdMob picks the anchored height for the current
        // orientation. Otherwise the exact width and height of size are used.
        view.setAdSize(
            if (adaptive) AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, size.width)
            else AdSize(size.width, size.height)
        )
        view.adListener = object : AdListener() {
            override fun onAdLoaded() = this@AdMobBannerAgent.onAdLoaded()
            override fun onAdFailedToLoad(error: LoadAdError) = handleLoadError(error)
            override fun onAdClicked() = this@AdMobBannerAgent.onAdClicked()
        }
        // Stored before loadAd, so getView and creativeIdentifier refer to this view once the load
        // finishes.
        adView = view
        view.loadAd(request.build())
    }

    override fun getView(): View? = adView

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(adView)
        adView = null
    }

    /**
     * Lets the base class handle the target first, then destroys the target only when it is an
     * AdView.
     */
    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        (target as? AdView)?.destroy()
    }
}
