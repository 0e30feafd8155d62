// Stand-in for the ironSource/LevelPlay host's full-screen ad callbacks (the host is not rebuilt).
package com.ironsource.mediationsdk.adunit.adapter.internal.listener;

public interface AdapterAdInteractionListener extends AdapterAdListener {
    void onAdLoadSuccess();

    void onAdOpened();

    void onAdClosed();

    void onAdShowSuccess();

    void onAdShowFailed(int errorCode, String errorMessage);

    void onAdClicked();

    void onAdStarted();

    void onAdEnded();

    void onAdVisible();
}
