/*
 * Loads and holds one Pangle banner for a slot id, picking the Pangle size from sizeId and
 * reporting results to the mediation base class. The one loaded object serves as the view, the
 * price source and the client-bidding handle, so all three are null until a load succeeds and
 * again after disposal.
 */
package com.cleversolutions.adapters.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.api.PAGClientBidding
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.cleversolutions.ads.mediation.MediationBannerAgent

internal class PangleBannerAgent(
    private val slotId: String
) : MediationBannerAgent(), PAGBannerAdLoadListener, PAGBannerAdInteractionListener, PangleAdHolder {

    private var bannerAd: PAGBannerAd? = null

    override fun getView(): View? = bannerAd?.bannerView
    override fun getPangleAd(): PangleAd? = bannerAd
    override fun getClientBidding(): PAGClientBidding? = bannerAd
    override val versionInfo: String get() = PAGSdk.getSDKVersion()

    /**
     * Null when no ad is loaded or the tag_id entry is not a string.
     */
    override val creativeIdentifier: String?
        get() = bannerAd?.mediaExtraInfo?.get("tag_id") as? String

    override fun requestAd() {
        // Size id 1 is the leaderboard, 2 the medium rectangle, anything else a standard banner
        val size = when (sizeId) {
            1 -> PAGBannerSize.BANNER_W_728_H_90
            2 -> PAGBannerSize.BANNER_W_300_H_250
            else -> PAGBannerSize.BANNER_W_320_H_50
        }
        val request = PAGBannerRequest(size)
        PAGBannerAd.loadAd(slotId, request, this)
    }

    /**
     * The banner is handed off for destruction before the field is cleared, so getView returns
     * null afterwards.
     */
    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(bannerAd)
        bannerAd = null
    }

    /**
     * Only a PAGBannerAd target is destroyed here; any other target goes only to the base class.
     */
    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        (target as? PAGBannerAd)?.destroy()
    }

    override fun onError(code: Int, message: String?) {
        handleLoadError(code, message)
    }

    /**
     * A null ad counts as a failed load; otherwise the listener is attached before the ad is
     * stored and success is reported.
     */
    fun onBannerLoaded(bannerAd: PAGBannerAd?) {
        if (bannerAd == null) {
            onAdFailedToLoad("Loaded but instance is lost", 0)
            return
        }
        bannerAd.setAdInteractionListener(this)
        this.bannerAd = bannerAd
        onAdLoaded()
    }

    override fun onAdLoaded(ad: PAGBannerAd?) = onBannerLoaded(ad)
    /**
     * Show and dismiss events need no handling for a banner.
     */
    override fun onAdShowed() = Unit
    override fun onAdDismissed() = Unit
}
