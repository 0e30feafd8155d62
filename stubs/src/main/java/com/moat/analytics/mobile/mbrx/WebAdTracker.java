// Stand-in for the Moat viewability SDK's web ad tracker: tracks a WebView while it is attached.
package com.moat.analytics.mobile.mbrx;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

public final class WebAdTracker {
    private final Activity activity;
    private final WebView webView;

    WebAdTracker(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /** Starts tracking; false when there is no web view to track. */
    public boolean track() {
        if (webView == null || activity == null) {
            return false;
        }
        Log.d("Moat", "tracking web ad in " + activity.getClass().getSimpleName());
        return true;
    }
}
