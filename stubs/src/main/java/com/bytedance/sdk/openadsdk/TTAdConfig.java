// Stand-in for the Pangle SDK's init configuration (an ad service, not rebuilt).
package com.bytedance.sdk.openadsdk;

/**
 * Built from its Builder; only the app id and the GDPR and COPPA flags can be read back, while the
 * app name, data and debug flag go unread, and the texture-view choice is dropped at build.
 */
public class TTAdConfig {
    private final String appId;
    private final String appName;
    private final String data;
    private final boolean debug;
    private final int gdpr;
    private final int coppa;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        data = builder.data;
        debug = builder.debug;
        gdpr = builder.gdpr;
        coppa = builder.coppa;
    }

    String getAppId() {
        return appId;
    }

    int getGDPR() {
        return gdpr;
    }

    int getCoppa() {
        return coppa;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private String data;
        private boolean useTextureView;
        private boolean debug;
        // -1: not set by the app
        private int gdpr = -1;
        private int coppa = -1;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setGDPR(int gdpr) {
            this.gdpr = gdpr;
            return this;
        }

        public Builder coppa(int coppa) {
            this.coppa = coppa;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
