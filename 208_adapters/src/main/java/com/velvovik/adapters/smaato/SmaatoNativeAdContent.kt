/*
 * Turns a loaded Smaato native renderer into mediation native content. The constructor copies the
 * text, rating, icon and first image into the content fields. The view hooks hand the rendered
 * views back to the renderer for impression and click tracking, and release the renderer when the
 * view detaches.
 */
package com.velvovik.adapters.smaato

import android.view.ViewGroup
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.smaato.sdk.nativead.NativeAdRenderer

class SmaatoNativeAdContent(
    private val renderer: NativeAdRenderer) : MediationNativeAdContent(), MediationAdLoader {
    
    init {
        val assets = renderer.assets
        headline = assets.title()
        body = assets.text()
        advertiser = assets.sponsored()
        callToAction = assets.cta()
        // A rating of zero or less sets starRating to null instead of a value.
        assets.rating().takeIf { it > 0.0 }.also {
            starRating = it
        }
        assets.icon()?.let {
            icon = it.drawable()
            iconUri = it.uri()
        }
        hasAdChoices = false
        hasVideoContent = false
        hasMediaContent = false
        assets.images().firstOrNull()?.let { image ->
            mediaImage = image.drawable()
            mediaImageUri = image.uri()
            // The aspect ratio is width over height, so a 1200x600 image gives 2.0.
            // hasMediaContent becomes true only when an image exists.
            mediaContentAspectRatio = image.width().toFloat() / image.height().toFloat()
            hasMediaContent = true
        }

    }

    override fun onRenderedInView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        listener: MediationAdListener) {
        renderer.registerForImpression(view)
        // The whole ad view and every clickable asset view are both registered for clicks.
        renderer.registerForClicks(arrayOf(view))
        renderer.registerForClicks(assets.clickableViews)
    }

    override fun onDetachFromView(view: ViewGroup, container: ViewGroup, assets: NativeAdAssetViews) {
        super.onDetachFromView(view, container, assets)
        renderer.onDestroyView()
    }
}
