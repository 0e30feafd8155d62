package com.ironsource.adapters.custom.yandex.base

/**
 * Version details for the adapter entry points, read from the Yandex SDK through
 * [SdkVersionProvider].
 */
class AdapterHelper {

    /**
     * The Yandex library version, passed through unchanged; null when the SDK gives none.
     */
    fun getSdkVersion(): String? = SdkVersionProvider.getSdkVersion()
}
