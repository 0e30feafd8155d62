// Stand-in for the Bigo Ads SDK's error (an ad service, not rebuilt).
package sg.bigo.ads.api;

public class AdError {
    /** The SDK is not initialized. */
    public static final int ERROR_CODE_UNINITIALIZED = 1000;
    /** The request is invalid, e.g. it names no slot. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1001;
    public static final int ERROR_CODE_NO_FILL = 1004;
    public static final int ERROR_CODE_AD_EXPIRED = 2000;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
