/*
 * Requests one Google native ad for a mediation native request and reports the outcome back to it.
 * A non-empty bid response is loaded directly. Otherwise a NativeAdRequest is built with the unit
 * id, the NATIVE type, the AdChoices corner and the muted-video option. The loader is its own
 * NativeAdLoaderCallback and clears the request on the first result, so later callbacks are
 * ignored. On success the ad becomes a GoogleNativeAdContent, and fillAd's wrapper is bound before
 * the request receives it.
 */
package com.velvovik.adapters.google

import com.velvovik.adapters.google.core.AdResultHolder
import com.velvovik.adapters.google.core.GoogleAdBridge
import com.velvovik.adapters.google.GoogleAdUtils.applyRequestOptions
import com.velvovik.adapters.google.GoogleAdUtils.toAdError
import com.velvovik.adapters.google.core.GoogleMediationHelper.fillAd
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.google.android.libraries.ads.mobile.sdk.common.AdChoicesPlacement
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.common.VideoOptions
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoader
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoaderCallback
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdRequest

class GoogleNativeAdLoader(
    request: MediationNativeAdRequest
) : AdResultHolder, NativeAdLoaderCallback {

    /**
     * Null once a result has been delivered, which is how duplicate callbacks are detected.
     */
    private var request: MediationNativeAdRequest? = request

    override var bridge: GoogleAdBridge? = null

    init {
        startLoading(request)
    }

    private fun startLoading(request: MediationNativeAdRequest) {
        val serverResponse = request.bidResponse
        // On the bid-response path, placement, video and request options are not applied.
        if (!serverResponse.isNullOrEmpty()) {
            NativeAdLoader.loadFromAdResponse(serverResponse, this)
            return
        }

        val types = listOf(NativeAd.NativeAdType.NATIVE)
        val builder = NativeAdRequest.Builder(request.unitId, types)

        // Values 0 to 3 select a corner; any other value, for example -1 or 7, falls back to
        // TOP_RIGHT, the same as 1.
        val adChoicesPlacement = when (request.adChoicesPlacement) {
            0 -> AdChoicesPlacement.TOP_LEFT
            1 -> AdChoicesPlacement.TOP_RIGHT
            2 -> AdChoicesPlacement.BOTTOM_RIGHT
            3 -> AdChoicesPlacement.BOTTOM_LEFT
            else -> AdChoicesPlacement.TOP_RIGHT
        }
        builder.setAdChoicesPlacement(adChoicesPlacement)

        builder.setVideoOptions(VideoOptions.Builder().setStartMuted(request.isStartVideoMuted).build())

        // Applied just before build(), after placement and video options are set on the builder.
        request.applyRequestOptions(builder, this)

        NativeAdLoader.load(builder.build(), this)
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        val request = request ?: return
        this.request = null

        val content = GoogleNativeAdContent(nativeAd)
        val wrapper = content.fillAd(this, nativeAd.responseInfo, request)
        // The wrapper is bound before onSuccess so the consumer sees the fields it overrides.
        content.bindWrapper(wrapper)

        request.onSuccess(content)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // The failure is forwarded only if no result was delivered yet, and the request is cleared
        // first.
        val request = request ?: return
        this.request = null

        request.onFailure(adError.toAdError())
    }

}
