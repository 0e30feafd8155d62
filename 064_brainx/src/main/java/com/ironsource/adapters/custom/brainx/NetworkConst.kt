/*
 * Holds the configuration keys the adapters read and the adapter version they report.
 */
package com.ironsource.adapters.custom.brainx

object NetworkConst {
    const val NETWORK_VERSION = "1.0.0"

    const val APP_ID = "appid"
    const val PLACEMENT_ID = "placementid"
    const val USER_ID = "userId"
}
