/*
 * Adapts one ad load asked for through the Google ads mediation API to the core mediation SDK, and
 * hands the result back to the Google load callback. loadAd reads a floor price from the server
 * parameters, builds a core request and starts it with this object as listener. onAdLoadSuccess
 * and onAdLoadFailure then answer the stored callback through CASHandler.main. A bid result is
 * first passed to a second request built with this object, to load its content. A ReentrantLock
 * guards the shared fields, and claimAd later returns the delivered wrapper or releases an ad that
 * was never delivered.
 */
package com.velvovik.adapters.google.core

import android.util.Log
import android.view.View
import com.velvovik.adapters.google.wrapper.AdWrapper
import com.velvovik.adapters.google.wrapper.GoogleNativeAdWrapper
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.debug
import com.velvovik.mediation.isDebugLogEnabled
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdSize
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import org.json.JSONObject
import java.io.Serializable
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.max
import com.google.android.gms.ads.mediation.MediationAdLoadCallback as GadLoadCallback

/**
 * bridgeId is only stored here; adSize is copied onto the core request only when it is not null.
 */
class GoogleAdBridge(
    val bridgeId: Int,
    private val adFormat: AdFormat,
    private var adSize: AdSize?
) : MediationAdLoadCallback, Serializable {

    /**
     * Prefixes log lines with the format label, so banner and native bridges log apart.
     */
    override val logTag: String
        get() {
            return "${adFormat.label} > Bridge"
        }

    /**
     * Every path unlocks by hand before it calls a callback or the core SDK, so those calls never
     * run while the lock is held.
     */
    private val lock = ReentrantLock()
    /**
     * Holds a core ad that is not yet wrapped; it stays set when the ad is rejected below the
     * floor or no callback is waiting, so claimAd can still release it.
     */
    private var loadedAd: MediationAd? = null
    /**
     * Once set, every later loadAd fails at once, and claimAd returns this wrapper.
     */
    private var adWrapper: AdWrapper? = null

    /**
     * Non-null while a load is running or after a result, so a repeated loadAd replays the stored
     * ad instead of building a new request.
     */
    private var adRequest: MediationAdUnitRequest? = null
    private var adLoader: MediationAdLoader? = null
    /**
     * Each path that answers the Google callback clears this field first, so each stored callback
     * is answered at most once.
     */
    private var loadCallback: GadLoadCallback<Any, MediationAdCallback>? = null

    /**
     * Never cleared here: after one core failure every later loadAd fails at once with the same
     * error.
     */
    private var loadError: AdError? = null
    private var floorPrice: Double? = null

    /**
     * "1.25" gives 1.25, "1,25" fails the first parse and gives 1.25 after the comma swap, "abc"
     * gives null, and null stays null.
     */
    private fun parsePrice(value: String?): Double? {
        return runCatching { value?.toDouble() }.getOrElse {
            runCatching { value?.replace(',', '.')?.toDouble() }.getOrNull()
        }
    }

    /**
     * Returns the wrapper if an ad was delivered; otherwise it takes any held ad out under the
     * lock and releases it, returning null.
     */
    fun claimAd(winner: Int): AdWrapper? {
        lock.lock()
        val wrapper = adWrapper
        if (wrapper != null) {
            lock.unlock()
            if (MediationAdFactory.isDevLogsEnabled) {
                Log.i("CAS.AI_C", "(D) Core adapter applied ad to GAD")
            }
            return wrapper
        }
        val mediationAd = loadedAd
        if (mediationAd == null) {
            lock.unlock()
            loadError?.let {
                Log.d(
                    "CAS.AI_C",
                    "Core adapter load error: ${it.message}"
                )
                return null
            }
            Log.d("CAS.AI_C", "Core adapter not loading")
            return null
        }
        // A bid that was never delivered is reported lost with the stored floor and the winner
        // passed in; any other ad is destroyed.
        if (mediationAd is MediationAdBid) {
            loadedAd = null
            lock.unlock()
            try {
                mediationAd.noticeLoss(
                    102,
                    floorPrice ?: 0.0,
                    winner
                )
            } catch (e: AssertionError) {
                throw e
            } catch (e: Throwable) {
                debug("Notice loss ${Log.getStackTraceString(e)}", Log.ERROR)
            }
        } else {
            loadedAd = null
            lock.unlock()
            runCatching {
                mediationAd.destroy()
            }.onFailure {
                Log.w("CAS.AI_C", "Destroy ad failed", it)
            }
        }
        if (MediationAdFactory.isDevLogsEnabled) {
            Log.d("CAS.AI_C", "(D) Core adapter loss in GAD")
        }
        return null
    }

    fun getNetPrice(): Double {
        // Floor 2.0 gives 1.5, floor 0.3 gives max(-0.2, 0.01) = 0.01, and no floor yet gives 0.0.
        return floorPrice?.let { max(it - 0.5, 0.01) } ?: 0.0
    }

    fun loadAd(
        config: MediationAdConfiguration,
        callback: GadLoadCallback<Any, MediationAdCallback>
    ) {
        lock.lock()
        // A bridge whose ad was already delivered does not load again.
        if (adWrapper != null) {
            lock.unlock()
            if (MediationAdFactory.isDevLogsEnabled) {
                debug("(D) Skip load with ad already applied in bridge", Log.DEBUG)
            }
            callback.onFailure(GoogleMediationHelper.getInternalError())
            return
        }
        // Fails with the stored core error instead of asking the SDK again.
        loadError?.let {
            lock.unlock()
            if (MediationAdFactory.isDevLogsEnabled) {
                debug("(D) Skip load with error", Log.DEBUG)
            }
            callback.onFailure(it)
            return
        }
        // The "label" server parameter carries the floor price
        val floor = config.serverParameters.getString("label")
        val floorPrice = parsePrice(floor)
        // Null means the "label" value is missing or cannot be read as a number; the load then
        // fails with code 10.
        if (floorPrice == null) {
            lock.unlock()
            if (MediationAdFactory.isDevLogsEnabled) {
                debug("(D) Skip load with invalid floor: $floor", Log.DEBUG)
            }
            callback.onFailure(AdError(10, "Invalid floor: $floor", "com.velvovik"))
            return
        }
        this.floorPrice = floorPrice
        loadCallback = callback
        // The floor and callback are stored before this branch, so a replayed or new result is
        // checked against this call's floor.
        val currentRequest = this.adRequest
        if (currentRequest == null) {
            // If the request cannot be built, the callback just stored fails with the internal
            // error.
            val adRequest = try {
                MediationAdFactory.buildRequest(adFormat)
            } catch (ex: Throwable) {
                lock.unlock()
                loadCallback?.onFailure(GoogleMediationHelper.getInternalError())
                return
            }
            lock.unlock()
            this.adRequest = adRequest

            if (MediationAdFactory.isDevLogsEnabled) {
                Log.v("CAS.AI_C", "(D) Load ad: " + GoogleMediationHelper.bundleToJson(config.serverParameters))
            }

            try {
                // The waterfall is turned off only when "with_waterfall" is present and not 1; a
                // missing key counts as 1, and a parse error is only logged, so the load goes on.
                val jsonParameters = config.serverParameters.getString("parameter")
                if (jsonParameters != null
                    && JSONObject(jsonParameters)
                        .optInt("with_waterfall", 1) != 1) {
                    adRequest.setParameter("cas_mediation_bid_only", true)
                }
            } catch (error: Throwable) {
                Log.e("CAS.AI_C", "Parse parameters failed", error)
            }

            adSize?.let {
                adRequest.adSize = it
            }

            if (config is MediationNativeAdConfiguration) {
                GoogleMediationHelper.applyNativeOptions(adRequest, config)
            }
            adRequest.sourceId = 33

            // The core SDK answers through onAdLoadBegin, onAdLoadSuccess or onAdLoadFailure on
            // this object.
            adRequest.initAndLoadAd(this)
        } else {
            // If the earlier request already produced an ad, it is replayed to the new callback;
            // if it is still loading, the new callback waits for that result.
            val loadedAd = loadedAd
            lock.unlock()
            loadedAd?.let {
                onAdLoadSuccess(currentRequest, it)
            }
        }
    }

    override fun onAdLoadBegin(
        request: MediationAdUnitRequest,
        loader: MediationAdLoader?
    ) {
        adLoader = loader
    }

    override fun onAdLoadSuccess(
        request: MediationAdUnitRequest,
        ad: MediationAd
    ) {
        lock.lock()
        adLoader = null
        loadedAd = ad
        // With no callback waiting, the ad is kept in loadedAd for a later loadAd replay or for
        // claimAd.
        val callback = loadCallback ?: run {
            lock.unlock()
            if (MediationAdFactory.isDevLogsEnabled) {
                debug("(D) Ad loaded but load callback is null", Log.WARN)
            }
            return
        }
        val minPrice = floorPrice ?: run {
            loadCallback = null
            lock.unlock()
            postFailure(callback, GoogleMediationHelper.getInternalError())
            return
        }
        // With floor 1.0 the limit is 0.995, so a CPM of 0.994 is rejected and 0.996 passes;
        // floors of 0.011 or less skip this check.
        if (minPrice > 0.011 && ad.costPerMille < minPrice - 0.005) {
            loadCallback = null
            lock.unlock()
            if (MediationAdFactory.isDevLogsEnabled) {
                debug("(D) Skip load ad bellow floor: $minPrice", Log.VERBOSE)
            }
            postFailure(callback, GoogleMediationHelper.getInternalError())
            return
        }
        // A plain ad is wrapped and delivered; all request state is cleared because the bridge is
        // now done.
        if (ad !is MediationAdBid) {
            val wrapper = AdWrapper(adFormat, ad)
            ad.setListener(wrapper)
            adWrapper = wrapper
            loadCallback = null
            loadedAd = null
            adRequest = null
            lock.unlock()
            CASHandler.main {
                deliverAd(request, wrapper, callback)
            }
        } else {
            // The bid's content is loaded through a new request built with this object, which
            // replaces adRequest; the callback stays stored for that result.
            loadedAd = null
            if (MediationAdFactory.isDevLogsEnabled) {
                debug("(D) Select loaded bid and try load ad content", Log.DEBUG)
            }
            // This build runs while the lock is held.
            val bidRequest = MediationAdFactory.buildRequest(ad, this, request)
            adRequest = bidRequest
            lock.unlock()
            // If loadAdContent throws, the request and callback are dropped and the Google
            // callback fails.
            runCatching {
                ad.loadAdContent(bidRequest, 0.001, 0)
            }.onFailure {
                debug("Load ad content failed ${Log.getStackTraceString(it)}", Log.WARN)
                adRequest = null
                loadCallback = null
                postFailure(callback, GoogleMediationHelper.getInternalError())
            }
        }
    }

    private fun deliverAd(
        request: MediationAdUnitRequest,
        wrapper: AdWrapper,
        callback: GadLoadCallback<Any, MediationAdCallback>
    ) {
        if (MediationAdFactory.isDevLogsEnabled) {
            val loadedAd = wrapper.ad
            if (isDebugLogEnabled(Log.DEBUG)) {
                debug(loadedAd.sourceName + ": (D) Loaded ad content", Log.DEBUG)
            }
        }
        runCatching {
            // Google's onSuccess returns the callback for ad events, which the wrapper keeps.
            val adCallback: MediationAdCallback? =
                if (adFormat.isAdView) {
                    val bannerAd = wrapper.ad as MediationBannerAd
                    val view = bannerAd.createView(request.forBannerAd(), wrapper)
                    // The banner view is forced visible before it is handed to Google.
                    if (view.visibility != View.VISIBLE) {
                        view.visibility = View.VISIBLE
                    }
                    wrapper.setView(view)
                    callback.onSuccess(wrapper)
                } else if (request.format == AdFormat.NATIVE) {
                    callback.onSuccess(
                        GoogleNativeAdWrapper(request.context, wrapper)
                    )
                } else {
                    callback.onSuccess(wrapper)
                }
            wrapper.setAdCallback(adCallback)
        }.onFailure { error ->
            val failedAd = wrapper.ad
            if (isDebugLogEnabled(Log.ERROR)) {
                debug(
                    failedAd.sourceName + ": Create ad wrapper failed " + Log.getStackTraceString(error),
                    Log.ERROR
                )
            }
            callback.onFailure(GoogleMediationHelper.getInternalError())
            wrapper.ad.destroy()
        }
    }

    /**
     * Sends the failure through CASHandler.main rather than on the calling thread.
     */
    fun postFailure(callback: GadLoadCallback<Any, MediationAdCallback>, gadError: AdError) {
        CASHandler.main { callback.onFailure(gadError) }
    }

    override fun onAdLoadFailure(
        request: MediationAdUnitRequest,
        error: com.cleversolutions.ads.AdError
    ) {
        // The core error's code and message are kept, under the "com.velvovik" domain.
        val gadError = AdError(
            error.code,
            error.message,
            "com.velvovik"
        )
        // Waits for the lock, so the shared state is changed together with the other callers.
        lock.lock()
        loadError = gadError
        adRequest = null
        adLoader = null
        val callback = loadCallback
        loadCallback = null
        lock.unlock()
        // Without a waiting callback the error is only stored, and the next loadAd reports it.
        callback ?: return
        postFailure(callback, gadError)
    }
}
