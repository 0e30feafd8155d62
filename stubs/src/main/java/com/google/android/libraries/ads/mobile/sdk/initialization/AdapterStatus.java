// Stand-in for the Google Mobile Ads next-generation SDK's adapter init status (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.initialization;

public final class AdapterStatus {
    public enum InitializationState { NOT_READY, COMPLETE }

    private final InitializationState initializationState;
    private final String description;

    public AdapterStatus(InitializationState initializationState, String description) {
        this.initializationState = initializationState;
        this.description = description;
    }

    public InitializationState getInitializationState() {
        return initializationState;
    }

    public String getDescription() {
        return description;
    }
}
