/*
 * Bridges the mediation framework's network initialization to the Bidstack SDK. init reads the API
 * key from the ad data configuration and starts BidstackMobileAds with the adapter version and the
 * mediator name. It then turns the SDK's status callback into success or failure on the mediation
 * listener. The version getters return the SDK's version and a fixed adapter version.
 */
package com.ironsource.adapters.custom.bidstackads

import android.content.Context
import com.bidstack.mobileadssdk.BidstackMobileAds
import com.bidstack.mobileadssdk.common.BMALog
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData

/**
 * Log tag used by this adapter and by the interstitial and rewarded classes in this package.
 */
const val ADAPTER_LOG_TAG: String = "BMAS:ADPTR_IRON_SOURCE"

class bidstackAdsCustomAdapter : BaseAdapter() {
    override fun init(
        adData: AdData,
        context: Context,
        networkInitializationListener: NetworkInitializationListener?
    ) {
        BMALog.d(ADAPTER_LOG_TAG, "Initializing Bidstack IronSource adapter ${this.adapterVersion}")

        BidstackMobileAds.initialize(
            context,
            adData.getConfiguration()["apiKey"].toString(),
            this.adapterVersion,
            "IronSource"
        ) { initializationStatus, message ->
            when (initializationStatus) {
                BidstackMobileAds.InitializationStatus.INITIALIZED_SUCCESS -> {
                    networkInitializationListener?.onInitSuccess()
                    BMALog.d(
                        ADAPTER_LOG_TAG,
                        "Bidstack IronSource adapter initialization successful"
                    )
                }

                BidstackMobileAds.InitializationStatus.INITIALIZED_FAILURE -> {
                    networkInitializationListener?.onInitFailed(1000, message)
                    BMALog.d(
                        ADAPTER_LOG_TAG,
                        "Bidstack IronSource adapter initialization failed: $message"
                    )
                }
            }
        }
    }

    override fun getNetworkSDKVersion(): String = BidstackMobileAds.getVersion()

    override fun getAdapterVersion(): String = "2.5.0"
}
