// Stand-in for the Ogury SDK (an ad service, not rebuilt): start is synchronous and records the asset key;
// ads load only once it has been started with a non-empty one.
package com.ogury.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class Ogury {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String assetKey;

    private Ogury() {
    }

    public static String getSdkVersion() {
        return "5.3.0-standin";
    }

    public static void start(OguryConfiguration configuration) {
        assetKey = configuration.assetKey;
    }

    public static boolean isStarted() {
        return !TextUtils.isEmpty(assetKey);
    }

    /** Posts an SDK callback to the main looper, as the SDK delivers them. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }
}
