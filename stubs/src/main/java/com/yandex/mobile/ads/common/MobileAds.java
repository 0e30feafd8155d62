// Stand-in for the Yandex Mobile Ads SDK's entry class (an ad service, not rebuilt): init completes on the
// main looper, and ads load only once it has.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static Boolean userConsent;

    private MobileAds() {
    }

    public static void initialize(Context context, InitializationListener listener) {
        MAIN.post(() -> {
            initialized = true;
            listener.onInitializationCompleted();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static String getLibraryVersion() {
        return "5.7.0";
    }

    /** Posts an SDK callback to the main looper, as the SDK delivers them. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }
}
