/*
 * Returns whatever the ad data's getString yields for the "blockId" key, so the result may be
 * null.
 */
package com.ironsource.adapters.custom.yandex.base

import com.ironsource.mediationsdk.adunit.adapter.utility.AdData

object BlockIdReader {

    fun getBlockId(adData: AdData): String? {
        val blockId = adData.getString("blockId")
        return blockId;    }

}
