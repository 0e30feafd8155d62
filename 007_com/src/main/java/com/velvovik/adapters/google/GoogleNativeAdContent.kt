/*
 * Adapts a loaded Google NativeAd to the mediation native content model. The constructor copies
 * text, icon and media properties and registers itself as the ad's event callback. bindWrapper can
 * then override media, label and AdChoices fields from a wrapped mediation ad. When rendered, it
 * moves the container into a NativeAdView, maps the asset views, forwards rendering to the wrapped
 * content and registers the ad; onDetachFromView undoes that move. After destroy, isExpired
 * reports true and rendering fails with NOT_READY.
 */
package com.velvovik.adapters.google

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvovik.adapters.google.GoogleAdUtils.handleAdValue
import com.velvovik.adapters.google.GoogleAdUtils.notifyImpression
import com.velvovik.adapters.google.wrapper.AdWrapper
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.debug
import com.velvovik.mediation.isDebugLogEnabled
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.cleversolutions.ads.AdError
import com.google.android.libraries.ads.mobile.sdk.common.AdChoicesView
import com.google.android.libraries.ads.mobile.sdk.common.AdValue
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdEventCallback
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class GoogleNativeAdContent(
    ad: NativeAd
) : MediationNativeAdContent(), NativeAdEventCallback {

    /**
     * Cleared in destroy; while null, isExpired returns true, onRenderedInView fails and
     * createMediaContentView falls back to the base view.
     */
    private var nativeAd: NativeAd? = ad

    /**
     * Recomputed from the wrapper on each access; it is null when there is no wrapper or when the
     * wrapped ad is not native content.
     */
    private val wrappedContent: MediationNativeAdContent?
        get() = wrapper?.wrappedAd() as? MediationNativeAdContent

    private var wrapper: AdWrapper? = null

    /**
     * Created once by createMediaContentView and reused by onRenderedInView as the registered
     * media view when it is a MediaView.
     */
    private var mediaContentView: View? = null

    init {
        ad.adEventCallback = this
        headline = ad.headline
        body = ad.body
        callToAction = ad.callToAction
        starRating = ad.starRating
        advertiser = ad.advertiser
        store = ad.store
        price = ad.price

        adLabel = "Ad"
        ad.icon?.let {
            icon = it.drawable
            iconUri = it.uri
        }
        hasAdChoices = true

        hasMediaContent = true
        val media = ad.mediaContent
        mediaContentAspectRatio = media.aspectRatio
        hasVideoContent = media.hasVideoContent
        mediaImage = media.mainImage
        // Video media asks for a required height of 120; image-only media asks for 0.
        mediaContentHeightRequired = if (hasVideoContent) 120 else 0
    }

    fun bindWrapper(wrapper: AdWrapper?) {
        this.wrapper = wrapper
        // Wrapped content overrides the values set in init. reviewCount is copied even when null,
        // adLabel falls back to "Ad", and hasAdChoices changes only when the wrapped value is
        // non-null.
        wrappedContent?.let { content ->
            mediaContentHeightRequired = content.mediaContentHeightRequired
            mediaContentAspectRatio = content.mediaContentAspectRatio
            hasMediaContent = content.hasMediaContent
            mediaImage = content.mediaImage
            mediaImageUri = content.mediaImageUri

            reviewCount = content.reviewCount
            adLabel = content.adLabel ?: "Ad"
            content.hasAdChoices?.let {
                hasAdChoices = it
            }
        }
    }

    override fun createAdChoicesContentView(context: Context): View {
        wrappedContent?.let {
            return it.createAdChoicesContentView(context)
        }
        val view = AdChoicesView(context)
        // Converts 20 dp to pixels; for example, a density of 2.75 gives a 55 by 55 pixel square.
        val dp20 = (20f * context.resources.displayMetrics.density).roundToInt()
        view.layoutParams = FrameLayout.LayoutParams(dp20, dp20)
        return view
    }

    override fun createMediaContentView(context: Context): View? {
        // The first call decides the view. If nativeAd is already destroyed at that point, the
        // base view is cached instead of a MediaView.
        if (mediaContentView == null) {
            val ad = nativeAd
            val media = ad?.mediaContent
            mediaContentView = if (ad != null && media != null) {
                MediaView(context).also {
                    it.setMediaContent(media)
                }
            } else {
                super.createMediaContentView(context)
            }
        }
        return mediaContentView
    }

    override fun isExpired(): Boolean {
        if (super.isExpired() || nativeAd == null) return true
        val wrapped = wrapper?.wrappedAd()
        // A wrapped ad that has expired makes this content expired too, even while the Google ad
        // itself is still held.
        if (wrapped != null && wrapped.isExpired()) {
            listener?.let {
                if (it.isDebugLogEnabled(3)) {
                    it.debug("$sourceName: Content in Wrapper is Expired", 3)
                }
            }
            return true
        }
        return false
    }

    override fun onRenderedInView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        listener: MediationAdListener
    ) {
        val nativeAd = nativeAd
        if (nativeAd == null) {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
            return
        }

        // Remove container from parent and add it to NativeAdView
        view.removeView(container)
        val adView = NativeAdView(view.context)
        adView.addView(container)
        view.addView(adView)

        assets.headlineView?.let { adView.headlineView = it }
        assets.bodyView?.let { adView.bodyView = it }
        assets.callToActionView?.let { adView.callToActionView = it }
        assets.iconView?.let { adView.iconView = it }
        assets.advertiserView?.let { adView.advertiserView = it }
        assets.storeView?.let { adView.storeView = it }
        assets.priceView?.let { adView.priceView = it }
        assets.starRatingView?.let { adView.starRatingView = it }
        (assets.adChoicesView?.getChildAt(0) as? AdChoicesView)?.let {
            adView.adChoicesView = it
        }

        var adMedia: MediaView? = null
        assets.mediaView?.let { sdkMedia ->
            (mediaContentView as? MediaView)?.let {
                // CENTER_INSIDE is left as is, and any other scale type set on the SDK media view
                // is copied onto the Google MediaView.
                if (sdkMedia.imageScaleType != ImageView.ScaleType.CENTER_INSIDE) {
                    it.setImageScaleType(sdkMedia.imageScaleType)
                }
                adMedia = it
            }
        }

        wrapper?.let {
            it.setListener(WeakReference(listener))

            // The wrapped content renders into the new NativeAdView rather than the original view,
            // and its listener is held weakly.
            wrappedContent?.onRenderedInView(adView, container, assets, listener)
        }

        // Registration comes last so that every asset view is already set; adMedia stays null
        // without a media asset or a cached MediaView.
        adView.registerNativeAd(nativeAd, adMedia)
    }

    override fun onDetachFromView(view: ViewGroup, container: ViewGroup, assets: NativeAdAssetViews) {
        super.onDetachFromView(view, container, assets)

        // Proceeds only when the layout from onRenderedInView is present, meaning a NativeAdView
        // is the first child.
        val adView = view.getChildAt(0) as? NativeAdView ?: return

        // A failure in the wrapped content's detach is swallowed so the container is still
        // restored below.
        try {
            wrappedContent?.onDetachFromView(adView, container, assets)
        } catch (ignored: Throwable) {
        }

        view.removeView(adView)

        (container.parent as? ViewGroup)?.removeView(container)

        view.addView(container)
    }

    override fun destroy() {
        super.destroy()
        nativeAd?.destroy()
        nativeAd = null
        mediaContentView = null
        wrapper?.destroy()
        wrapper = null
    }

    override fun onAdImpression() {
        // Impressions and paid events go through the wrapper helpers, while clicks go straight to
        // the listener.
        notifyImpression(wrapper)
    }

    override fun onAdPaid(value: AdValue) {
        handleAdValue(value, wrapper)
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }
}
