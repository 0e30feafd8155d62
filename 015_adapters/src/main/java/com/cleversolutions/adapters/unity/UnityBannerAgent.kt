/*
 * Shows a Unity banner for one placement. Each request builds a BannerView on the main thread at
 * the agent's size and starts loading it, with this object as the listener. Disposal and failed
 * loads both pass the view to destroyMainThread and clear the reference, so getView returns null
 * afterward. onDestroyMainThread then destroys the target only if it is a BannerView.
 */
package com.cleversolutions.adapters.unity

import android.view.View
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

class UnityBannerAgent(
    private val placementId: String
) : MediationBannerAgent(), BannerView.IListener {

    /**
     * This is null before the first request and after disposal or a failed load.
     */
    var bannerView: BannerView? = null

    override val creativeIdentifier: String
        get() = placementId

    override val versionInfo: String
        get() = UnityAds.getVersion()

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // The banner dimensions come from the base agent's size property.
        val view = BannerView(
            findActivity(), placementId,
            UnityBannerSize(size.width, size.height)
        )
        bannerView = view
        view.listener = this
        view.load()
    }

    override fun disposeAd() {
        super.disposeAd()
        // Destruction is routed through destroyMainThread. The BannerView itself is destroyed in
        // onDestroyMainThread below.
        destroyMainThread(bannerView)
        bannerView = null
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is BannerView) {
            target.destroy()
        }
    }

    override fun getView(): View? {
        return bannerView
    }

    override fun onBannerLoaded(banner: BannerView) {
        onAdLoaded()
    }

    override fun onBannerClick(banner: BannerView) {
        onAdClicked()
    }

    override fun onBannerFailedToLoad(
        banner: BannerView,
        error: BannerErrorInfo?
    ) {
        // The failed view is discarded before the failure is reported, so getView cannot return
        // it.
        destroyMainThread(bannerView)
        bannerView = null
        // A null error is reported as "Unknown error", and NO_FILL gets its own code. Any other
        // code forwards Unity's message with 0.
        if (error == null) {
            onAdFailedToLoad("Unknown error", 0)
        } else if (error.errorCode == BannerErrorCode.NO_FILL) {
            onAdFailedToLoad("No Fill", 3)
        } else {
            onAdFailedToLoad(error.errorMessage, 0)
        }
    }

    override fun onBannerLeftApplication(banner: BannerView) {
    }
}
