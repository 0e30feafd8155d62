// Stand-in for the Pangle SDK's init configuration (an ad service, not rebuilt): privacy flags are
// -1 until set.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    private String appId = "";
    private boolean debugLog;
    private boolean supportMultiProcess;
    private int childDirected = -1;
    private int gdprConsent = -1;
    private int doNotSell = -1;
    private String packageName;
    private String adxId;
    private static int paConsent = -1;
    private static String userData;
    private static int appIconId;

    /** Personalised ads consent: 1 given, 0 refused, -1 unknown; applies to every later request. */
    public static void setPAConsent(int consent) {
        paConsent = consent;
    }

    public static int getPAConsent() {
        return paConsent;
    }

    /** The app's user data, sent with every later request. */
    public static void setUserData(String data) {
        userData = data;
    }

    public static String getUserData() {
        return userData;
    }

    /** The app icon's resource id, shown by app-open ads. */
    public static void setAppIconId(int iconId) {
        appIconId = iconId;
    }

    public static int getAppIconId() {
        return appIconId;
    }

    /** The package name the app is known by on the Pangle side, the app's own when null. */
    public String getPackageName() {
        return packageName;
    }

    public String getAdxId() {
        return adxId;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isDebugLog() {
        return debugLog;
    }

    public int getChildDirected() {
        return childDirected;
    }

    public int getGDPRConsent() {
        return gdprConsent;
    }

    public int getDoNotSell() {
        return doNotSell;
    }

    public static class Builder {
        private final PAGConfig config = new PAGConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            config.debugLog = debugLog;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            config.supportMultiProcess = support;
            return this;
        }

        public Builder setChildDirected(int childDirected) {
            config.childDirected = childDirected;
            return this;
        }

        public Builder setGDPRConsent(int consent) {
            config.gdprConsent = consent;
            return this;
        }

        public Builder setDoNotSell(int doNotSell) {
            config.doNotSell = doNotSell;
            return this;
        }

        public Builder setPAConsent(int consent) {
            paConsent = consent;
            return this;
        }

        public Builder setPackageName(String packageName) {
            config.packageName = packageName;
            return this;
        }

        public Builder setUserData(String data) {
            userData = data;
            return this;
        }

        public Builder setAdxId(String adxId) {
            config.adxId = adxId;
            return this;
        }

        public PAGConfig build() {
            return config;
        }
    }
}
