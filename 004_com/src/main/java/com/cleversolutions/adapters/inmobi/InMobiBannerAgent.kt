/*
 * Wraps an InMobiBanner in a FrameLayout and drives its loading for the mediation layer. With a
 * bidding unit, preload() starts the fetch and onRequestMainThread completes it through the
 * preload manager. Without one, onRequestMainThread loads directly. The inner listener sends fetch
 * results to the bidding unit, and sends load, failure and click events to this agent. disposeAd
 * destroys the banner, so the next request builds a new one.
 */
package com.cleversolutions.adapters.inmobi

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.MainThread
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener
import com.inmobi.sdk.InMobiSdk

class InMobiBannerAgent(
    private val placementId: Long,
    biddingUnit: InMobiBiddingUnit?
) : MediationBannerAgent(),
    InMobiBiddingUnit.BiddingAgent {
    /**
     * Holds the view returned by getView. It is null until a banner is created and again after
     * disposeAd.
     */
    var layout: FrameLayout? = null
    private var banner: InMobiBanner? = null
    private val bannerListener = BannerEventListener(biddingUnit)
    override var creativeIdentifier: String? = null

    override val versionInfo: String
        get() = InMobiSdk.getVersion()

    override fun requestAd() {
        requestMainThread()
    }

    @MainThread
    fun createBanner(activity: Activity): InMobiBanner {
        // Any earlier banner is destroyed first, so only one InMobiBanner is kept at a time.
        try {
            banner?.destroy()
        } catch (e: Throwable) {
            warning("Destroy error: $e")
        }
        val placement = InMobiBanner(activity, placementId)
        // Auto-refresh is off, so the banner changes only when this agent calls load.
        placement.setEnableAutoRefresh(false)
        placement.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF)
        placement.setListener(bannerListener)
        placement.setExtras(getPrivacyParams(this))
        val layoutParams = createLayoutParams()
        placement.setLayoutParams(layoutParams)
        val frameLayout = FrameLayout(activity.applicationContext)
        // The wrapper gets a copy of the banner's layout params, so both views have the same size.
        frameLayout.layoutParams = RelativeLayout.LayoutParams(layoutParams)
        frameLayout.addView(placement)
        layout = frameLayout
        banner = placement
        return placement
    }

    override fun onRequestMainThread() {
        // An existing banner, such as one created by preload(), is reused.
        val placement = banner ?: createBanner(findActivity())
        // With a bidding unit, this finishes the preloaded fetch instead of starting a new
        // request.
        if (bannerListener.biddingUnit != null) {
            placement.preloadManager.load()
        } else {
            placement.load(findActivity())
        }
    }

    override fun disposeAd() {
        super.disposeAd()
        // The banner is destroyed and the references are dropped, so the next request builds a new banner.
        try {
            banner?.destroy()
        } catch (e: Throwable) {
            warning("Destroy error: $e")
        }
        layout = null
        banner = null
    }

    override fun preload(context: Context, bidding: InMobiBiddingUnit) {
        // Creates the banner from findActivity() when none exists yet.
        val placement = banner ?: createBanner(findActivity())
        placement.preloadManager.preload()
    }

    override fun getView(): View? {
        return layout
    }

    /**
     * Fetch callbacks are only forwarded when a bidding unit exists. Load callbacks always go to
     * the agent.
     */
    private inner class BannerEventListener(val biddingUnit: InMobiBiddingUnit?) :
        BannerAdEventListener() {

        override fun onAdFetchFailed(inMobiBanner: InMobiBanner, status: InMobiAdRequestStatus) {
            biddingUnit?.onAdFailed(this@InMobiBannerAgent, status)
        }

        override fun onAdClicked(banner: InMobiBanner, map: Map<Any?, Any?>) {
            this@InMobiBannerAgent.onAdClicked()
        }

        override fun onAdLoadSucceeded(banner: InMobiBanner, info: AdMetaInfo) {
            creativeIdentifier = info.creativeID
            onAdLoaded()
        }

        override fun onAdLoadFailed(banner: InMobiBanner, status: InMobiAdRequestStatus) {
            val error = toBiddingError(status)
            onAdFailedToLoad(error.message, error.code)
        }

        override fun onAdFetchSuccessful(banner: InMobiBanner, info: AdMetaInfo) {
            biddingUnit?.onAdLoaded(this@InMobiBannerAgent, info)
        }
    }
}
