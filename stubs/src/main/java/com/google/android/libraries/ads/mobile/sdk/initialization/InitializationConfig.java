// Stand-in for the Google Mobile Ads next-generation SDK's init settings (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.initialization;

import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration;

public final class InitializationConfig {
    private final String applicationId;
    private final RequestConfiguration requestConfiguration;
    private final boolean mediationAdapterInitializationDisabled;

    private InitializationConfig(Builder builder) {
        applicationId = builder.applicationId;
        requestConfiguration = builder.requestConfiguration;
        mediationAdapterInitializationDisabled = builder.mediationAdapterInitializationDisabled;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public boolean isMediationAdapterInitializationDisabled() {
        return mediationAdapterInitializationDisabled;
    }

    public static final class Builder {
        private final String applicationId;
        private RequestConfiguration requestConfiguration;
        private boolean mediationAdapterInitializationDisabled;

        public Builder(String applicationId) {
            this.applicationId = applicationId;
        }

        public Builder setRequestConfiguration(RequestConfiguration configuration) {
            requestConfiguration = configuration;
            return this;
        }

        public Builder disableMediationAdapterInitialization() {
            mediationAdapterInitializationDisabled = true;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
