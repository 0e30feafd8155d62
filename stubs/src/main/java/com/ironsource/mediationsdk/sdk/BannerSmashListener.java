// Stand-in for the ironSource host's banner smash listener (the host is not rebuilt).
package com.ironsource.mediationsdk.sdk;

import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.Map;

public interface BannerSmashListener {
    void onBannerInitSuccess();

    void onBannerInitFailed(IronSourceError error);

    void onBannerAdLoaded(View adView, FrameLayout.LayoutParams layoutParams);

    /** Loaded, with the ad's extra data (e.g. its "creativeId"). */
    void onBannerAdLoaded(View adView, FrameLayout.LayoutParams layoutParams, Map<String, String> extraData);

    void onBannerAdLoadFailed(IronSourceError error);

    void onBannerAdShown();

    void onBannerAdClicked();

    void onBannerAdLeftApplication();

    void onBannerAdScreenPresented();

    void onBannerAdScreenDismissed();
}
