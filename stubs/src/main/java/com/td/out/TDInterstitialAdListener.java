// Stand-in for the BrainX (TD) SDK's interstitial callbacks (an ad service, not rebuilt).
package com.td.out;

import com.td.core.TDError;

public interface TDInterstitialAdListener {
    void onAdShowed();

    void onAdDismissed();

    void onAdClicked();

    void onAdLoaded(TDInterstitial ad);

    void onError(TDError error);

    void onAdShowedFail(TDError error);
}
