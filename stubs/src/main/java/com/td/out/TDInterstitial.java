// Stand-in for the BrainX (TD) SDK's loaded ad handed to the load callback (an ad service, not rebuilt).
package com.td.out;

public class TDInterstitial {
    final String placementId;

    TDInterstitial(String placementId) {
        this.placementId = placementId;
    }
}
