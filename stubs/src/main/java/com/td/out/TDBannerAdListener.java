// Stand-in for the BrainX (TD) SDK's banner callbacks (an ad service, not rebuilt).
package com.td.out;

import com.td.core.TDError;

public interface TDBannerAdListener {
    void onAdShowed();

    void onAdDismissed();

    void onAdClicked();

    void onAdLoaded(TDBanner ad);

    void onError(TDError error);
}
