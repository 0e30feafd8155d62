// Stand-in for the Moloco SDK's entry (an ad service, not rebuilt): init succeeds on the main looper for
// a non-empty app key; ads are created once it has, for a non-empty unit id, and load only from a bid
// response; the bid token is built from the app key, the mediation and the privacy settings.
package com.moloco.sdk.publisher

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.moloco.sdk.publisher.init.MolocoInitParams
import com.moloco.sdk.publisher.privacy.MolocoPrivacy

object Moloco {
    internal val main = Handler(Looper.getMainLooper())
    internal var appKey: String? = null
    internal var appContext: Context? = null

    @JvmStatic
    val isInitialized: Boolean
        get() = appKey != null

    @JvmStatic
    fun initialize(initParams: MolocoInitParams, listener: (MolocoInitStatus) -> Unit) {
        main.post {
            // Any non-empty key succeeds here without a network call, unlike Moloco, whose
            // initialization contacts its servers and can fail even for a well-formed key.
            if (initParams.appKey.isEmpty()) {
                listener(MolocoInitStatus(Initialization.FAILURE, "App key is empty"))
            } else {
                appKey = initParams.appKey
                appContext = initParams.appContext.applicationContext
                listener(MolocoInitStatus(Initialization.SUCCESS, "Initialized"))
            }
        }
    }

    @JvmStatic
    fun getBidToken(mediationInfo: MediationInfo, context: Context, listener: (String, MolocoAdError.ErrorType?) -> Unit) {
        main.post {
            val key = appKey
            if (key == null) {
                listener("", MolocoAdError.ErrorType.SDK_INIT_ERROR)
            } else {
                val privacy = MolocoPrivacy.settings
                val token = "$key|${mediationInfo.name}|${privacy.isUserConsent}|${privacy.isAgeRestrictedUser}|" +
                    "${privacy.isDoNotSell}|${System.currentTimeMillis()}"
                listener(Base64.encodeToString(token.toByteArray(), Base64.NO_WRAP), null)
            }
        }
    }

    private fun <T> create(adUnitId: String, make: (Context) -> T, callback: (T?, MolocoAdError.AdCreateError?) -> Unit) {
        main.post {
            val context = appContext
            when {
                context == null -> callback(null, MolocoAdError.AdCreateError.SDK_INIT_WAS_NOT_COMPLETED)
                adUnitId.isEmpty() -> callback(null, MolocoAdError.AdCreateError.UNABLE_TO_CREATE_AD)
                else -> callback(make(context), null)
            }
        }
    }

    @JvmStatic
    fun createBanner(mediationInfo: MediationInfo, adUnitId: String, watermarkString: String?, callback: (Banner?, MolocoAdError.AdCreateError?) -> Unit) =
        create(adUnitId, { Banner(it, adUnitId, 320, 50) }, callback)

    @JvmStatic
    fun createBannerTablet(mediationInfo: MediationInfo, adUnitId: String, watermarkString: String?, callback: (Banner?, MolocoAdError.AdCreateError?) -> Unit) =
        create(adUnitId, { Banner(it, adUnitId, 728, 90) }, callback)

    @JvmStatic
    fun createMREC(mediationInfo: MediationInfo, adUnitId: String, watermarkString: String?, callback: (Banner?, MolocoAdError.AdCreateError?) -> Unit) =
        create(adUnitId, { Banner(it, adUnitId, 300, 250) }, callback)

    @JvmStatic
    fun createInterstitial(mediationInfo: MediationInfo, adUnitId: String, watermarkString: String?, callback: (InterstitialAd?, MolocoAdError.AdCreateError?) -> Unit) =
        create(adUnitId, { InterstitialAd(adUnitId) }, callback)

    @JvmStatic
    fun createRewardedInterstitial(mediationInfo: MediationInfo, adUnitId: String, watermarkString: String?, callback: (RewardedInterstitialAd?, MolocoAdError.AdCreateError?) -> Unit) =
        create(adUnitId, { RewardedInterstitialAd(adUnitId) }, callback)

    @JvmStatic
    fun createNativeAd(mediationInfo: MediationInfo, adUnitId: String, watermarkString: String?, callback: (NativeAd?, MolocoAdError.AdCreateError?) -> Unit) =
        create(adUnitId, { NativeAd(it, adUnitId) }, callback)
}

/** The load every Moloco ad shares: a non-empty bid response loads, an empty one fails to parse. */
internal class BidLoad(private val adUnitId: String) {
    var loaded = false
    var revenue: Float? = null

    fun load(bidResponseJson: String, listener: AdLoad.Listener?, onLoaded: () -> Unit = {}) {
        Moloco.main.post {
            // Only an empty response fails here; any other text loads, even text that is not JSON,
            // which Moloco's bid parsing would reject.
            if (bidResponseJson.isEmpty()) {
                listener?.onAdLoadFailed(MolocoAdError("Moloco", adUnitId, MolocoAdError.ErrorType.AD_BID_PARSE_ERROR))
            } else {
                loaded = true
                // The price the bid paid per mille, in USD, follows from the bid response.
                revenue = 1f + (bidResponseJson.hashCode() and 0x1ff) / 100f
                onLoaded()
                listener?.onAdLoadSuccess(ad())
            }
        }
    }

    fun ad() = MolocoAd("Moloco", adUnitId, revenue)
}
