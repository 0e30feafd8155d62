package com.ironsource.adapters.custom.nend

import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener

/**
 * An error this adapter reports to mediation: the code and message the listener receives.
 */
interface NendError {
    val code: Int
    val message: String

    /**
     * Errors raised by the adapter itself. A missing configuration uses 1002, the code mediation
     * adapters give to missing or invalid parameters.
     */
    enum class Default(override val code: Int, override val message: String) : NendError {
        NOT_FOUND_CONFIGURATION_DATA(1002, "Not found configuration data.")
    }
}

/**
 * Reports an init failure with the error's code and message.
 */
fun NetworkInitializationListener.onInitFailed(error: NendError) {
    onInitFailed(error.code, error.message)
}
