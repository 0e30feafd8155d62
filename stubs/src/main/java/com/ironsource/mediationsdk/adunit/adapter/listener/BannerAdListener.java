// Stand-in for the ironSource/LevelPlay host's banner callbacks (the host is not rebuilt).
package com.ironsource.mediationsdk.adunit.adapter.listener;

import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;

public interface BannerAdListener extends AdapterAdListener {
    void onAdLoadSuccess(View adView, FrameLayout.LayoutParams layoutParams);

    void onAdLoadFailed(AdapterErrorType errorType, int errorCode, String errorMessage);

    void onAdOpened();

    void onAdClicked();

    void onAdShowFailed(int errorCode, String errorMessage);

    void onAdScreenPresented();

    void onAdScreenDismissed();

    void onAdLeftApplication();
}
