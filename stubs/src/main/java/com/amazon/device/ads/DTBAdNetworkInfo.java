// Stand-in for the APS SDK's mediation network info (the SDK is not rebuilt).
package com.amazon.device.ads;

import com.amazon.aps.ads.model.ApsAdNetwork;

public class DTBAdNetworkInfo {
    private final ApsAdNetwork network;

    public DTBAdNetworkInfo(ApsAdNetwork network) {
        this.network = network;
    }

    ApsAdNetwork getNetwork() {
        return network;
    }
}
