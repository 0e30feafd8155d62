// Stand-in for the PubMatic OpenWrap SDK's init callback holder (an ad service, not rebuilt).
package com.pubmatic.sdk.common;

public final class OpenWrapSDKInitializer {
    private OpenWrapSDKInitializer() {
    }

    public interface Listener {
        void onSuccess();

        void onFailure(POBError error);
    }
}
