// Stand-in for the HyprMX ad SDK's expiry callback (an ad service, not rebuilt).
package com.hyprmx.android.sdk.placement;

public interface HyprMXPlacementExpiryListener {
    void onAdExpired(Placement placement);
}
