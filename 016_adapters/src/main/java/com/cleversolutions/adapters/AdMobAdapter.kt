/*
 * Connects the mediation layer to the Google Mobile Ads SDK. It checks the device and manifest,
 * applies child-directed, consent and opt-out-of-sale flags, starts the SDK, and builds one agent
 * per ad format. initMain runs first and holds another network's initialization lock. The lock is
 * released when the SDK's completion callback is reposted to run(), or when a timeout retries
 * initialize. All agents share one cached AdRequest.Builder whose privacy extras are fixed when it
 * is first built.
 */
package com.cleversolutions.adapters

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import com.cleversolutions.adapters.admob.AdMobAppOpenAgent
import com.cleversolutions.adapters.admob.AdMobBannerAgent
import com.cleversolutions.adapters.admob.AdMobInterstitialAgent
import com.cleversolutions.adapters.admob.AdMobNativeBannerAgent
import com.cleversolutions.adapters.admob.AdMobRewardedAgent
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.CASAppOpen
import com.cleversolutions.ads.bidding.BiddingUnit
import com.cleversolutions.ads.mediation.AppOpenAdAdapter
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.ads.mediation.NotFoundIDException
import com.cleversolutions.basement.CASHandler
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import kotlin.reflect.KClass

class AdMobAdapter : MediationAdapter("AdMob"),
    OnInitializationCompleteListener, Runnable {

    private var disableMediationInit = true

    /**
     * Reads '<managerID>_AdUnit' from the placement settings. A value without '/' throws
     * NotFoundIDException, so an empty value fails just like a malformed one, while something like
     * 'a/b' passes.
     */
    private fun getAdUnitId(managerID: String, info: MediationInfo): String {
        val adUnit = info.readSettings().optString(managerID + "_AdUnit")
        if (adUnit.contains('/')) return adUnit
        throw NotFoundIDException(managerID)
    }

    /**
     * Built lazily on first access and then handed to every agent, so consent and opt-out flags
     * are read only once. Later privacy changes do not reach this builder.
     */
    private var cachedRequestBuilder: AdRequest.Builder? = null

    private val requestBuilder: AdRequest.Builder get() {
        return cachedRequestBuilder ?: return createRequestBuilder()
    }

    private fun createRequestBuilder(): AdRequest.Builder {
        val builder = AdRequest.Builder()
        val networkExtras = Bundle(2)

        // Only an explicit false adds 'npa'; a null, unknown consent leaves the extras untouched.
        if (privacySettings.hasConsentGDPR("AdMob") == false) {
            // Set "npa" to "1": if there is no consent.
            networkExtras.putString("npa", "1")
        }

        // Restricted data processing when the user opted out of sale (CCPA).
        if (privacySettings.isOutSaleCCPA("AdMob") == true) {
            networkExtras.putInt("rdp", 1)
        }

        // The bundle is attached under the AdMob mediation adapter class only when at least one
        // flag was set, so a request with neither flag carries no extras.
        if (networkExtras.size() > 0) {
            builder.addNetworkExtrasBundle(
                com.google.ads.mediation.admob.AdMobAdapter::class.java, networkExtras
            )
        }
        cachedRequestBuilder = builder
        return builder
    }

    override fun getVersionAndVerify(): String = MobileAds.getVersion().toString()
    override fun getRequiredVersion(): String = "21.5.0"
    override fun getAdapterVersion(): String = "21.5.0.4"
    override fun getNetworkClass(): KClass<*> = AdActivity::class

    override fun isEarlyInit(): Boolean = AdNetwork.isActiveNetwork("IronSource")

    /**
     * This check applies only on API 26 or 27 with the ANR-avoidance switch on. Total RAM is
     * converted from bytes to MiB, and a value under 1500 marks the network unsupported: 1 GiB
     * gives 1024 and the error, 2 GiB gives 2048 and an empty string. A missing context or any
     * exception leaves the empty string.
     */
    override fun getVerifyError(): String {
        var result = ""
        if ((Build.VERSION.SDK_INT == 27 || Build.VERSION.SDK_INT == 26)
            && isAvoidAndroid8ANRAllowed) {
            val context = contextService.contextOrNull
            if (context != null) {
                try {
                    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    val memInfo = ActivityManager.MemoryInfo()
                    manager.getMemoryInfo(memInfo)
                    val mbTotalMem = memInfo.totalMem / (1024 * 1024)
                    result = if(mbTotalMem < 1500) "Not supported Android 8" else ""
                } catch (ignored: Throwable) {
                }
            }
        }
        return result
    }

    override fun getIntegrationError(context: Context): String? {
        // If the manifest metadata cannot be read, the check is skipped with a warning and no
        // error is returned.
        val metaData = try {
            @Suppress("DEPRECATION")
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData
        } catch (e: Throwable) {
            warning("$e")
            return null
        }
        val programmedAppId = metaData?.getString("com.google.android.gms.ads.APPLICATION_ID")
        if (programmedAppId == null) {
            return "The Google Mobile Ads SDK was initialized incorrectly." +
                    "\nPlease add <meta-data> with 'com.google.android.gms.ads.APPLICATION_ID'" +
                    " name inside the AndroidManifest.xml." +
                    "\nRead more on wiki page: https://docs.example/wiki/Additional-Google-AdMob-steps"
        }

        // The mismatch check runs only outside demo mode and only when appID contains '~';
        // otherwise any declared ID passes.
        if (!isDemoAdMode && appID.contains('~') && programmedAppId != appID) {
            return "The Google Mobile Ads SDK was initialized incorrectly." +
                    "\nPlease replace '" + programmedAppId + "' to a valid '" + appID + "' value" +
                    "\nof <meta-data> with 'com.google.android.gms.ads.APPLICATION_ID' name inside the AndroidManifest.xml."
        }
        return null
    }

    override fun initMain() {
        val context = contextService.context
        getIntegrationError(context)?.let { error ->
            warning(error)
        }
        val builder = MobileAds.getRequestConfiguration()
            .toBuilder()
        // The builder starts from the current global configuration, so only the child-directed tag
        // changes. A null COPPA answer leaves the tag as it was.
        privacySettings.isAppliesCOPPA("AdMob")?.let {
            builder.setTagForChildDirectedTreatment(if (it) 1 else 0)
        }
        // The opt-out is also stored in default shared preferences under 'gad_rdp', in addition to
        // the per-request 'rdp' extra.
        if (privacySettings.isOutSaleCCPA("AdMob") == true) {
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt("gad_rdp", 1)
                .apply()
        }
        // The configuration and the adapter-initialization switch are applied before
        // MobileAds.initialize, so the SDK starts with them.
        MobileAds.setRequestConfiguration(builder.build())
        if (disableMediationInit) {
            MobileAds.disableMediationAdapterInitialization(context)
        }
        // Held until run() or onInitializeTimeout releases it.
        lockInitializeNetwork("IronSource")

        MobileAds.initialize(context, this)
        onMuteAdSoundsChanged(settings.mutedAdSounds)
    }

    /**
     * After a timeout, initialize is called again with this listener, and the lock is released at
     * once instead of waiting for the callback.
     */
    override fun onInitializeTimeout() {
        super.onInitializeTimeout()
        MobileAds.initialize(contextService.context, this)
        unlockInitializeNetwork("IronSource")
    }

    /**
     * Initialization complete callback from Google Ads SDK.
     */
    override fun onInitializationComplete(status: InitializationStatus) {
        try {
            // Only the core SDK entry is inspected. A missing entry gives a null state and a
            // warning, and any state still lets initialization continue.
            val state = status.adapterStatusMap.get("com.google.android.gms.ads.MobileAds")
                ?.initializationState
            if (state != AdapterStatus.State.READY) {
                warning("Initialization status changed to $state")
            }
        } catch (e: Throwable) {
            warning("$e")
        }

        // Completion is reposted through CASHandler, so the unlocking and delayed-init reporting
        // happen in run() on that handler.
        CASHandler.post(this)
    }

    override fun run() {
        unlockInitializeNetwork("IronSource")
        onInitializeDelayed()
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        // A non-empty 'banner_nativeId' selects the native banner agent and skips the
        // 'banner_AdUnit' lookup entirely.
        val nativeId = info.readSettings().optString("banner_nativeId")
        return if (nativeId.isNotEmpty()) {
            AdMobNativeBannerAgent(nativeId, requestBuilder)
        } else {
            AdMobBannerAgent(getAdUnitId("banner", info), requestBuilder, false)
        }
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        return AdMobInterstitialAgent(getAdUnitId("inter", info), requestBuilder)
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        return AdMobRewardedAgent(getAdUnitId("reward", info), requestBuilder)
    }

    override fun initAppOpenAd(settings: String, manager: CASAppOpen): AppOpenAdAdapter {
        return AdMobAppOpenAgent(settings, requestBuilder)
    }

    /**
     * Bidding is delegated entirely to crossMediation on the placement settings; the ad type and
     * size are ignored here.
     */
    override fun initBidding(adType: Int, info: MediationInfo, adSize: AdSize?): BiddingUnit? {
        return info.readSettings().crossMediation(info)
    }

    /**
     * Mute state is applied globally to the SDK. initMain calls this once after initialize with
     * the current setting.
     */
    override fun onMuteAdSoundsChanged(muted: Boolean) {
        MobileAds.setAppMuted(muted)
    }
}
