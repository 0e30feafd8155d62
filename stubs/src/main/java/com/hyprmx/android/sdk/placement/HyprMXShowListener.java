// Stand-in for the HyprMX ad SDK's show callbacks (an ad service, not rebuilt).
package com.hyprmx.android.sdk.placement;

import com.hyprmx.android.sdk.core.HyprMXErrors;

public interface HyprMXShowListener {
    void onAdStarted(Placement placement);

    void onAdImpression(Placement placement);

    void onAdClosed(Placement placement, boolean finished);

    void onAdDisplayError(Placement placement, HyprMXErrors hyprMXError);
}
