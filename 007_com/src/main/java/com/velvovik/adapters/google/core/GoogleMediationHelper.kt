/*
 * Matches Google SDK responses back to the mediation requests that caused them. registerRequest
 * gives each request an increasing id, keeps a GoogleAdBridge for it in a concurrent map, and
 * attaches the id as CASBridge extras. findRequest reads that id back from the adapter
 * configuration. When an ad loads, fillAd works out the filling source from the response's adapter
 * class name. It then drops the pending entry and either adopts the wrapper the bridge claims or
 * fills price, unit and extras from the response.
 */
package com.velvovik.adapters.google.core

import android.os.Bundle
import android.util.Log
import com.velvovik.adapters.google.wrapper.AdWrapper
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationMutableAdUnitRequest
import com.cleversolutions.ads.AdNetwork
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.libraries.ads.mobile.sdk.common.BaseRequestBuilder
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo
import org.json.JSONStringer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

internal object GoogleMediationHelper {

    private val requestCounter = AtomicInteger(0)
    private val pendingRequests = ConcurrentHashMap<Int, GoogleAdBridge>()
    private val internalError = AdError(0, "Internal", "com.velvovik")

    var timeout = 1000

    private fun removeRequest(requestId: Int): GoogleAdBridge? {
        return pendingRequests.remove(requestId)
    }

    fun registerRequest(
        request: MediationAdUnitRequest,
        builder: BaseRequestBuilder
    ): GoogleAdBridge {
        // Only ad-view formats carry a banner size; every other format gets a null size.
        val adSize = if (request.format.isAdView) {
            request.forBannerAd().adSize
        } else null
        // Ids start at 1, so the -1 default in findRequest cannot match a registered request.
        val requestId = requestCounter.incrementAndGet()
        val bridge = GoogleAdBridge(requestId, request.format, adSize)
        pendingRequests[requestId] = bridge
        val extras = Bundle()
        extras.putInt("cas_core_code", requestId)
        // Keying the extras by CASBridge lets that adapter's configuration receive the id in its
        // mediation extras.
        builder.putAdSourceExtrasBundle(CASBridge::class.java, extras)
        return bridge
    }

    fun findRequest(config: MediationAdConfiguration): GoogleAdBridge? {
        // A missing key yields -1 and therefore null.
        val requestId = config.mediationExtras.getInt("cas_core_code", -1)
        return pendingRequests[requestId]
    }

    /**
     * A null class name gives 0. A name ending in "CustomEventAdapter" or equal to CASBridge gives
     * 33. Any other name goes through getAdapterId, where a result of 32 is logged as unmatched.
     * An exception during resolution also gives 32.
     */
    private fun resolveSourceId(info: ResponseInfo): Int {
        return try {
            val className = info.adapterClassName ?: return 0
            if (className.endsWith("CustomEventAdapter")) {
                return 33
            }
            if (className == CASBridge::class.java.name) {
                return 33
            }
            val sourceId = getAdapterId(className)
            if (sourceId == 32) {
                Log.e("CAS.AI_C", "Loaded ad with no match name: $className")
            }
            sourceId
        } catch (t: Throwable) {
            32
        }
    }

    private fun getPlacementId(info: ResponseInfo, sourceId: Int): String {
        val loadedAdSourceResponseInfo = info.loadedAdSourceResponseInfo
        if (loadedAdSourceResponseInfo != null) {
            val extras = loadedAdSourceResponseInfo.credentials
            // Each source id reads its own credential key, and 9 falls back to "pubid". Unlisted
            // ids, missing keys and a missing loaded source all return the string "null".
            val value: String? = when (sourceId) {
                1 -> extras.getString("placementID")
                3 -> extras.getString("adLocation")
                4 -> extras.getString("zoneId")
                5 -> extras.getString("zone_id")
                9 -> extras.getString("placement_id") ?: extras.getString("pubid")
                10 -> extras.getString("placementid")
                11 -> extras.getString("spotId")
                14 -> extras.getString("instanceId")
                23 -> extras.getString("ad_unit_id")
                24 -> extras.getString("placementid")
                else -> null
            }
            if (value != null) return value
        }
        return "null"
    }

