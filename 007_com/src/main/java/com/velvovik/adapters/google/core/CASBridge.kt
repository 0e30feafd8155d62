/*
 * Routes every GAD load call of this adapter, whatever the format, into one private load that
 * looks up the registered GoogleAdBridge and passes it the configuration and the callback.
 * Initialization reports success at once. Both version getters report the CAS SDK version, parsed
 * into three numbers. This class fails the GAD callback itself only when no bridge is found;
 * otherwise the callback goes to the bridge unchanged.
 */
package com.velvovik.adapters.google.core

import android.content.Context
import com.cleversolutions.ads.android.CAS
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.NativeAdMapper
import com.google.android.gms.ads.mediation.MediationAdLoadCallback as GadLoadCallback

/**
 * Custom mediation adapter that GAD calls for the CAS line of a "Core" unit. Each load finds the
 * bridge registered for its request by the "cas_core_code" extra and hands the load to it; a load
 * without a registered request fails with the internal error.
 */
class CASBridge : Adapter() {

    /**
     * Completes initialization at once through the callback; the mediation configurations GAD
     * passes are not read.
     */
    override fun initialize(
        context: Context,
        callback: InitializationCompleteCallback,
        configurations: List<MediationConfiguration>
    ) {
        callback.onInitializationSucceeded()
    }

    /**
     * The adapter version and the SDK version are both the CAS SDK version, parsed the same way.
     */
    override fun getVersionInfo(): VersionInfo = parseVersion(CAS.getSDKVersion())

    override fun getSDKVersionInfo(): VersionInfo = parseVersion(CAS.getSDKVersion())

    /**
     * Splits the version on dots into major, minor and patch. A part that is not a plain integer
     * becomes 0, a missing part becomes 0, and parts after the third are ignored. For example,
     * "3.9.2" gives 3, 9, 2; "4.0" gives 4, 0, 0; and "3.1.2-rc" gives 3, 1, 0, because "2-rc"
     * does not parse.
     */
    private fun parseVersion(version: String): VersionInfo {
        val parts = version.split('.').map { it.toIntOrNull() ?: 0 }
        return VersionInfo(parts.getOrElse(0) { 0 }, parts.getOrElse(1) { 0 }, parts.getOrElse(2) { 0 })
    }

    /**
     * Every format's load comes here. The unchecked cast lets one callback type serve all of them,
     * and the bridge receives the callback as given.
     */
    @Suppress("UNCHECKED_CAST")
    private fun load(config: MediationAdConfiguration, callback: GadLoadCallback<*, *>) {
        val loadCallback = callback as GadLoadCallback<Any, MediationAdCallback>
        val bridge = GoogleMediationHelper.findRequest(config)
        // Without a registered request nothing can answer the load, so GAD gets the internal error
        // and the method returns before any bridge call.
        if (bridge == null) {
            loadCallback.onFailure(GoogleMediationHelper.getInternalError())
            return
        }
        bridge.loadAd(config, loadCallback)
    }

    override fun loadBannerAd(
        config: MediationBannerAdConfiguration,
        callback: GadLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) = load(config, callback)

    override fun loadInterstitialAd(
        config: MediationInterstitialAdConfiguration,
        callback: GadLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) = load(config, callback)

    override fun loadRewardedAd(
        config: MediationRewardedAdConfiguration,
        callback: GadLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) = load(config, callback)

    override fun loadAppOpenAd(
        config: MediationAppOpenAdConfiguration,
        callback: GadLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>
    ) = load(config, callback)

    override fun loadNativeAdMapper(
        config: MediationNativeAdConfiguration,
        callback: GadLoadCallback<NativeAdMapper, MediationNativeAdCallback>
    ) = load(config, callback)
}
