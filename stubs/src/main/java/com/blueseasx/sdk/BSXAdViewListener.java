// Stand-in for the Blueseasx ad SDK's banner callbacks (an ad service, not rebuilt).
package com.blueseasx.sdk;

public interface BSXAdViewListener {
    void onAdLoaded();

    void onAdLoadError(AdError error);

    void onAdDisplayFailed(AdError error);

    void onAdDisplayed();

    void onAdClicked();
}
