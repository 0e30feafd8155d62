// Stand-in for the Smaato SDK (an ad service, not rebuilt): init succeeds on the main looper for a non-empty
// publisher id and fails with the SDK's message for an empty one.
package com.smaato.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class SmaatoSdk {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static String publisherId;
    private static Config config;

    private SmaatoSdk() {
    }

    public interface SmaatoSdkInitialisationListener {
        void onInitialisationSuccess();

        void onInitialisationFailure(String error);
    }

    public static String getVersion() {
        return "22.1.0-standin";
    }

    public static void init(Context context, Config config, String publisherId, SmaatoSdkInitialisationListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(publisherId)) {
                listener.onInitialisationFailure("publisherId can not be null or empty");
                return;
            }
            SmaatoSdk.config = config;
            SmaatoSdk.publisherId = publisherId;
            initialized = true;
            listener.onInitialisationSuccess();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Posts an SDK callback to the main looper, as the SDK delivers them. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }
}
