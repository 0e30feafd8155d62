/*
 * Reports version data and the SuperAwesome video activity class to a mediation core. It treats
 * the network as always ready: isInitialized returns true, and every init request succeeds at once
 * without starting the SDK.
 */
package com.velvovik.adapters

import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationInitAdRequest
import tv.superawesome.sdk.publisher.SAVersion
import tv.superawesome.sdk.publisher.SAVideoActivity

class SuperAwesomeAdapter : MediationAdapterBase() {

    override fun getAdapterVersion(): String = "9.4.0.2"

    override fun getSDKVersion(): String = SAVersion.getSDKVersionNumber()

    override fun getActivityClass(): Class<*> = SAVideoActivity::class.java

    override fun supportBidding(): Int {
        return 2054
    }

    override fun isInitialized(): Boolean = true

    override fun initAds(request: MediationInitAdRequest) {
        request.onSuccess()
    }
}
