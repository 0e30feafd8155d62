/*
 * Maps a network load error to the mediation error type, so callers can tell a no-fill from every
 * other failure.
 */
package com.ironsource.adapters.custom.taurusx;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.taurusx.tax.api.TaurusXAdError;

public class ErrorUtils {
    public static AdapterErrorType getType(TaurusXAdError error) {
        // Code 3 is reported by the network as no fill
        if (error.getCode() == 3) {
            return AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL;
        } else {
            // Any code other than 3 is reported as an internal error.
            return AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL;
        }
    }
}
