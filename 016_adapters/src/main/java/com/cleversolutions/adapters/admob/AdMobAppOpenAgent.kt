/*
 * Loads one AdMob app-open ad on request and keeps it until it is shown or disposed. Its load
 * result goes to the agent through handleLoadError, and its full-screen events go through
 * AdMobContentCallback.
 */
package com.cleversolutions.adapters.admob

import com.cleversolutions.ads.mediation.AppOpenAdAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import org.json.JSONObject

/**
 * App-open ad of the "appopen_AdUnit" ad unit named in the network's settings.
 */
internal class AdMobAppOpenAgent(
    settings: String,
    private val request: AdRequest.Builder
) : AppOpenAdAdapter() {

    private val adUnitId = JSONObject(settings).optString("appopen_AdUnit")
    private var appOpenAd: AppOpenAd? = null

    override val versionInfo: String
        get() = MobileAds.getVersion().toString()

    override val creativeIdentifier: String?
        get() = appOpenAd?.responseInfo?.responseId

    /**
     * Cached only while the base agent agrees and a loaded ad is held; disposeAd clears the ad,
     * which makes this false.
     */
    override val isAdCached: Boolean
        get() = super.isAdCached && appOpenAd != null

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        AppOpenAd.load(findActivity(), adUnitId, request.build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                // The content callback is attached before the ad is stored and reported loaded, so
                // events from its first show reach this agent.
                ad.fullScreenContentCallback = AdMobContentCallback(this@AdMobAppOpenAgent)
                appOpenAd = ad
                this@AdMobAppOpenAgent.onAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) = handleLoadError(error)
        })
    }

    override fun showAd() {
        // With no loaded ad the show fails with "Ad not ready" and nothing is shown.
        val ad = appOpenAd ?: return showFailed("Ad not ready")
        ad.show(findActivity())
    }

    override fun disposeAd() {
        super.disposeAd()
        appOpenAd = null
    }
}
