// Stand-in for the BrainX (TD) SDK's loaded ad handed to the load callback (an ad service, not rebuilt).
package com.td.out;

public class TDBanner {
    final String placementId;

    TDBanner(String placementId) {
        this.placementId = placementId;
    }
}
