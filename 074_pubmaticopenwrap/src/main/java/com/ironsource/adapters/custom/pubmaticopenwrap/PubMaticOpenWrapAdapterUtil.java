package com.ironsource.adapters.custom.pubmaticopenwrap;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.pubmatic.sdk.common.POBError;

/**
 * Translates OpenWrap error codes into the mediation's error type and error code: no ads is no fill,
 * an expired ad is expired (1001), invalid or missing parameters are 1002, and anything else is an
 * internal error with the generic code 1000.
 */
public class PubMaticOpenWrapAdapterUtil {

    public static AdapterErrorType adapterErrorTypeForPOBErrorCode(int errorCode) {
        switch (errorCode) {
            case POBError.NO_ADS_AVAILABLE:
                return AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL;
            case POBError.AD_EXPIRED:
                return AdapterErrorType.ADAPTER_ERROR_TYPE_AD_EXPIRED;
            default:
                return AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL;
        }
    }

    public static int adapterErrorsCodeForPOBErrorCode(int errorCode) {
        switch (errorCode) {
            case POBError.AD_EXPIRED:
                return 1001;
            case POBError.INVALID_REQUEST:
                return 1002;
            default:
                return 1000;
        }
    }
}
