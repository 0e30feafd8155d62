package com.pelmevex.android.service;

import java.io.InputStream;

/**
 * A mediation partner's answer: the payload (null when there is no ad) and the status text.
 */
public class MediationResponse {

    private final InputStream payload;
    private final String status;

    public MediationResponse(InputStream payload, String status) {
        this.payload = payload;
        this.status = status;
    }

    public InputStream getPayload() {
        return payload;
    }

    public String getStatus() {
        return status;
    }
}
