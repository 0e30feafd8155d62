/*
 * Wraps one PAGAppOpenAd as a mediation screen ad. The three Pangle callbacks are relayed to the
 * base class listener, with this wrapper as the ad.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd

/**
 * The interaction listener is attached only in showScreen, so callbacks reach this object only
 * once showing starts.
 */
class PangleAppOpenAd(
    private val appOpenAd: PAGAppOpenAd
) : MediationAdBase(), MediationScreenAd, PAGAppOpenAdInteractionListener {

    /**
     * The interaction listener is attached before show is called, so the show callbacks can reach
     * this object.
     */
    override fun showScreen(listener: MediationAdListener) {
        appOpenAd.setAdInteractionListener(this)
        appOpenAd.show(listener.contextService.getActivityOrNull())
    }

    /**
     * The callbacks use the base class's listener property, not the parameter passed to
     * showScreen. While that property is null, they do nothing.
     */
    override fun onAdShowed() {
        listener?.onAdImpression(this)
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdDismissed() {
        listener?.onAdDismissed(this)
    }
}
