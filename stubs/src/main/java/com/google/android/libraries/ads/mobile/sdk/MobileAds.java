// Stand-in for the Google Mobile Ads SDK (next generation) entry (an ad service, not rebuilt): init with an
// application id completes on the main looper; until then every load fails.
package com.google.android.libraries.ads.mobile.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.libraries.ads.mobile.sdk.common.VersionInfo;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationStatus;
import com.google.android.libraries.ads.mobile.sdk.initialization.OnAdapterInitializationCompleteListener;

public final class MobileAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String applicationId;

    private MobileAds() {
    }

    public static VersionInfo getVersion() {
        return new VersionInfo(0, 21, 0);
    }

    public static void initialize(Context context, InitializationConfig config, OnAdapterInitializationCompleteListener listener) {
        if (config.getApplicationId().isEmpty()) {
            throw new IllegalStateException("Missing application ID");
        }
        MAIN.post(() -> {
            applicationId = config.getApplicationId();
            listener.onAdapterInitializationComplete(new InitializationStatus());
        });
    }

    /** The SDK's own check before a load. */
    public static boolean isInitialized() {
        return applicationId != null;
    }
}
