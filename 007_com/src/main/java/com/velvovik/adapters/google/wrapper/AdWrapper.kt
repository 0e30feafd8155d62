package com.velvovik.adapters.google.wrapper

import android.app.Activity
import android.content.Context
import android.view.View
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import java.lang.ref.WeakReference
import com.google.android.gms.ads.AdError as GadError

/**
 * Hands one CAS ad to GAD as the mediated ad of its format: GAD takes the banner view or calls
 * showAd, and the CAS ad's events, which come to this listener, go on to the callback GAD returned
 * from onSuccess.
 */
class AdWrapper(
    private val adFormat: AdFormat,
    val ad: MediationAd
) : MediationAdListener, MediationBannerAd, MediationInterstitialAd, MediationRewardedAd,
    MediationAppOpenAd {

    private var adView: View? = null
    private var adCallback: MediationAdCallback? = null
    private var listener: WeakReference<MediationAdListener>? = null
    private var showContext: WeakReference<Context>? = null

    val information: String?
        get() = ad.information

    fun getMediationAd(): MediationAd = ad

    fun wrappedAd(): MediationAd = ad

    fun setView(view: View) {
        adView = view
    }

    override fun getView(): View? = adView

    fun setAdCallback(callback: MediationAdCallback?) {
        adCallback = callback
    }

    /** The host's listener of the GAD ad that shows this one, asked for the UI context. */
    fun setListener(listener: WeakReference<MediationAdListener>) {
        this.listener = listener
    }

    override fun showAd(context: Context) {
        showContext = WeakReference(context)
        val screenAd = ad as? MediationScreenAd
        if (screenAd == null) {
            onAdFailedToShow(ad, AdError("${adFormat.label} ad cannot be shown"))
            return
        }
        screenAd.showScreen(this)
    }

    override fun getContextService(): ContextService {
        return listener?.get()?.contextService
            ?: ContextService(showContext?.get() as? Activity)
    }

    override fun requireUIContext(ad: MediationAd): Activity? {
        (showContext?.get() as? Activity)?.let { return it }
        listener?.get()?.let { return it.requireUIContext(ad) }
        onAdFailedToShow(ad, AdError("No activity to show the ad"))
        return null
    }

    override fun onAdShowed(ad: MediationAd) {
        adCallback?.onAdOpened()
    }

    override fun onAdFailedToShow(ad: MediationAd, error: AdError) {
        val gadError = GadError(error.code, error.message, "com.velvovik")
        when (val callback = adCallback) {
            is MediationInterstitialAdCallback -> callback.onAdFailedToShow(gadError)
            is MediationRewardedAdCallback -> callback.onAdFailedToShow(gadError)
            is MediationAppOpenAdCallback -> callback.onAdFailedToShow(gadError)
        }
    }

    override fun onAdImpression(ad: MediationAd) {
        adCallback?.reportAdImpression()
    }

    override fun onAdClicked(ad: MediationAd) {
        adCallback?.reportAdClicked()
    }

    override fun onUserEarnedReward(ad: MediationAd) {
        (adCallback as? MediationRewardedAdCallback)?.onUserEarnedReward()
    }

    override fun onAdDismissed(ad: MediationAd) {
        adCallback?.onAdClosed()
    }

    /** GAD dropped the ad: the CAS ad is destroyed and no more events go to GAD. */
    fun destroy() {
        adCallback = null
        listener = null
        adView = null
        ad.destroy()
    }

    /** The banner form of destroy, called when the GAD banner view is destroyed. */
    fun release() {
        destroy()
    }
}
