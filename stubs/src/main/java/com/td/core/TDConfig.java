// Stand-in for the BrainX (TD) SDK's init configuration (an ad service, not rebuilt).
package com.td.core;

public class TDConfig {
    private final int appId;

    private TDConfig(int appId) {
        this.appId = appId;
    }

    public int getAppId() {
        return appId;
    }

    public static class Builder {
        private int appId;

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public TDConfig build() {
            return new TDConfig(appId);
        }
    }
}
