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

        public PAGConfig build() {
            return config;
        }
    }
}
