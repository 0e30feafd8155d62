/*
 * Wires the APS bidding SDK into LevelPlay mediation. It builds one sub-adapter each for rewarded
 * video, interstitial and banner, and they call back into it. `collectBiddingData` sends an APS ad
 * request and hands the response to the caller before reporting the price point, slot and size to
 * mediation. The US-privacy value is kept in the companion object, so every instance shares it.
 * `setMetaData` changes that value, and later bid requests attach it as a custom target.
 */
package com.ironsource.adapters.aps

import com.amazon.aps.ads.Aps
import com.amazon.aps.ads.model.ApsAdNetwork
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.SDKUtilities
import com.ironsource.adapters.aps.banner.APSBannerAdapter
import com.ironsource.adapters.aps.interstitial.APSInterstitialAdapter
import com.ironsource.adapters.aps.rewardedvideo.APSRewardedVideoAdapter
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.AbstractAdapter
import com.ironsource.mediationsdk.IntegrationData
import com.ironsource.mediationsdk.LoadWhileShowSupportState
import com.ironsource.mediationsdk.SetAPSInterface
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.metadata.MetaDataUtils
import com.unity3d.mediation.LevelPlay
import android.content.Context
import android.content.res.Configuration
import org.json.JSONObject

/**
 * Serves as both the mediation adapter and the `SetAPSInterface` receiver, but `setAPSData`
 * ignores the data it is given.
 */
class APSAdapter(providerName: String) : AbstractAdapter(providerName), SetAPSInterface {

    companion object {
        private const val VERSION = "5.1.0"
        private const val GitHash = "b136f9e"

        const val UUID = "uuid"

        const val APS_FORMAT = "apsFormat"

        const val DIMENSIONS_KEY = "dimensions"
        const val DIMENSION_WIDTH_KEY = "w"
        const val DIMENSION_HEIGHT_KEY = "h"
        private const val PRICE_POINT_ENCODED = "pricePointEncoded"
        private const val WIDTH = "width"
        private const val HEIGHT = "height"

        const val MISSING_APS_CONFIGURATION_ERROR = "Missing APS LevelPlay Platform configuration"

        private const val US_PRIVACY_KEY = "us_privacy"
        private const val US_PRIVACY_NOT_APPLICABLE = "1---"

        private const val US_PRIVACY_OPT_IN = "1YN-"
        private const val US_PRIVACY_OPT_OUT = "1YY-"


        /**
         * Stays at the not-applicable value until `setMetaData` receives valid CCPA metadata.
         * Because it is a companion-object field, a change made through one instance applies to
         * every instance.
         */
        private var usPrivacyValue = US_PRIVACY_NOT_APPLICABLE

        @JvmStatic
        fun startAdapter(providerName: String): APSAdapter {
            return APSAdapter(providerName)
        }

        @JvmStatic
        fun getIntegrationData(context: Context?): IntegrationData {
            return IntegrationData("APS", VERSION)
        }

        @JvmStatic
        fun getAdapterSDKVersion(): String = Aps.getSdkVersion()
    }

    /**
     * Each sub-adapter gets this instance so it can reach `collectBiddingData` and `getVideoSize`.
     */
    init {
        APSRewardedVideoAdapter(this).also {
            rewardedVideoAdapter = it
        }
        APSInterstitialAdapter(this).also {
            interstitialAdapter = it
        }
        APSBannerAdapter(this).also {
            bannerAdapter = it
        }
        mLWSSupportState = LoadWhileShowSupportState.LOAD_WHILE_SHOW_BY_INSTANCE
    }

    //region - Adapter Methods
    override fun getVersion(): String = VERSION

    override fun getCoreSDKVersion(): String = getAdapterSDKVersion()

    /**
     * Takes no action with `adFormat` or `apsData`; it only logs an error.
     */
    override fun setAPSData(adFormat: LevelPlay.AdFormat, apsData: JSONObject) {
        IronLog.ADAPTER_API.error("APS loading is handled by Mediation and does not require any additional implementation in your code.")
    }

    /**
     * Returns a map with exactly one entry, whose value is whatever `setCCPAValue` last stored.
     */
    private fun getUSPrivacyStrings(): Map<String, String> {
        IronLog.ADAPTER_API.verbose("us_privacy = $usPrivacyValue")
        return mapOf(US_PRIVACY_KEY to usPrivacyValue)
    }

    /**
     * `onSuccess` runs inside the APS success callback, before `biddingDataCallback` hears of the
     * bid. A sub-adapter can therefore store the response before mediation asks it to load. On
     * failure only `biddingDataCallback.onFailure` is called and `onSuccess` is not called.
     */
    internal fun collectBiddingData(adSize: DTBAdSize, biddingDataCallback: BiddingDataCallback, onSuccess: (DTBAdResponse) -> Unit) {
        val dtbAdNetworkInfo = DTBAdNetworkInfo(ApsAdNetwork.UNITY_LEVELPLAY)
        val dtbAdRequest = DTBAdRequest(dtbAdNetworkInfo)
        dtbAdRequest.setSizes(adSize)
        // Attaches the current privacy value to each request, so a CCPA change affects only
        // requests built after it.
        getUSPrivacyStrings().forEach { (key, value) -> dtbAdRequest.putCustomTarget(key, value) }

        dtbAdRequest.loadAd(object : DTBAdCallback {
            override fun onFailure(error: AdError) {
                biddingDataCallback.onFailure("APS failed to receive token - ${error.message}")
            }

            override fun onSuccess(adResponse: DTBAdResponse) {
                onSuccess(adResponse)
                // Sends the encoded price point together with the slot UUID and the requested
                // width and height, all read from `adSize`.
                val biddingData = mapOf<String, Any?>(
                    PRICE_POINT_ENCODED to SDKUtilities.getPricePoint(adResponse),
                    UUID to adSize.slotUUID,
                    WIDTH to adSize.width,
                    HEIGHT to adSize.height
                )
                biddingDataCallback.onSuccess(biddingData)
            }
        })
    }

    /**
     * Returns landscape 480x320 for every orientation other than portrait, including a null
     * orientation when there is no active activity. Only portrait gives 320x480.
     */
    internal fun getVideoSize(slotId: String): DTBAdSize {
        val orientation = ContextProvider.getInstance().currentActiveActivity?.resources?.configuration?.orientation
        return if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            DTBAdSize.DTBVideo(480, 320, slotId)
        } else {
            DTBAdSize.DTBVideo(320, 480, slotId)
        }
    }

    /**
     * Reads only the first value. An empty list, or metadata that is not valid CCPA, leaves the
     * privacy value unchanged.
     */
    override fun setMetaData(key: String, values: List<String>) {
        if (values.isEmpty()) {
            return
        }

        val value = values[0]
        IronLog.ADAPTER_API.verbose("key = $key, value = $value")
        if (MetaDataUtils.isValidCCPAMetaData(key, value)) {
            setCCPAValue(MetaDataUtils.getMetaDataBooleanValue(value))
        }
    }

    /**
     * `true` (do not sell) selects the opt-out string and `false` selects the opt-in string.
     */
    private fun setCCPAValue(doNotSell: Boolean) {
        IronLog.ADAPTER_API.verbose("CCPA opt-out = $doNotSell")
        usPrivacyValue = if (doNotSell) US_PRIVACY_OPT_OUT else US_PRIVACY_OPT_IN
    }

    //endregion
}
