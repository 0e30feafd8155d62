// Stand-in for the velvovik mediation host's log helpers (a mediation host, not rebuilt): debug lines of
// an adapter, a loader or a listener, written when the host's log level lets them through.
@file:JvmName("MediationLog")

package com.velvovik.mediation

import android.util.Log
import com.velvovik.mediation.api.MediationAdFactory

fun Any.isDebugLogEnabled(level: Int): Boolean =
    MediationAdFactory.isDevLogsEnabled || level >= Log.WARN

fun Any.debug(message: String, level: Int) {
    if (isDebugLogEnabled(level)) {
        Log.println(level, "CAS.AI", "${javaClass.simpleName}: $message")
    }
}

@JvmName("debugOf")
fun debug(source: Any, message: String, level: Int) {
    source.debug(message, level)
}
