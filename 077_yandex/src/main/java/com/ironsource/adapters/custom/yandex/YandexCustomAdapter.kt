package com.ironsource.adapters.custom.yandex

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.ironsource.adapters.custom.yandex.base.AdapterHelper
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.yandex.mobile.ads.common.MobileAds

/**
 * Mediation adapter for the Yandex Mobile Ads SDK.
 *
 * This class initializes the SDK on the main thread, reports the SDK and adapter
 * versions and forwards the user's consent to the SDK.
 */
class YandexCustomAdapter(
    private val versionInfoProvider: AdapterHelper = AdapterHelper(),
    private val mainThreadHandler: Handler = Handler(Looper.getMainLooper())
) : BaseAdapter() {
    public override fun init(
        adData: AdData, context: Context, networkInitializationListener: NetworkInitializationListener?
    ) {
        // Initialization is posted to the main looper whatever the calling thread. The listener
        // only hears success, from the SDK's completion callback, because this adapter never
        // reports an init failure.
        mainThreadHandler.post {
            MobileAds.initialize(context) {
                Log.i("YandexAds", "Yandex Mobile Ads Adapter 5.7.0.1 for IronSource Mediation initialized successfully")
                networkInitializationListener?.onInitSuccess()
            }
        }
    }

    public override fun getNetworkSDKVersion(): String? {
        return versionInfoProvider.getSdkVersion()
    }

    /**
     * Keep this string in step with the version quoted in the log messages here and in
     * IronsourceIntegrityCheckProvider.
     */
    public override fun getAdapterVersion(): String {
        return "5.7.0.1"
    }

    public override fun setConsent(userConsent: Boolean) {
        // Unlike init, consent is forwarded on the calling thread.
        MobileAds.setUserConsent(userConsent)
    }

}
