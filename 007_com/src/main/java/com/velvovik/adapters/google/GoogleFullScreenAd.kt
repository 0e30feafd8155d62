/*
 * Wraps one loaded Google full-screen ad (interstitial, rewarded or app open) behind the mediation
 * screen-ad interface. The load callback creates it, sets the wrapper, then hands it to the
 * request. showScreen registers this object as the ad's event callback, so later SDK events flow
 * back through the overrides here to the mediation listener. Revenue and impressions are routed
 * through the GoogleAdUtils helpers using the stored wrapper.
 */
package com.velvovik.adapters.google

import com.velvovik.adapters.google.GoogleAdUtils.handleAdValue
import com.velvovik.adapters.google.GoogleAdUtils.notifyImpression
import com.velvovik.adapters.google.wrapper.AdWrapper
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAd
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAdEventCallback
import com.google.android.libraries.ads.mobile.sdk.common.Ad
import com.google.android.libraries.ads.mobile.sdk.common.AdValue
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback
import com.google.android.libraries.ads.mobile.sdk.rewarded.OnUserEarnedRewardListener
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardItem
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdEventCallback

class GoogleFullScreenAd(private val ad: Ad) : MediationAdBase(), MediationScreenAd,
    InterstitialAdEventCallback, AppOpenAdEventCallback, RewardedAdEventCallback,
    OnUserEarnedRewardListener {

    private var adWrapper: AdWrapper? = null

    fun setAdWrapper(value: AdWrapper?) {
        adWrapper = value
    }

    /**
     * If no UI context is returned, nothing is shown and no callback is sent from here. Each
     * branch sets the event callback before calling show, so that show events are not missed; the
     * rewarded ad also gets this object as its reward listener.
     */
    override fun showScreen(listener: MediationAdListener) {
        val activity = listener.requireUIContext(this) ?: return
        when (ad) {
            is InterstitialAd -> {
                ad.adEventCallback = this
                ad.show(activity)
            }
            is RewardedAd -> {
                ad.adEventCallback = this
                ad.show(activity, this)
            }
            is AppOpenAd -> {
                ad.adEventCallback = this
                ad.show(activity)
            }
            else -> listener.onAdFailedToShow(this, AdError("Invalid format ad loaded"))
        }
    }

    override fun destroy() {
        super.destroy()

        // The SDK ad and its wrapper are released on the main thread after the base cleanup, and
        // the wrapper is cleared so it is not destroyed twice.
        CASHandler.main {
            ad.destroy()
            adWrapper?.destroy()
            adWrapper = null
        }
    }

    override fun onAdFailedToShowFullScreenContent(error: FullScreenContentError) {
        listener?.onAdFailedToShow(
            this, when (error.code) {
                FullScreenContentError.ErrorCode.APP_NOT_FOREGROUND -> {
                    AdError(13, error.message)
                }
                FullScreenContentError.ErrorCode.H5_SHOW_AD_NOT_LOADED,
                FullScreenContentError.ErrorCode.MEDIATION_SHOW_ERROR -> {
                    AdError.NOT_READY
                }
                else -> AdError(0, error.message)
            }
        )
    }

    override fun onAdShowedFullScreenContent() {
        listener?.onAdShowed(this)
    }

    override fun onAdImpression() {
        notifyImpression(adWrapper)
    }

    override fun onAdPaid(value: AdValue) {
        // Paid events carry the SDK value, but handleAdValue still prefers the wrapper's data when
        // a wrapper is set.
        handleAdValue(value, adWrapper)
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        listener?.onUserEarnedReward(this)
    }

    override fun onAdDismissedFullScreenContent() {
        listener?.onAdDismissed(this)
    }
}
