// Stand-in for the InMobi SDK's entry class (an ad service, not rebuilt): init succeeds on the main looper for
// a non-empty account id and fails for an empty one; ads load only once it has succeeded.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class InMobiSdk {
    public static final String IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static LogLevel logLevel = LogLevel.NONE;
    private static JSONObject consent = new JSONObject();
    private static boolean ageRestricted;
    private static String accountId;

    public enum LogLevel {
        NONE,
        ERROR,
        DEBUG
    }

    private InMobiSdk() {
    }

    public static String getVersion() {
        return "10.7.8";
    }

    public static void init(Context context, String accountId, JSONObject consentObject, SdkInitializationListener listener) {
        updateGDPRConsent(consentObject);
        MAIN.post(() -> {
            if (TextUtils.isEmpty(accountId)) {
                listener.onInitializationComplete(new Error("Account id cannot be null or empty"));
                return;
            }
            initialized = true;
            InMobiSdk.accountId = accountId;
            listener.onInitializationComplete(null);
        });
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void setIsAgeRestricted(boolean isAgeRestricted) {
        ageRestricted = isAgeRestricted;
    }

    public static void updateGDPRConsent(JSONObject consentObject) {
        consent = consentObject == null ? new JSONObject() : consentObject;
    }

    /**
     * A bidding token: the account, the consent and age flag in force, the request's extras and
     * keywords, encoded; null before init has succeeded.
     */
    public static String getToken(Map<String, String> extras, String keywords) {
        if (!initialized) {
            return null;
        }
        try {
            JSONObject token = new JSONObject()
                    .put("account_id", accountId)
                    .put("consent", consent)
                    .put("age_restricted", ageRestricted)
                    .put("extras", new JSONObject(extras))
                    .put("keywords", keywords)
                    .put("sdk", getVersion());
            return Base64.encodeToString(token.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Posts an SDK callback to the main looper, as the SDK delivers them. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }
}
