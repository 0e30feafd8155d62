// Stand-in for the Verve HyBid SDK's error (an ad service, not rebuilt).
package net.pubnative.lite.sdk;

public class HyBidError extends Exception {
    public static final int NOT_INITIALISED = 1;
    public static final int INVALID_ZONE_ID = 2;
    public static final int INVALID_AD = 3;
    public static final int NOT_READY = 4;

    private final int errorCode;

    public HyBidError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