    private fun checkResponse(info: ResponseInfo, request: MediationAdUnitRequest) {
    }

    fun MediationAdBase.fillAd(
        loader: AdResultHolder,
        info: ResponseInfo,
        request: MediationAdUnitRequest
    ): AdWrapper? {
        val bridge = loader.bridge
        // With no bridge, identity comes straight from the request. A unit id starting with '/'
        // gets source 30, and precision is 1 with a bid response, otherwise 2.
        if (bridge == null) {
            creativeId = info.responseId
            sourceId = if (request.unitId.startsWith('/')) 30 else 0
            unitId = request.unitId
            revenuePrecision = if (request.bidResponse != null) 1
            else 2
            return null
        }
        checkResponse(info, request)
        // Clearing the loader's bridge makes a repeated fillAd with the same loader take the
        // branch above.
        loader.bridge = null
        val sourceId = resolveSourceId(info)
        this.sourceId = sourceId
        // Removing the entry stops the map from growing once a request has loaded.
        removeRequest(bridge.bridgeId)
        val wrapper = bridge.claimAd(sourceId)
        if (wrapper != null) {
            this.information = wrapper.information
            if (MediationAdFactory.isDevLogsEnabled) {
                val floorPrice = info.loadedAdSourceResponseInfo
                    ?.credentials?.getString("label")?.toDoubleOrNull()
                if (floorPrice != null) {
                    // The floor comes from the "label" credential, with 0.005 tolerance. With a
                    // floor of 2.0, a price of 1.994 is logged and 1.996 is not.
                    if (costPerMille < floorPrice - 0.005) {
                        Log.e(
                            "CAS.AI_C",
                            "(D) Invalid Mediation logic. Ad loaded price $costPerMille " +
                                    "bellow the floor $floorPrice"
                        )
                    }
                }
            }
            return wrapper
        }
        // With no claimed wrapper, the price comes from the bridge and precision is set to 3.
        costPerMille = bridge.getNetPrice()
        revenuePrecision = 3
        if (sourceId == 0) {
            unitId = request.unitId
            creativeId = info.responseId
        } else {
            unitId = getPlacementId(info, sourceId)
        }
        // Extras already present are kept. Sources other than 0 are labelled "Lost".
        if (extras == null) {
            extras = MediationAdFactory.buildExtras(
                sourceId,
                if (sourceId == 0) request.unitLabel else "Lost",
                "gad"
            )
        }
        return null
    }

    /**
     * For example, "a.b.FooMediationAdapter" loses "Adapter" and then "Mediation", giving "Foo".
     */
    fun extractNetworkName(className: String): String {
        return className.substringAfterLast('.')
            .removeSuffix("Adapter")
            .removeSuffix("Mediation")
    }

    fun getAdapterId(className: String): Int {
        val adapterName = extractNetworkName(className)
        // One name maps directly to 11 before the AdNetwork lookup.
        return if (adapterName == "Fyber")
            11
        else AdNetwork.getAdapterId(adapterName)
    }

    fun getInternalError() = internalError

    fun applyNativeOptions(
        request: MediationMutableAdUnitRequest,
        config: MediationNativeAdConfiguration
    ) {
        // Without native options nothing changes. Without video options, only the AdChoices
        // placement is copied.
        val options = config.nativeAdOptions ?: return
        request.adChoicesPlacement = options.adChoicesPlacement
        val videoOptions = options.videoOptions ?: return
        request.videoMuted = videoOptions.startMuted
    }

    /**
     * Writes every bundle key with its value into one flat JSON object, so an empty bundle gives
     * "{}".
     */
    fun bundleToJson(bundle: Bundle): String {
        return JSONStringer().run {
            `object`()
            bundle.keySet().iterator().forEach { name ->
                key(name).value(bundle[name])
            }
            endObject()
            this
        }.toString()
    }
}
