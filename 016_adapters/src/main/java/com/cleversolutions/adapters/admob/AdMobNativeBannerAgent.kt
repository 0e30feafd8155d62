/*
 * Loads an AdMob native ad through an AdLoader, builds a NativeAdView for it in code and hands
 * that view out as the banner. Load failures and clicks come from the loader's AdListener. Each
 * loaded ad replaces the previous ad and view, which are destroyed on the main thread, and they
 * are destroyed the same way on disposal.
 */
package com.cleversolutions.adapters.admob

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Banner from an AdMob native ad unit: the headline, body and call to action are laid out in a
 * NativeAdView of the banner's size.
 */
internal class AdMobNativeBannerAgent(
    private val nativeId: String,
    private val request: AdRequest.Builder
) : MediationBannerAgent() {

    private var nativeAd: NativeAd? = null
    private var adView: NativeAdView? = null

    override val versionInfo: String
        get() = MobileAds.getVersion().toString()

    override val creativeIdentifier: String?
        get() = nativeAd?.responseInfo?.responseId

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // The native ad arrives through forNativeAd, and failures and clicks arrive through the
        // AdListener. So onAdLoaded is reported from onNativeLoaded, not from this listener.
        val loader = AdLoader.Builder(findActivity(), nativeId)
            .forNativeAd { ad -> onNativeLoaded(ad) }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) = handleLoadError(error)
                override fun onAdClicked() = this@AdMobNativeBannerAgent.onAdClicked()
            })
            .build()
        loader.loadAd(request.build())
    }

    private fun onNativeLoaded(ad: NativeAd) {
        val context = findActivity()
        val view = NativeAdView(context)
        view.layoutParams = createLayoutParams()
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        val headline = TextView(context).apply { text = ad.headline }
        val body = TextView(context).apply { text = ad.body }
        val callToAction = Button(context).apply { text = ad.callToAction }
        content.addView(headline)
        content.addView(body)
        content.addView(callToAction)
        view.addView(content)
        // The text views and the button are registered as the headline, body and call-to-action
        // assets before setNativeAd binds the ad to the view.
        view.setHeadlineView(headline)
        view.setBodyView(body)
        view.setCallToActionView(callToAction)
        view.setNativeAd(ad)
        // The previous ad and view are released before the new ones are kept.
        destroyMainThread(adView)
        destroyMainThread(nativeAd)
        nativeAd = ad
        adView = view
        // Reported last, after the new ad and view are stored, so getView already returns the new
        // view.
        onAdLoaded()
    }

    override fun getView(): View? = adView

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(adView)
        destroyMainThread(nativeAd)
        adView = null
        nativeAd = null
    }

    /**
     * A target may be either the view or the ad, so each is destroyed only when it has that type.
     */
    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        (target as? NativeAdView)?.destroy()
        (target as? NativeAd)?.destroy()
    }
}
