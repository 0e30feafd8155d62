// Stand-in for the BrainX (TD) SDK's error (an ad service, not rebuilt).
package com.td.core;

public class TDError {
    public static final TDError APP_ID_IS_EMPTY = new TDError(1001, "app id is empty");
    public static final TDError SDK_NOT_INIT = new TDError(1002, "sdk is not initialized");
    public static final TDError PLACEMENT_ID_IS_EMPTY = new TDError(1003, "placement id is empty");
    public static final TDError AD_NO_CONTENT = new TDError(2001, "no ad content");
    public static final TDError AD_IS_INVALID = new TDError(2002, "ad is invalid");

    private final int code;
    private final String msg;

    public TDError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
