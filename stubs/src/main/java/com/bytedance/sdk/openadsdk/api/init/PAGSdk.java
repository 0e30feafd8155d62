// Stand-in for the Pangle SDK's entry (an ad service, not rebuilt): init succeeds on the main looper
// for a non-empty app id and fails with code 4000 for an empty one; ads load only once it has.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class PAGSdk {
    public static final int ERROR_INVALID_APP_ID = 4000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static PAGConfig config;
    private static Context appContext;

    private PAGSdk() {
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    public interface BiddingTokenCallback {
        /** The token, or null when the SDK is not initialized or the slot id is empty. */
        void onBiddingTokenCollected(String token);
    }

    public static boolean isInitSuccess() {
        return config != null;
    }

    /**
     * Collects the bidding token the auction sends to Pangle for a slot, built from the app id, the slot id,
     * the privacy settings and the time, and delivers it on the main looper.
     */
    public static void getBiddingToken(Context context, String slotId, BiddingTokenCallback callback) {
        MAIN.post(() -> {
            if (config == null || TextUtils.isEmpty(slotId)) {
                callback.onBiddingTokenCollected(null);
                return;
            }
            String token = config.getAppId() + ":" + slotId + ":" + PAGConfig.getPAConsent() + ":" + System.currentTimeMillis();
            callback.onBiddingTokenCollected(Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        });
    }

    public static void init(Context context, PAGConfig pagConfig, PAGInitCallback callback) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(pagConfig.getAppId())) {
                callback.fail(ERROR_INVALID_APP_ID, "appId is empty");
                return;
            }
            config = pagConfig;
            appContext = context.getApplicationContext();
            callback.success();
        });
    }

    /** The config of a successful init, null before. */
    public static PAGConfig getConfig() {
        return config;
    }

    /** The app's context given at init, null before. */
    public static Context getContext() {
        return appContext;
    }

    public static String getSDKVersion() {
        return "4.7.0.7";
    }
}
