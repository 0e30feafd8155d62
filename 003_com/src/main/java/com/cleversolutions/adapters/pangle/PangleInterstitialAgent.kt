/*
 * Loads one Pangle interstitial for a slot id, keeps it until shown or disposed, and forwards
 * Pangle's show and dismiss events to the mediation callbacks. The stored ad also serves bidding
 * as its price source and client-bidding handle.
 */
package com.cleversolutions.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PAGClientBidding
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.cleversolutions.ads.mediation.MediationAgent

internal class PangleInterstitialAgent(
    private val slotId: String
) : MediationAgent(), PAGInterstitialAdLoadListener, PAGInterstitialAdInteractionListener, PangleAdHolder {

    private var interstitialAd: PAGInterstitialAd? = null

    override fun getClientBidding(): PAGClientBidding? = interstitialAd
    override fun getPangleAd(): PangleAd? = interstitialAd
    override val versionInfo: String get() = PAGSdk.getSDKVersion()

    override val creativeIdentifier: String?
        get() = interstitialAd?.mediaExtraInfo?.get("tag_id") as? String

    override fun requestAd() {
        val request = PAGInterstitialRequest()
        PAGInterstitialAd.loadAd(slotId, request, this)
    }

    /**
     * Cached only when the base class agrees and an ad is stored.
     */
    override val isAdCached get() = super.isAdCached && interstitialAd != null

    /**
     * Without a loaded ad the show fails at once; the interaction listener is attached only here,
     * so shown and closed events follow only a show call.
     */
    override fun showAd() {
        val pangleAd = interstitialAd ?: return showFailed("Ad not ready")
        pangleAd.setAdInteractionListener(this)
        pangleAd.show(findActivity())
    }

    /**
     * Only drops the reference; unlike the banner, no destroy call is made.
     */
    override fun disposeAd() {
        super.disposeAd()
        interstitialAd = null
    }

    override fun onError(code: Int, message: String?) {
        handleLoadError(code, message)
    }

    /**
     * A null ad from the SDK is reported as a lost instance, not a success.
     */
    fun onInterstitialLoaded(ad: PAGInterstitialAd?) {
        if (ad == null) {
            notifyInstanceLost()
            return
        }
        interstitialAd = ad
        onAdLoaded()
    }

    override fun onAdLoaded(ad: PAGInterstitialAd?) = onInterstitialLoaded(ad)
    override fun onAdShowed() = onAdShown()
    override fun onAdDismissed() = onAdClosed()
}
