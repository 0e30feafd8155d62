package com.ironsource.adapters.custom.yandex.base

import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.yandex.mobile.ads.common.AdRequestError

object AdRequestErrorConverter {

    /**
     * Converts the Yandex error to an ironSource error type.
     *
     * @param adRequestError The error from Yandex.
     */
    fun toAdapterErrorType(adRequestError: AdRequestError): AdapterErrorType {
        // Codes 1, 2, 3 and 5 count as internal failures; 4 and any unlisted code are reported as
        // no fill.
        return when (adRequestError.code) {
            1, 2, 3, 5 -> AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL

            4 -> AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
            else -> AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
        }
    }

    /**
     * Converts the Yandex error to an ironSource error code.
     *
     * @param adRequestError The error from Yandex.
     */
    fun toErrorCode(adRequestError: AdRequestError): Int {
        // Code 2 maps to 1002, codes 1, 3 and 5 to 1000, and every other code, including 4, to
        // 1001.
        return when (adRequestError.code) {
            1, 3, 5 -> 1000

            2 -> 1002
            else -> 1001
        }
    }
}
