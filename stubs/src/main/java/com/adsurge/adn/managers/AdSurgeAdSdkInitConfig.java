// Stand-in for the AdSurge ad SDK's init settings (an ad service, not rebuilt).
package com.adsurge.adn.managers;

import android.content.Context;

public class AdSurgeAdSdkInitConfig {
    private final Context context;
    private final String appId;

    private AdSurgeAdSdkInitConfig(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private Context context;
        private String appId;

        public Builder() {
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdSurgeAdSdkInitConfig build() {
            return new AdSurgeAdSdkInitConfig(context, appId);
        }
    }
}
