// Stand-in for the MobileFuse SDK (an ad service, not rebuilt): init succeeds on the main looper for a
// context; the bidding token is built from the app's package and the privacy settings, once the SDK is up.
package com.mobilefuse.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class MobileFuse {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static String appPackage;
    private static String usPrivacyString;
    private static boolean subjectToCoppa;

    private MobileFuse() {
    }

    public interface InitListener {
        void onInitSuccess();

        void onInitError();
    }

    public interface TokenListener {
        void onTokenReady(String token);

        void onTokenFailed(String error);
    }

    public static String getSdkVersion() {
        return "1.7.6-standin";
    }

    public static void init(Context context, InitListener listener) {
        MAIN.post(() -> {
            if (context == null) {
                listener.onInitError();
                return;
            }
            appPackage = context.getPackageName();
            initialized = true;
            listener.onInitSuccess();
        });
    }

    public static void setUsPrivacyString(String value) {
        usPrivacyString = value;
    }

    public static void setSubjectToCoppa(boolean value) {
        subjectToCoppa = value;
    }

    public static void getBiddingToken(Context context, TokenListener listener) {
        MAIN.post(() -> {
            if (!initialized) {
                listener.onTokenFailed(AdError.NOT_INITIALIZED.getErrorMessage());
                return;
            }
            try {
                JSONObject token = new JSONObject()
                        .put("app", appPackage)
                        .put("us_privacy", usPrivacyString)
                        .put("coppa", subjectToCoppa);
                listener.onTokenReady(Base64.encodeToString(token.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            } catch (JSONException e) {
                listener.onTokenFailed(e.getMessage());
            }
        });
    }

    static boolean isInitialized() {
        return initialized;
    }

    /** Posts an SDK callback to the main looper, as the SDK delivers them. */
    static void post(Runnable callback) {
        MAIN.post(callback);
    }

    /** The error of a load: none when the SDK is up and the placement and the bid are there. */
    static AdError loadError(String placementId, String biddingToken) {
        if (!initialized) {
            return AdError.NOT_INITIALIZED;
        }
        if (placementId == null || placementId.isEmpty()) {
            return AdError.INVALID_PLACEMENT;
        }
        if (biddingToken == null || biddingToken.isEmpty()) {
            return AdError.INVALID_BID;
        }
        return null;
    }
}
