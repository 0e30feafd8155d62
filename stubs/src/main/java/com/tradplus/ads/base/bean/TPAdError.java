// Stand-in for the TradPlus SDK's error (an ad service, not rebuilt).
package com.tradplus.ads.base.bean;

public class TPAdError {
    public static final int NOT_INITIALIZED = 1;
    public static final int UNIT_ID_EMPTY = 2;
    public static final int AD_NOT_READY = 3;

    private final int errorCode;
    private final String errorMsg;

    public TPAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
