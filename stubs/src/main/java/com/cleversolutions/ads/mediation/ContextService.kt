// Stand-in for the CAS host's context service (a mediation host, not rebuilt): the application and the
// app's current activity, which the host is given by the app.
package com.cleversolutions.ads.mediation

import android.app.Activity
import android.app.Application
import android.content.Context
import java.lang.ref.WeakReference

class ContextService {
    private var activityRef: WeakReference<Activity>? = null
    private var app: Application? = null

    /** The host's part: the app hands over its current activity. */
    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
        app = activity.application
    }

    val activityOrNull: Activity?
        get() = activityRef?.get()?.takeUnless { it.isFinishing }

    val contextOrNull: Context?
        get() = activityOrNull ?: app

    val context: Context
        get() = contextOrNull ?: throw IllegalStateException("No context: the app gave the host no activity")

    val application: Application
        get() = app ?: throw IllegalStateException("No application: the app gave the host no activity")
}
