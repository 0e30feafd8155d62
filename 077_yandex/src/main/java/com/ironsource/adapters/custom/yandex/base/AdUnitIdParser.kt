package com.ironsource.adapters.custom.yandex.base

import com.ironsource.mediationsdk.adunit.adapter.utility.AdData

/**
 * Reads the Yandex ad unit id from the ad data, where it is configured as the block id.
 */
class AdUnitIdParser {

    /**
     * Null when no block id is configured; callers treat null or blank as a bad configuration.
     */
    fun parseAdUnitId(adData: AdData): String? = BlockIdReader.getBlockId(adData)
}
