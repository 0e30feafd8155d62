// Stand-in for the Google Mobile Ads SDK's response info (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String responseId;

    public ResponseInfo(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseId() {
        return responseId;
    }
}
