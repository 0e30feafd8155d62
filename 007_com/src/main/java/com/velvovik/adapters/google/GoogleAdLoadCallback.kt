/*
 * Hands the Google SDK's load result for one full-screen request to the mediation request. On
 * load, the ad is wrapped in a GoogleFullScreenAd, given the wrapper that fillAd returns, and
 * passed to onSuccess. On failure, the SDK error is converted with toAdError. The bridge property
 * is the slot that applyRequestOptions fills when this object is passed in as the holder.
 */
package com.velvovik.adapters.google

import com.velvovik.adapters.google.GoogleAdUtils.toAdError
import com.velvovik.adapters.google.core.AdResultHolder
import com.velvovik.adapters.google.core.GoogleAdBridge
import com.velvovik.adapters.google.core.GoogleMediationHelper.fillAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.google.android.libraries.ads.mobile.sdk.common.Ad
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError

class GoogleAdLoadCallback(
    request: MediationScreenAdRequest
) : AdResultHolder, AdLoadCallback<Ad> {

    /**
     * Nullable so that the first result can consume it; after that the object holds no reference
     * to the request.
     */
    private var request: MediationScreenAdRequest? = request

    override var bridge: GoogleAdBridge? = null

    fun notifySuccess(ad: Ad) {
        // Reading and then clearing the request makes delivery one-shot: whichever callback comes
        // first wins, and any later success or failure returns here.
        val request = request ?: return
        this.request = null

        val screenAd = GoogleFullScreenAd(ad)
        val wrapper = screenAd.fillAd(this, ad.responseInfo, request)
        screenAd.setAdWrapper(wrapper)
        request.onSuccess(screenAd)
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        val request = request ?: return
        this.request = null
        request.onFailure(loadAdError.toAdError())
    }

    override fun onAdLoaded(ad: Ad) {
        notifySuccess(ad)
    }
}
