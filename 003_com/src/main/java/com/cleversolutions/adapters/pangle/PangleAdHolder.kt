/*
 * Lets bidding code reach any agent's loaded Pangle ad and client-bidding handle.
 */
package com.cleversolutions.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PAGClientBidding
import com.bytedance.sdk.openadsdk.api.PangleAd

internal interface PangleAdHolder {
    fun getPangleAd(): PangleAd?
    fun getClientBidding(): PAGClientBidding?
}
