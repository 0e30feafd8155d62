// Stand-in for the ironSource host's network-SDK entry point (the host is not rebuilt).
package com.ironsource.sdk;

import com.ironsource.mediationsdk.utils.IronSourceUtils;

public final class IronSourceNetwork {
    private IronSourceNetwork() {
    }

    public static String getVersion() {
        return IronSourceUtils.getSDKVersion();
    }
}
