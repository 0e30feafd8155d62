// Stand-in for the Pangle SDK's entry point (an ad service, not rebuilt): init succeeds on the main
// looper for a non-empty app id and fails with 40000 for an empty or blank one; the ad manager exists
// once init has succeeded.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class TTAdSdk {
    static final String SDK_VERSION = "4.3.0.9-standin";
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static TTAdManager adManager;

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(final Context context, final TTAdConfig config, final InitCallback callback) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(config.getAppId()) || config.getAppId().trim().isEmpty()) {
                callback.fail(40000, "app id is empty");
                return;
            }
            adManager = new TTAdManager(context, config);
            callback.success();
        });
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
