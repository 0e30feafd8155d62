/*
 * Connects the Google Mobile Ads SDK to this mediation layer: it starts the SDK, routes banner,
 * native, interstitial, rewarded and app-open requests to Google loaders, and forwards privacy and
 * mute settings. initAds must run before any load; it builds the SDK configuration from the
 * request's privacy flags and parameters. The two private flags are set by connectToOwnMediation,
 * migrateToMediation and initAds itself, and they decide how the SDK is started. When the
 * completion listener is used, success is reported from onAdapterInitializationComplete rather
 * than from initAds.
 */
package com.velvovik.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.annotation.WorkerThread
import com.velvovik.adapters.google.GoogleAdLoadCallback
import com.velvovik.adapters.google.GoogleAdUtils.createAdRequest
import com.velvovik.adapters.google.GoogleBannerAdLoader
import com.velvovik.adapters.google.GoogleNativeAdLoader
import com.velvovik.adapters.google.GoogleSignalGenerator
import com.velvovik.adapters.google.core.GoogleMediationHelper
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationUserPrivacy
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.debug
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.google.android.libraries.ads.mobile.sdk.MobileAds
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAd
import com.google.android.libraries.ads.mobile.sdk.common.AdActivity
import com.google.android.libraries.ads.mobile.sdk.common.AgeRestrictedTreatment
import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration
import com.google.android.libraries.ads.mobile.sdk.initialization.AdapterStatus
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationStatus
import com.google.android.libraries.ads.mobile.sdk.initialization.OnAdapterInitializationCompleteListener
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd

class AdMobAdapter : MediationAdapterBase(), OnAdapterInitializationCompleteListener {

    /**
     * When true, initAds turns off initialization of the SDK's own mediation adapters; it starts
     * true and is cleared by connectToOwnMediation or by a "Core" configuration.
     */
    private var adapterInitDisabled: Boolean = true
    /**
     * Chooses whether initAds waits for the SDK completion callback before reporting success
     * (true) or reports success right after initialize (false).
     */
    private var useInitListener: Boolean = true

    /**
     * Returns the manifest App ID, or fallback when the meta-data is missing, empty, not a String,
     * equal to the hard-coded ID below, or unreadable for any reason.
     */
    private fun readAppIdFromManifest(context: Context, fallback: String): String {
        try {
            val appContext = context.applicationContext
            val manifestID = appContext
                .packageManager.getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
                .metaData?.get("com.google.android.gms.ads.APPLICATION_ID")
                ?: ""
            // A non-String value is only logged here; the safe cast at the return then turns it
            // into fallback.
            if (manifestID !is String) {
                debug(this, "Found invalid AdMob AppID in Manifest: $manifestID", Log.ERROR)
            }
            // Test IDs
            if (manifestID == "ca-app-pub-3940256099942544~3347511713") {
                return fallback
            }
            return (manifestID as? String)?.ifEmpty { fallback } ?: fallback
        } catch (e: Throwable) {
            debug(this, "Read manifest ${Log.getStackTraceString(e)}", Log.WARN)
        }
        return fallback
    }

    /**
     * Accepts any unit ID containing '/', for example one of the form a/b; otherwise it reports
     * the failure on the request itself, so callers just return null.
     */
    private fun isValidUnitId(request: MediationAdUnitRequest): Boolean {
        if (request.unitId.contains('/')) {
            return true
        }
        request.onFailure(AdError(10, "AdUnit Id has invalid format: ${request.unitId}"))
        return false
    }

