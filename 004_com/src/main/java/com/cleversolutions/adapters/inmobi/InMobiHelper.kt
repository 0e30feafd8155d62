/*
 * Maps InMobi request statuses to bidding error codes and builds InMobi privacy parameters from
 * the agent's privacy settings.
 */
package com.cleversolutions.adapters.inmobi

import com.cleversolutions.ads.bidding.BiddingError
import com.cleversolutions.ads.mediation.MediationAgent
import com.inmobi.ads.InMobiAdRequestStatus

fun toBiddingError(error: InMobiAdRequestStatus?): BiddingError {
    return when (error?.statusCode) {
        // A null error or null status counts as no fill, code 3.
        null, InMobiAdRequestStatus.StatusCode.NO_FILL ->
            BiddingError(3, "No Fill", null)
        // Network, timeout and repeated or early load statuses get code 2 and keep InMobi's
        // message.
        InMobiAdRequestStatus.StatusCode.NETWORK_UNREACHABLE,
        InMobiAdRequestStatus.StatusCode.REQUEST_TIMED_OUT,
        InMobiAdRequestStatus.StatusCode.LOAD_WITH_RESPONSE_CALLED_WHILE_LOADING,
        InMobiAdRequestStatus.StatusCode.GET_SIGNALS_CALLED_WHILE_LOADING,
        InMobiAdRequestStatus.StatusCode.REPETITIVE_LOAD,
        InMobiAdRequestStatus.StatusCode.EARLY_REFRESH_REQUEST ->
            BiddingError(2, error.message, null)
        // Invalid request, missing dependency, disabled monetization and configuration statuses
        // get code 6.
        InMobiAdRequestStatus.StatusCode.REQUEST_INVALID,
        InMobiAdRequestStatus.StatusCode.MISSING_REQUIRED_DEPENDENCIES,
        InMobiAdRequestStatus.StatusCode.MONETIZATION_DISABLED,
        InMobiAdRequestStatus.StatusCode.CONFIGURATION_ERROR ->
            BiddingError(6, error.message, null)
        else -> BiddingError(0, error.message, null)
    }
}

/**
 * Adds "coppa" and "do_not_sell" as "1" or "0" only when the setting is non-null. If neither is
 * known, the map is empty. If reading throws, it logs a warning and returns null.
 */
fun getPrivacyParams(agent: MediationAgent): HashMap<String, String>? {
    return try {
        val params = HashMap<String, String>()
        agent.privacySettings.isAppliesCOPPA("InMobi")?.let {
            params["coppa"] = if (it) "1" else "0"
        }
        agent.privacySettings.isOutSaleCCPA("InMobi")?.let {
            params["do_not_sell"] = if (it) "1" else "0"
        }
        params
    } catch (e: Throwable) {
        // Failed read settings from CAS SDK
        agent.warning(e.toString())
        null
    }
}
