package com.ironsource.adapters.custom.yandex.base

import com.yandex.mobile.ads.common.AdRequest

/**
 * The factory for the AdRequest object, which is used to request an ad from the Yandex Mobile Ads SDK.
 */
internal class AdRequestFactory {

    private val adapterInfo: AdapterInfo = AdapterInfo()

    /**
     * The adapter metadata is rebuilt and attached on every call, so each request carries it.
     */
    fun createRequest(): AdRequest {
        val parameters = adapterInfo.createAdapterInfo()
        return AdRequest.Builder()
            .setParameters(parameters)
            .build()
    }
}
