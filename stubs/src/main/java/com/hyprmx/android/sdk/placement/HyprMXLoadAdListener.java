// Stand-in for the HyprMX ad SDK's load callback (an ad service, not rebuilt).
package com.hyprmx.android.sdk.placement;

public interface HyprMXLoadAdListener {
    void onAdLoaded(boolean isAdAvailable);
}
