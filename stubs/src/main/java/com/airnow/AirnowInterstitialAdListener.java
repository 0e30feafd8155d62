// Stand-in for the Airnow ad SDK's interstitial callbacks (an ad service, not rebuilt).
package com.airnow;

public interface AirnowInterstitialAdListener {
    void onAdLoadSuccess();

    void onAdLoadFailure(String message);

    void onAdLeaveApplication();

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();

    void onAdCompleted();

    void onAdShowFailure(String message);
}
