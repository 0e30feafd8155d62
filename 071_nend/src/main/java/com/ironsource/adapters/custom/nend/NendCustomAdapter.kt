/*
 * Bridges the ironSource adapter contract to the nend SDK: init reports success only when a
 * configuration is present, the version getters return the companion constants, and debug mode
 * raises nend logging.
 */
package com.ironsource.adapters.custom.nend

import android.content.Context
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import net.nend.android.NendAdLogger

class NendCustomAdapter : BaseAdapter() {

    override fun init(adData: AdData, context: Context, listener: NetworkInitializationListener?) {
        val config = adData.configuration
        // No network call happens here, so a non-null configuration alone means success; a null
        // listener drops either outcome.
        if (config != null) {
            listener?.onInitSuccess()
        } else {
            listener?.onInitFailed(NendError.Default.NOT_FOUND_CONFIGURATION_DATA)
        }
    }

    override fun getNetworkSDKVersion(): String {
        return NEND_SDK_VERSION
    }

    override fun getAdapterVersion(): String {
        return NEND_ADAPTER_VERSION
    }

    override fun setAdapterDebug(isDebug: Boolean) {
        super.setAdapterDebug(isDebug)
        // Passing false leaves nend's log level unchanged.
        if (isDebug) NendAdLogger.setLogLevel(NendAdLogger.LogLevel.DEBUG)
    }

    companion object {
        const val NEND_ADAPTER_VERSION: String = "9.0.1.0"
        const val NEND_SDK_VERSION: String = "9.0.1"
        const val EXTRA_VALUE_MEDIATION_NAME: String = "ironSource_CustomEvent"
    }
}
