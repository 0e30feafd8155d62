// Stand-in for the Google Mobile Ads SDK's native ad view (an ad service, not rebuilt): the app's layout
// for a native ad with its asset views. Registering the ad counts an impression, as the ad is now on
// screen, and makes the call to action report clicks.
package com.google.android.libraries.ads.mobile.sdk.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.libraries.ads.mobile.sdk.common.AdServer;

public class NativeAdView extends FrameLayout {
    private View iconView;
    private View headlineView;
    private View advertiserView;
    private View bodyView;
    private View callToActionView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void registerNativeAd(NativeAd nativeAd, MediaView mediaView) {
        if (callToActionView != null) {
            callToActionView.setOnClickListener(v -> {
                NativeAdEventCallback callback = nativeAd.getAdEventCallback();
                if (callback != null) {
                    callback.onAdClicked();
                }
            });
        }
        AdServer.post(() -> {
            NativeAdEventCallback callback = nativeAd.getAdEventCallback();
            if (callback != null) {
                callback.onAdImpression();
            }
        });
    }
}
