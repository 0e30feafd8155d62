/*
 * Connects the Audience Network SDK to the mediation framework, reporting the SDK version read by
 * reflection and the required and adapter versions, and asking to be initialized early. initMain
 * applies data processing options from the FB_dp metadata, warns when no companion network is
 * active and then reports success.
 */
package com.cleversolutions.adapters

import android.content.Context

import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.bidding.BiddingUnit
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationInfo
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkActivity
import com.facebook.ads.internal.settings.AdInternalSettings

import kotlin.reflect.KClass

/**
 * Adapter to map 'Audience Network' SDK to the CAS Mediation format.
 * This class is used by Clever Ads Solutions to interact with the Facebook
 * Audience Network SDK for running ads from Audience Network.
 */
class FacebookAdapter : MediationAdapter("Facebook") {

    override fun getVersionAndVerify(): String {
        return getConstValue("com.facebook.ads.BuildConfig", "VERSION_NAME")
    }

    override fun getRequiredVersion(): String = "6.14.0"

    override fun getAdapterVersion(): String = "${getRequiredVersion()}.0"

    override fun getNetworkClass(): KClass<out Any> = AudienceNetworkActivity::class

    override fun isEarlyInit(): Boolean = true

    override fun getIntegrationError(context: Context): String? = networkIntegrationError()

    private fun networkIntegrationError(): String? {
        // A message is returned only when none of AppLovin, IronSource or FairBid is active; any
        // one of them being active gives null.
        if (!AdNetwork.isActiveNetwork("AppLovin")
            && !AdNetwork.isActiveNetwork("IronSource")
            && !AdNetwork.isActiveNetwork("FairBid")) {
            return """To increase your revenue from the Audience Network,
you need to integrate at least one of networks: AppLovin, IronSource, Fyber"""
        }
        return null
    }

    override fun initMain() {
        // Options are applied only while this SDK flag reads false.
        if (!AdInternalSettings.sDataProcessingOptionsUpdate.get()) {
            getMetaData("FB_dp")?.also { str ->
                when {
                    str.isEmpty() -> AdSettings.setDataProcessingOptions(arrayOf())
                    str == "LDU" -> AdSettings.setDataProcessingOptions(arrayOf("LDU"), 0, 0)
                    else -> {
                        // "LDU_1_1000" splits into option "LDU", 1 and 1000, and a non-numeric
                        // part becomes 0; any other part count passes the whole string as the
                        // option with zeros.
                        str.split('_').also {
                            if (it.size == 3) {
                                AdSettings.setDataProcessingOptions(
                                    arrayOf(it[0]),
                                    it[1].toIntOrNull() ?: 0,
                                    it[2].toIntOrNull() ?: 0
                                )
                            } else {
                                AdSettings.setDataProcessingOptions(arrayOf(str), 0, 0)
                            }
                        }
                    }
                }
            }
        }
        networkIntegrationError()?.let {
            warning(it)
        }
        // Success is reported even when the warning above was logged.
        onInitialized(true, "")
    }

    override fun initBidding(adType: Int, info: MediationInfo, adSize: AdSize?): BiddingUnit? {
        return info.readSettings().crossMediation(info)
    }
}
