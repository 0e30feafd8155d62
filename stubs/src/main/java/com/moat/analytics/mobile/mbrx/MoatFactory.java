// Stand-in for the Moat viewability SDK's factory shaded into the PelmeVex SDK: makes working trackers.
package com.moat.analytics.mobile.mbrx;

import android.app.Activity;
import android.webkit.WebView;

public final class MoatFactory {
    private final Activity activity;

    private MoatFactory(Activity activity) {
        this.activity = activity;
    }

    public static MoatFactory create(Activity activity) {
        return new MoatFactory(activity);
    }

    public WebAdTracker createWebAdTracker(WebView webView) {
        return new WebAdTracker(activity, webView);
    }

    public NativeVideoTracker createNativeVideoTracker(String partnerCode) {
        return new NativeVideoTracker(activity, partnerCode);
    }
}
