// Stand-in for the BrainX (TD) SDK (an ad service, not rebuilt): init succeeds on the main looper for a
// positive app id and fails with APP_ID_IS_EMPTY otherwise; ads load only once it has succeeded.
package com.td.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TDSDK {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;

    private TDSDK() {
    }

    public interface InitCallback {
        void onSDKInitSuccess();

        void onSDKInitFail(TDError error);
    }

    public static void init(Context context, TDConfig config, InitCallback callback) {
        MAIN.post(() -> {
            if (config.getAppId() <= 0) {
                callback.onSDKInitFail(TDError.APP_ID_IS_EMPTY);
                return;
            }
            initialized = true;
            callback.onSDKInitSuccess();
        });
    }

    /** Posts an SDK callback to the main looper, as the SDK delivers them. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }

    /** The load error for a placement, or null when an ad can be served for it. */
    public static TDError loadError(String placementId) {
        if (!initialized) {
            return TDError.SDK_NOT_INIT;
        }
        if (placementId == null || placementId.isEmpty()) {
            return TDError.PLACEMENT_ID_IS_EMPTY;
        }
        return null;
    }
}
