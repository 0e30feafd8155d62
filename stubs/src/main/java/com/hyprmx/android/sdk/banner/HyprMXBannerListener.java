// Stand-in for the HyprMX ad SDK's banner callbacks after load (an ad service, not rebuilt).
package com.hyprmx.android.sdk.banner;

public interface HyprMXBannerListener {
    void onAdClicked(HyprMXBannerView view);

    void onAdOpened(HyprMXBannerView view);

    void onAdClosed(HyprMXBannerView view);

    void onAdLeftApplication(HyprMXBannerView view);
}
