/*
 * Wraps two IronSource helpers: posting runnables to the UI thread, and converting dp to pixels
 * with the application context.
 */
package com.ironsource.adapters.custom.levelplayinmobi

import com.ironsource.environment.ContextProvider
import com.ironsource.environment.thread.IronSourceThreadManager
import com.ironsource.mediationsdk.AdapterUtils

object LevelPlay {
    fun postOnUIThread(runnable: Runnable) {
        IronSourceThreadManager.postOnUiThreadTask(runnable)
    }

    /**
     * The receiver Int is the dp value, so 16.dpToPixels() converts 16 dp.
     */
    fun Int.dpToPixels(): Int {
        val context = ContextProvider.getInstance().applicationContext
        return AdapterUtils.dpToPixels(context, this)
    }
}
