// Stand-in for the APS SDK's bid request callback (the SDK is not rebuilt).
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}