    /**
     * Shared by initAds and onUserPrivacyChanged. A null COPPA flag is treated like false, and an
     * unknown rating string maps to UNSPECIFIED, so "pg" and "PG" both give PG while "X" gives
     * UNSPECIFIED.
     */
    private fun buildRequestConfiguration(privacy: MediationUserPrivacy): RequestConfiguration.Builder {
        val builder = RequestConfiguration.Builder()
        builder.setAgeRestrictedTreatment(
            if (privacy.isAppliesCOPPA == true) {
                AgeRestrictedTreatment.CHILD
            } else null
        )
        initRequest.getStrParameter("gad_content_rating")?.let { rating ->
            builder.setMaxAdContentRating(
                when (rating.uppercase()) {
                    "G" -> RequestConfiguration.MaxAdContentRating.MAX_AD_CONTENT_RATING_G
                    "PG" -> RequestConfiguration.MaxAdContentRating.MAX_AD_CONTENT_RATING_PG
                    "T" -> RequestConfiguration.MaxAdContentRating.MAX_AD_CONTENT_RATING_T
                    "MA" -> RequestConfiguration.MaxAdContentRating.MAX_AD_CONTENT_RATING_MA
                    else -> RequestConfiguration.MaxAdContentRating.MAX_AD_CONTENT_RATING_UNSPECIFIED
                }
            )
        }
        return builder
    }

    override fun getSDKVersion(): String {
        return MobileAds.getVersion().toString()
    }

    override fun getMinSDKVersion(): String? = "1.4.0"

    override fun getAdapterVersion(): String = "1.4.0.0"

    override fun getActivityClass(): Class<*> = AdActivity::class.java

    override fun supportBidding(): Int = 10351

    /**
     * Because the request's App ID is the fallback, an empty result means both the manifest value
     * and the request ID are empty.
     */
    override fun getIntegrationError(context: Context): String? {
        val appID = initRequest.appID
        val manifestAppID = readAppIdFromManifest(context, appID)
        if (manifestAppID.isEmpty()) {
            return """
                The Google Mobile Ads SDK was integrated incorrectly.
                Please use CAS Gradle plugin to configure your app.
                """.trimIndent()
        } else if (appID != manifestAppID
            && appID != "ca-app-pub-3940256099942544~3347511713"
            && appID.length == 38 && appID[27] == '~'
        ) {
            return "The Google Mobile Ads SDK was integrated incorrectly.\n" +
                "Please use CAS Gradle plugin to configure your app. " +
                "Or replace '$manifestAppID' to a valid '$appID' value of <meta-data> with " +
                "'com.google.android.gms.ads.APPLICATION_ID' name inside the AndroidManifest.xml."
        }
        return null
    }

    @WorkerThread
    @SuppressLint("MissingPermission")
    override fun initAds(request: MediationInitAdRequest) {
        // With no App ID the method returns at once, without starting the SDK or reporting success
        // here.
        val appID = request.requireAppID() ?: return
        val context = request.context.applicationContext
        // Taken from the request parameter, with 1000 used when it is absent; the value is shared
        // through GoogleMediationHelper.
        GoogleMediationHelper.timeout =
            request.getIntParameter("gad_impression_delay_ms", 1000)
        // Any configuration whose unit label starts with "Core" switches this instance to full
        // adapter initialization with the listener, and this stays in effect for later calls.
        if (adapterInitDisabled && request.configurations.any {
                it.unitLabel.startsWith("Core")
            }) {
            adapterInitDisabled = false
            useInitListener = true
        }
        val builder = InitializationConfig.Builder(appID)
            .setRequestConfiguration(buildRequestConfiguration(request.privacy).build())

        if (adapterInitDisabled) {
            builder.disableMediationAdapterInitialization()
        }
        // Using the listener defers request.onSuccess to onAdapterInitializationComplete; the
        // other branch reports success as soon as initialize returns.
        if (useInitListener) {
            MobileAds.initialize(context, builder.build(), this)
        } else {
            MobileAds.initialize(context, builder.build())
            request.onSuccess()
        }
        // Applies the current global mute setting once at start. AssertionError is rethrown so
        // that it is not swallowed, and any other error is only logged.
        try {
            onMuteAdSoundsChanged(CAS.settings.mutedAdSounds)
        } catch (e: AssertionError) {
            throw e
        } catch (e: Throwable) {
            debug(this, "Configuration sdk ${Log.getStackTraceString(e)}", Log.ERROR)
        }
    }

