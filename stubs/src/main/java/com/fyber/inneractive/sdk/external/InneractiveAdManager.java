// Stand-in for the DT Exchange (Inneractive) SDK's entry (an ad service, not rebuilt): init succeeds on
// the main looper for a non-empty app id and reports INVALID_APP_ID for an empty one; it keeps the
// user, privacy and mediation settings the app gives it.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Unlike the SDK, where these settings shape requests, logging and video playback, most setters
 * here only store a value that nothing reads.
 */
public final class InneractiveAdManager {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String appId;
    private static int logLevel;
    private static boolean child;
    private static boolean coppa;
    private static boolean muteVideo;
    private static String mediationName;
    private static String mediationVersion;
    private static String userId;
    private static Boolean gdprConsent;
    private static String gdprConsentString;
    private static String usPrivacyString;
    private static InneractiveUserConfig userParams;

    private InneractiveAdManager() {
    }

    public static String getVersion() {
        return "8.4.3";
    }

    /**
     * The context is ignored in this stub; the SDK needs it to start up.
     */
    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus.INVALID_APP_ID);
                return;
            }
            InneractiveAdManager.appId = appId;
            listener.onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY);
        });
    }

    public static boolean wasInitialized() {
        return appId != null;
    }

    static String getAppId() {
        return appId;
    }

    /**
     * The level is only stored in this stub, while the SDK applies it to its own logging.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void currentAudienceIsAChild() {
        child = true;
    }

    public static void currentAudienceAppliesToCoppa() {
        coppa = true;
    }

    /** Whether the app marked its audience as children (COPPA), by either call. */
    public static boolean isCurrentUserAChild() {
        return child || coppa;
    }

    public static void setMediationName(String name) {
        mediationName = name;
    }

    public static void setMediationVersion(String version) {
        mediationVersion = version;
    }

    public static void setUserParams(InneractiveUserConfig config) {
        userParams = config;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static Boolean getGdprConsent() {
        return gdprConsent;
    }

    public static void setGdprConsentString(String consentString) {
        gdprConsentString = consentString;
    }

    public static void setUSPrivacyString(String privacyString) {
        usPrivacyString = privacyString;
    }

    /**
     * The flag is only stored in this stub, while the SDK starts its video ads muted.
     */
    public static void setMuteVideo(boolean mute) {
        muteVideo = mute;
    }
}
