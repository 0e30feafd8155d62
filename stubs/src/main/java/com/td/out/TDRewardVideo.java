// Stand-in for the BrainX (TD) SDK's loaded ad handed to the load callback (an ad service, not rebuilt).
package com.td.out;

public class TDRewardVideo {
    final String placementId;

    TDRewardVideo(String placementId) {
        this.placementId = placementId;
    }
}
