/*
 * Initializes the TD SDK for ironSource mediation. It reads the app id from the network
 * configuration, builds a TDConfig and passes the SDK's init success or failure on to the
 * mediation listener. It also reports the SDK and adapter version strings.
 */
package com.ironsource.adapters.custom.brainx

import android.content.Context

import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.td.core.TDConfig
import com.td.core.TDError
import com.td.core.TDSDK

class BrainXCustomAdapter : BaseAdapter() {
    override fun init(adData: AdData, context: Context, listener: NetworkInitializationListener?) {
        try {
            // Kotlin's toString() turns a missing key into "null", which toInt() rejects like any
            // non-numeric text such as "abc", so both cases end in the catch below.
            val appId = adData.configuration[NetworkConst.APP_ID].toString().toInt()
            val tdConfig = TDConfig.Builder().setAppId(appId).build()
            TDSDK.init(context, tdConfig, object : TDSDK.InitCallback {
                override fun onSDKInitSuccess() {
                    listener?.onInitSuccess()
                }

                override fun onSDKInitFail(error: TDError) {
                    listener?.onInitFailed(error.code, error.msg)
                }
            })
        }catch (e:NumberFormatException){
            // Any app id that can't be parsed is reported as the SDK's empty-app-id error, so a
            // missing id and a malformed one look the same to the listener.
            listener?.onInitFailed(TDError.APP_ID_IS_EMPTY.code, TDError.APP_ID_IS_EMPTY.msg)
        }
    }
    override fun getNetworkSDKVersion(): String {
        return "2101"
    }

    override fun getAdapterVersion(): String {
        return NetworkConst.NETWORK_VERSION
    }
}
