// Stand-in for the Dorlebex ad SDK (an ad service, not rebuilt): init succeeds on the main looper for a
// non-empty publisher id and token, and ads load only once it has.
package net.dorlebex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class Dorlebex {
    public static final int ERROR_INVALID_CREDENTIALS = 10001;
    public static final int ERROR_NOT_INITIALIZED = 10002;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static String extension;

    private Dorlebex() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setExtension(String mediation, String adapterVersion) {
        extension = mediation + "/" + adapterVersion;
    }

    public static void initialize(Context context, String publisherId, String token, DorlebexInitializationListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(publisherId) || TextUtils.isEmpty(token)) {
                listener.onInitError(new DorlebexError(ERROR_INVALID_CREDENTIALS, "Invalid publisher id or token"));
                return;
            }
            initialized = true;
            listener.onInitSuccess();
        });
    }

    public static String getSDKVersion() {
        return "2.2.0-standin";
    }

    /** Posts an SDK callback to the main looper, as the SDK delivers them. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }
}
