// Stand-in for the Blueseasx ad SDK's full-screen ad callbacks (an ad service, not rebuilt).
package com.blueseasx.sdk;

public interface AdListener {
    void onAdDisplayFailed(AdError error);

    void onAdDisplayed();

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();
}
