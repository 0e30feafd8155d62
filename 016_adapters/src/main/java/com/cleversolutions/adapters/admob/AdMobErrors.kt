package com.cleversolutions.adapters.admob

import com.cleversolutions.ads.mediation.MediationAgent
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

// Maps Google load error codes to mediation error codes: no fill 3, no connection 2, invalid request 6.
internal fun MediationAgent.handleLoadError(error: LoadAdError) {
    when (error.code) {
        AdRequest.ERROR_CODE_NO_FILL -> onAdFailedToLoad(error.message, 3)
        AdRequest.ERROR_CODE_NETWORK_ERROR -> onAdFailedToLoad("No connection", 2)
        AdRequest.ERROR_CODE_INVALID_REQUEST -> onAdFailedToLoad(error.message, 6)
        else -> onAdFailedToLoad("${error.message} Code: ${error.code}", 0)
    }
}
