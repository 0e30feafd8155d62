// Stand-in for the Smaato SDK's entry (an ad service, not rebuilt): init succeeds on the main looper for
// a non-empty publisher id and fails for an empty one; ads load only once it has; it keeps the privacy
// flags, and builds the bidding signals from them.
package com.smaato.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class SmaatoSdk {
    public interface SmaatoSdkInitialisationListener {
        void onInitialisationSuccess();

        void onInitialisationFailure(String errorMessage);
    }

    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String publisherId;
    private static boolean coppa;
    private static boolean ageRestricted;
    private static boolean gpsEnabled;

    private SmaatoSdk() {
    }

    public static String getVersion() {
        return "23.2.2";
    }

    public static void init(Context context, Config config, String publisherId, SmaatoSdkInitialisationListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(publisherId)) {
                listener.onInitialisationFailure("Publisher id is empty");
                return;
            }
            SmaatoSdk.publisherId = publisherId;
            listener.onInitialisationSuccess();
        });
    }

    public static boolean isInitialized() {
        return publisherId != null;
    }

    /** The bidding signals: publisher, privacy flags and time; null before init. */
    public static String collectSignals(Context context) {
        if (publisherId == null) {
            return null;
        }
        String signals = publisherId + ";coppa=" + coppa + ";gps=" + gpsEnabled + ";" + System.currentTimeMillis();
        return Base64.encodeToString(signals.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static void setCoppa(boolean enabled) {
        coppa = enabled;
    }

    public static boolean getCoppa() {
        return coppa;
    }

    public static void setAgeRestrictedUser(boolean restricted) {
        ageRestricted = restricted;
    }

    public static void setGPSEnabled(boolean enabled) {
        gpsEnabled = enabled;
    }
}
