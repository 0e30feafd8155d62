// Stand-in for the InMobi SDK's entry class (an ad service, not rebuilt): init succeeds on the main looper for
// a non-empty account id and fails for an empty one; ads load only once it has succeeded.
package com.inmobi.sdk;

import android.content.Context;
import android.location.Location;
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
    private static boolean applicationMuted;
    private static int age;
    private static AgeGroup ageGroup;
    private static Education education;
    private static Gender gender;
    private static Location location;
    private static String accountId;

    public enum LogLevel {
        NONE,
        ERROR,
        DEBUG
    }

    public enum AgeGroup {
        BELOW_18,
        BETWEEN_18_AND_24,
        BETWEEN_25_AND_29,
        BETWEEN_30_AND_34,
        BETWEEN_35_AND_44,
        BETWEEN_45_AND_54,
        BETWEEN_55_AND_65,
        ABOVE_65
    }

    public enum Education {
        HIGH_SCHOOL_OR_LESS,
        COLLEGE_OR_GRADUATE,
        POST_GRADUATE_OR_ABOVE
    }

    public enum Gender {
        FEMALE,
        MALE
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

    /**
     * The level is only stored, since nothing in this stub logs, whereas the InMobi SDK sets its
     * own log output by this level.
     */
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
     * The flag is only stored, because ads here play no sound to mute.
     */
    public static void setApplicationMuted(boolean muted) {
        applicationMuted = muted;
    }

    /**
     * This setter and the age group, education, gender and location setters only store a value
     * that nothing reads, whereas the InMobi SDK sends them with its ad requests as targeting.
     */
    public static void setAge(int years) {
        age = years;
    }

    public static void setAgeGroup(AgeGroup group) {
        ageGroup = group;
    }

    public static void setEducation(Education level) {
        education = level;
    }

    public static void setGender(Gender value) {
        gender = value;
    }

    public static void setLocation(Location value) {
        location = value;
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