    /**
     * Logs a warning when the SDK entry itself is not COMPLETE; other adapters are logged only
     * when debug logs are on. Success is reported after the loop even if reading the statuses
     * throws.
     */
    override fun onAdapterInitializationComplete(status: InitializationStatus) {
        try {
            status.adapterStatusMap.forEach {
                val state = it.value.initializationState
                if (it.key == "com.google.android.libraries.ads.mobile.sdk.MobileAds") {
                    if (state != AdapterStatus.InitializationState.COMPLETE) {
                        debug(this, it.value.description, Log.WARN)
                    }
                } else if (initRequest.isDebugLogsEnabled) {
                    val name = GoogleMediationHelper.extractNetworkName(it.key)
                    if (state == AdapterStatus.InitializationState.COMPLETE) {
                        debug(this, "Ready $name", Log.VERBOSE)
                    } else {
                        debug(this, "Failed $name: ${it.value.description}", Log.DEBUG)
                    }
                }
            }
        } catch (e: Throwable) {
            debug(this, "Read adapter status ${Log.getStackTraceString(e)}", Log.WARN)
        }
        initRequest.onSuccess()
    }

    /**
     * Signal generation, and the way the request is answered, are left to GoogleSignalGenerator.
     */
    override fun collectSignals(request: MediationAdSignalRequest) {
        GoogleSignalGenerator(request).generateSignal()
    }

    /**
     * Banner and native requests are handed to their loader classes, which hold the request from
     * here on.
     */
    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? {
        return if (isValidUnitId(request)) GoogleBannerAdLoader(request)
        else null
    }

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader? {
        return if (isValidUnitId(request)) GoogleNativeAdLoader(request)
        else null
    }

    /**
     * A non-empty bid response is loaded directly from that response; a null or empty one leads to
     * a fresh ad request built with the callback. The callback is returned as the loader, so
     * callers can track the load through it.
     */
    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? {
        if (!isValidUnitId(request)) return null
        val bidResponse = request.bidResponse
        val callback = GoogleAdLoadCallback(request)
        if (bidResponse.isNullOrEmpty()) {
            InterstitialAd.load(request.createAdRequest(callback), callback)
        } else {
            InterstitialAd.loadFromAdResponse(bidResponse, callback)
        }
        return callback
    }

    /**
     * Uses the same bid-or-request choice as interstitial loading, with RewardedAd as the target.
     */
    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? {
        if (!isValidUnitId(request)) return null
        val callback = GoogleAdLoadCallback(request)
        val bidResponse = request.bidResponse
        if (bidResponse.isNullOrEmpty()) {
            RewardedAd.load(request.createAdRequest(callback), callback)
        } else {
            RewardedAd.loadFromAdResponse(bidResponse, callback)
        }
        return callback
    }

    /**
     * Uses the same bid-or-request choice as interstitial loading, with AppOpenAd as the target.
     */
    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader? {
        if (!isValidUnitId(request)) return null
        val bidResponse = request.bidResponse
        val callback = GoogleAdLoadCallback(request)
        if (bidResponse.isNullOrEmpty()) {
            AppOpenAd.load(request.createAdRequest(callback), callback)
        } else {
            AppOpenAd.loadFromAdResponse(bidResponse, callback)
        }
        return callback
    }

    /**
     * Sets full adapter initialization with the listener before the base call runs; the flags only
     * affect a later initAds.
     */
    override fun connectToOwnMediation(info: MediationInfo) {
        adapterInitDisabled = false
        useInitListener = true
        super.connectToOwnMediation(info)
    }

    /**
     * Here the base call runs first and the flags are set afterwards, switching to disabled
     * adapter initialization and an immediate success report.
     */
    override fun migrateToMediation(sourceId: Int) {
        super.migrateToMediation(sourceId)
        adapterInitDisabled = true
        useInitListener = false
    }

    /**
     * Before initialization the new privacy values are not pushed to the SDK; initAds builds its
     * own configuration from the request's privacy at start.
     */
    override fun onUserPrivacyChanged(privacy: MediationUserPrivacy) {
        if (isInitialized) {
            MobileAds.setRequestConfiguration(buildRequestConfiguration(privacy).build())
        }
    }

    /**
     * Called from initAds with the global setting and again whenever the setting changes.
     */
    override fun onMuteAdSoundsChanged(muted: Boolean) {
        MobileAds.setUserMutedApp(muted)
    }
}
