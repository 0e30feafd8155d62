// Stand-in for the Dortania ad SDK (an ad service, not rebuilt): init succeeds on the main looper for a
// non-empty partner key, and ads load only once it has.
package com.dortania.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class Dortania {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;

    private Dortania() {
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    public static void initializeSdk(Context context, String partnerKey) {
        MAIN.post(() -> {
            if (!TextUtils.isEmpty(partnerKey)) {
                initialized = true;
            }
        });
    }

    /** Posts an SDK callback to the main looper, as the SDK delivers them. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }

    /** Why a load for this placement / endpoint id cannot be served, or null when it can. */
    public static String loadError(String placementId, String endpointId) {
        if (!initialized) {
            return "Dortania SDK is not initialized";
        }
        if (TextUtils.isEmpty(placementId) && TextUtils.isEmpty(endpointId)) {
            return "No placement id or endpoint id set";
        }
        return null;
    }
}
