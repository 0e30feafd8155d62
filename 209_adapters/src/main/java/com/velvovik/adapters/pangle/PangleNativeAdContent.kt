/*
 * Adapts a loaded PAGNativeAd to the mediation native content model. The init block copies text,
 * icon and media flags from the ad data once, so later changes to that data are not reflected. The
 * ad choices and media views are read from the ad data each time they are requested.
 * onRenderedInView registers the rendered views with Pangle, so impressions and clicks come back
 * to the inherited listener.
 */
package com.velvovik.adapters.pangle

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.sdk.nativead.NativeAdAssetViews
import kotlin.math.roundToInt

class PangleNativeAdContent(private val nativeAd: PAGNativeAd) :
    MediationNativeAdContent(), PAGNativeAdInteractionListener {

    init {
        val adData = nativeAd.nativeAdData
        headline = adData.title
        body = adData.description
        callToAction = adData.buttonText
        // The icon URI is null when the ad has no icon or the icon carries no URL.
        iconUri = adData.icon?.let {
            val urlString = it.imageUrl
            if (urlString != null) Uri.parse(urlString)
            else null
        }
        adLabel = null
        hasVideoContent = adData.mediaType == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo
        mediaContentHeightRequired = 0
        hasMediaContent = adData.mediaView != null
        hasAdChoices = true
    }

    override fun createAdChoicesContentView(context: Context): View? {
        // The logo is sized to 25 by 15 density-independent pixels, so at density 2.0 it becomes
        // 50 by 30 pixels. When the ad has no logo view, null is returned unchanged.
        val adLogo = nativeAd.nativeAdData?.adLogoView
        if (adLogo != null) {
            val density = context.resources.displayMetrics.density
            adLogo.layoutParams = FrameLayout.LayoutParams(
                (25f * density).roundToInt(), (15f * density).roundToInt()
            )
        }
        return adLogo
    }

    override fun createMediaContentView(context: Context): View? {
        return nativeAd.nativeAdData?.mediaView
    }

    override fun onRenderedInView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        listener: MediationAdListener
    ) {
        // Only the call-to-action button is registered as a creative view. The other clickable
        // views come from the asset set.
        val creativeViews = mutableListOf<Button>()
        assets.callToActionView?.let { creativeViews += it }

        nativeAd.registerViewForInteraction(view, assets.getClickableViews(), creativeViews, null, this)
    }

    override fun onAdShowed() {
        listener?.onAdImpression(this)
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdDismissed() {}
}
