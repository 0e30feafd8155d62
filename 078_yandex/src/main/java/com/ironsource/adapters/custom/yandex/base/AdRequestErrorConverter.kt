/*
 * Converts a Yandex AdRequestError code into the ironSource error type and numeric code. Both
 * methods switch on the same code but group its values differently.
 */
package com.ironsource.adapters.custom.yandex.base

import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.yandex.mobile.ads.common.AdRequestError

internal class AdRequestErrorConverter {

    fun toIronSourceErrorCode(adRequestError: AdRequestError): Int {
        // Codes 0, 1, 3 and 5 give 1000, and code 2 gives 1002. Any other code, including 4, gives
        // 1001.
        return when (adRequestError.code) {
            0,
            1,
            3,
            5 -> ERROR_TYPE_INTERNAL
            2 -> ERROR_TYPE_INVALID_REQUEST
            else -> ERROR_TYPE_UNSPECIFIED
        }
    }

    /**
     * Codes that are not listed fall back to NO_FILL, the same result as code 4.
     */
    fun toAdapterErrorType(adRequestError: AdRequestError): AdapterErrorType {
        return when (adRequestError.code) {
            4 -> AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
            0,
            1,
            2,
            3,
            5 -> AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
            else -> AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
        }
    }

    private companion object {

        const val ERROR_TYPE_INTERNAL = 1000
        const val ERROR_TYPE_UNSPECIFIED = 1001
        const val ERROR_TYPE_INVALID_REQUEST = 1002

    }
}
