package com.ironsource.adapters.custom.yandex.base.environment

import android.content.Context
import com.yandex.mobile.ads.fullscreen.FullScreenAd

/**
 * Prepares a full-screen ad for the context it is loaded in, before the load starts.
 */
class AdEnvironmentConfigurator {

    /**
     * Runs the environment check of [AdEnvironmentValidator] on the ad.
     */
    fun configure(context: Context, adObject: FullScreenAd) {
        AdEnvironmentValidator.validate(context, adObject)
    }
}
