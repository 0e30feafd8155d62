// Stand-in for the TaurusX ad SDK (an ad service, not rebuilt): init succeeds on the main looper for a
// non-empty app key, and ads load only once it has.
package com.taurusx.tax.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class TaurusXAds {
    public static final int ERROR_NOT_INITIALIZED = 1;
    public static final int ERROR_INVALID_AD_UNIT = 2;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static String channel;
    private static int lgpdConsent = -1;

    private TaurusXAds() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setChannel(String name) {
        channel = name;
    }

    public static void init(Context context, String appKey) {
        MAIN.post(() -> {
            if (!TextUtils.isEmpty(appKey)) {
                initialized = true;
            }
        });
    }

    public static void setLGPDConsent(int consent) {
        lgpdConsent = consent;
    }

    public static String getSdkVersion() {
        return "1.16.3-standin";
    }

    /** Posts an SDK callback to the main looper, as the SDK delivers them. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }

    /** Why a load for this ad unit id cannot be served, or null when it can. */
    public static TaurusXAdError loadError(String adUnitId) {
        if (!initialized) {
            return new TaurusXAdError(ERROR_NOT_INITIALIZED, "TaurusX SDK is not initialized");
        }
        if (TextUtils.isEmpty(adUnitId)) {
            return new TaurusXAdError(ERROR_INVALID_AD_UNIT, "Invalid ad unit id");
        }
        return null;
    }
}
