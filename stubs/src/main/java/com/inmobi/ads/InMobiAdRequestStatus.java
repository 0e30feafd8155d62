// Stand-in for the InMobi SDK's load result (an ad service, not rebuilt).
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    public enum StatusCode {
        NO_ERROR,
        NO_FILL,
        REQUEST_INVALID,
        INTERNAL_ERROR
    }

    private final StatusCode statusCode;
    private String message;

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
        this.message = statusCode.name();
    }

    public InMobiAdRequestStatus setCustomMessage(String message) {
        this.message = message;
        return this;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
