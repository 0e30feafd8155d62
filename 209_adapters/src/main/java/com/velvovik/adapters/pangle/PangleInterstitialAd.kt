/*
 * Wraps a loaded Pangle interstitial as a mediation screen ad. It relays the SDK's show, click and
 * dismiss callbacks to the listener held by the mediation base.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd

/**
 * The interaction listener is attached only in showScreen, so callbacks reach this object only
 * once showing starts.
 */
class PangleInterstitialAd(
    private val interstitialAd: PAGInterstitialAd
) : MediationAdBase(), MediationScreenAd, PAGInterstitialAdInteractionListener {

    override fun showScreen(listener: MediationAdListener) {
        interstitialAd.setAdInteractionListener(this)
        // The context service's activity is passed to the SDK as is, even when it is null.
        interstitialAd.show(listener.contextService.getActivityOrNull())
    }

    override fun onAdShowed() {
        // The SDK's showed callback counts as the impression, and nothing is reported while no
        // listener is set.
        listener?.onAdImpression(this)
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdDismissed() {
        listener?.onAdDismissed(this)
    }
}
