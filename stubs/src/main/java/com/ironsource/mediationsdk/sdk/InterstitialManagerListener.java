// Stand-in for the ironSource host's older interstitial manager callbacks (the host is not rebuilt): each
// names the adapter it comes from.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InterstitialManagerListener {
    void onInterstitialInitSuccess(AbstractAdapter adapter);

    void onInterstitialInitFailed(IronSourceError error, AbstractAdapter adapter);

    void onInterstitialAdReady(AbstractAdapter adapter);

    void onInterstitialAdLoadFailed(IronSourceError error, AbstractAdapter adapter);

    void onInterstitialAdOpened(AbstractAdapter adapter);

    void onInterstitialAdShowSucceeded(AbstractAdapter adapter);

    void onInterstitialAdShowFailed(IronSourceError error, AbstractAdapter adapter);

    void onInterstitialAdClicked(AbstractAdapter adapter);

    void onInterstitialAdClosed(AbstractAdapter adapter);
}
