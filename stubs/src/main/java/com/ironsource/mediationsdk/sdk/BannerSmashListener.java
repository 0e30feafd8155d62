// Stand-in for the ironSource host's banner smash listener (the host is not rebuilt).
package com.ironsource.mediationsdk.sdk;

import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface BannerSmashListener {
    void onBannerInitSuccess();

    void onBannerInitFailed(IronSourceError error);

    void onBannerAdLoaded(View adView, FrameLayout.LayoutParams layoutParams);

    void onBannerAdLoadFailed(IronSourceError error);

    void onBannerAdShown();

    void onBannerAdClicked();

    void onBannerAdLeftApplication();

    void onBannerAdScreenPresented();

    void onBannerAdScreenDismissed();
}
