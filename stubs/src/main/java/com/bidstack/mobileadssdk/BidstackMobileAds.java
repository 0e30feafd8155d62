// Stand-in for the Bidstack ad SDK (an ad service, not rebuilt): init succeeds on the main looper for a
// non-empty api key and fails with the SDK's message for an empty one; ads load only once it has.
package com.bidstack.mobileadssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class BidstackMobileAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;

    private BidstackMobileAds() {
    }

    public enum InitializationStatus {
        INITIALIZED_SUCCESS,
        INITIALIZED_FAILURE
    }

    public interface InitializationCallback {
        void onInitialization(InitializationStatus status, String message);
    }

    public static void initialize(Context context, String apiKey, String adapterVersion, String mediator,
                                  InitializationCallback callback) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(apiKey)) {
                callback.onInitialization(InitializationStatus.INITIALIZED_FAILURE, "Invalid api key");
                return;
            }
            initialized = true;
            callback.onInitialization(InitializationStatus.INITIALIZED_SUCCESS, null);
        });
    }

    public static String getVersion() {
        return "2.5.0-standin";
    }

    /** Posts an SDK callback to the main looper, as the SDK delivers them. */
    static void post(Runnable callback) {
        MAIN.post(callback);
    }

    /** Why a load for this ad unit id cannot be served, or null when it can. */
    static String loadError(String adUnitId) {
        if (!initialized) {
            return "Bidstack SDK is not initialized";
        }
        if (TextUtils.isEmpty(adUnitId)) {
            return "Invalid ad unit id";
        }
        return null;
    }
}
