/*
 * Turns Pangle load failures into mediation failure calls on any agent.
 */
package com.cleversolutions.adapters.pangle

import com.cleversolutions.ads.mediation.MediationAgent

internal fun MediationAgent.notifyInstanceLost() {
    onAdFailedToLoad("Loaded but instance is lost", 0)
}

// Maps Pangle error codes to mediation error codes
internal fun MediationAgent.handleLoadError(code: Int, message: String?) {
    // Codes are tested in order; an unlisted code keeps its message with the code appended, so
    // message x with code 7 becomes "x Code: 7".
    when (code) {
        -11 -> onAdFailedToLoad(message, 1001, 1f)
        -16, 20001 -> onAdFailedToLoad(message, 3)
        -2, 601, 602 -> onAdFailedToLoad("No connection", 2)
        10000 -> onAdFailedToLoad("Not initialized", 0)
        in 101..109, in 40000..40034, in -10..-3 -> onAdFailedToLoad(message, 6)
        else -> onAdFailedToLoad("$message Code: $code", 0)
    }
}
