/*
 * Offers a validate entry point taking a context and a full-screen ad; its body is empty, so
 * calling it has no effect.
 */
package com.ironsource.adapters.custom.yandex.base.environment

import android.content.Context
import com.yandex.mobile.ads.fullscreen.FullScreenAd

object AdEnvironmentValidator {

    fun validate(context: Context, adObject: FullScreenAd) {
    }
}
