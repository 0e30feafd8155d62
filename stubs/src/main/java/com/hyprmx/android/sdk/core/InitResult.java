// Stand-in for the HyprMX ad SDK's init result (an ad service, not rebuilt).
package com.hyprmx.android.sdk.core;

public final class InitResult {
    private final boolean success;
    private final String message;

    public InitResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "InitResult(success=" + success + ", message=" + message + ")";
    }
}
