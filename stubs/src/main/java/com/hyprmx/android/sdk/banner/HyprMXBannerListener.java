// Stand-in for the HyprMX ad SDK's banner callbacks (an ad service, not rebuilt). The view reports its load
// result to the HyprMXLoadAdListener given to loadAd, not through onAdLoaded / onAdFailedToLoad here.
package com.hyprmx.android.sdk.banner;

import com.hyprmx.android.sdk.core.HyprMXErrors;

public interface HyprMXBannerListener {
    void onAdLoaded(HyprMXBannerView view);

    void onAdFailedToLoad(HyprMXBannerView view, HyprMXErrors errors);

    void onAdClicked(HyprMXBannerView view);

    void onAdOpened(HyprMXBannerView view);

    void onAdClosed(HyprMXBannerView view);

    void onAdLeftApplication(HyprMXBannerView view);
}
