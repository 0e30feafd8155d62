// Stand-in for the Airnow ad SDK (an ad service, not rebuilt): init succeeds on the main looper for a
// non-empty api key and app id, and ads load only once it has.
package com.airnow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class AirnowSdk {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean inited;

    private AirnowSdk() {
    }

    public static boolean isInited() {
        return inited;
    }

    public static void init(Context context, String apiKey, String appId) {
        MAIN.post(() -> {
            if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(appId)) {
                inited = true;
            }
        });
    }

    public static String getSDKVersion() {
        return "11.4.4-standin";
    }

    /** Posts an SDK callback to the main looper, as the SDK delivers them. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }
}
