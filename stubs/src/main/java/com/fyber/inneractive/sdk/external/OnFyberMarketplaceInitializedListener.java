// Stand-in for the DT Exchange (Inneractive) SDK's init callback (an ad service, not rebuilt).
package com.fyber.inneractive.sdk.external;

public interface OnFyberMarketplaceInitializedListener {
    enum FyberInitStatus {
        SUCCESSFULLY,
        FAILED_NO_KITS_DETECTED,
        INVALID_APP_ID,
        FAILED
    }

    void onFyberMarketplaceInitialized(FyberInitStatus status);
}
