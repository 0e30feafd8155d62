// Stand-in for the CAS host's ad error (a mediation host, not rebuilt): a code and a message; the
// constants are the errors adapters report by name.
package com.cleversolutions.ads;

public class AdError {
    public static final int INTERNAL_ERROR = 0;
    public static final int CONFIGURATION_ERROR = 10;

    public static final AdError NOT_READY = new AdError(1, "Ad not ready");
    public static final AdError NO_CONNECTION = new AdError(2, "No internet connection");
    public static final AdError NO_FILL = new AdError(3, "No fill");
    public static final AdError TIMEOUT = new AdError(4, "Load timeout");
    public static final AdError REACHED_CAP = new AdError(5, "Reached cap");
    public static final AdError NOT_INITIALIZED = new AdError(7, "Not initialized");
    public static final AdError EXPIRED = new AdError(8, "Ad expired");

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public AdError(String message) {
        this(INTERNAL_ERROR, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError(" + code + ", " + message + ")";
    }
}
