// Stand-in for the DT Exchange (Inneractive) SDK's reward callback (an ad service, not rebuilt).
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullScreenAdRewardedListener {
    void onAdRewarded(InneractiveAdSpot spot);
}
