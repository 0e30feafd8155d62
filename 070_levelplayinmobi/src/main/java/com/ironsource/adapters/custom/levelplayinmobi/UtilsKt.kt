/*
 * Converts a placement id to Long: null stays null, and text toLong rejects, such as "12x", is
 * logged and gives null.
 */
@file:JvmName("UtilsKt")

package com.ironsource.adapters.custom.levelplayinmobi

import com.ironsource.mediationsdk.logger.IronLog

fun parseToLong(placementId: String?): Long? = try {
    placementId?.toLong()
} catch (exception: Exception) {
    IronLog.INTERNAL.error("parseToLong threw error ${exception.message}")
    null
}
