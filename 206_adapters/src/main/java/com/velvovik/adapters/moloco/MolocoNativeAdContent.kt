/*
 * Wraps a loaded SDK native ad and its assets as mediation native content. The constructor copies
 * the text, rating and image fields, and the SDK media view, when present, is used as the media
 * content view. After rendering, clicks and impressions seen on the rendered views are reported to
 * the SDK ad. The loader receives the SDK's interaction callbacks and relays them to this object's
 * listener.
 */
package com.velvovik.adapters.moloco

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.moloco.sdk.publisher.NativeAd

class MolocoNativeAdContent(
    private val nativeAd: NativeAd,
    private val assets: NativeAd.Assets
) : MediationNativeAdContent() {

    private var mediaView = assets.mediaView

    init {
        headline = assets.title
        body = assets.description
        advertiser = assets.sponsorText
        callToAction = assets.callToActionText
        // The rating is converted to Double, and a null rating stays null.
        starRating = assets.rating?.toDouble()
        iconUri = assets.iconUri
        mediaImageUri = assets.mainImageUri
        hasAdChoices = false
        // Video is assumed whenever the SDK supplies a media view; media content is also true with
        // only a main image URI.
        hasVideoContent = mediaView != null
        hasMediaContent = mediaView != null || mediaImageUri != null
    }

    override fun createMediaContentView(context: Context): View? =
        mediaView ?: super.createMediaContentView(context)

    override fun onRenderedInView(
        view: ViewGroup,
        container: ViewGroup,
        views: NativeAdAssetViews,
        listener: MediationAdListener
    ) {
        this.listener = listener
        overrideClickHandling(views.clickableViews)
        overrideImpressionHandling(view)
    }

    override fun onClick(view: View?) {
        nativeAd.handleGeneralAdClick()
    }

    override fun onViewImpression(view: View) {
        nativeAd.handleImpression()
    }

    override fun destroy() {
        super.destroy()
        // Dropping the media view reference before destroying the ad stops this object from
        // handing out a view that belongs to a released ad.
        mediaView = null
        nativeAd.destroy()
    }
}
