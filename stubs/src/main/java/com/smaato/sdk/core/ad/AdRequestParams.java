// Stand-in for the Smaato SDK's ad request parameters (an ad service, not rebuilt): the id of a saved bid.
package com.smaato.sdk.core.ad;

public final class AdRequestParams {
    private final String ubUniqueId;

    private AdRequestParams(String ubUniqueId) {
        this.ubUniqueId = ubUniqueId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getUBUniqueId() {
        return ubUniqueId;
    }

    public static final class Builder {
        private String ubUniqueId;

        public Builder setUBUniqueId(String id) {
            ubUniqueId = id;
            return this;
        }

        public AdRequestParams build() {
            return new AdRequestParams(ubUniqueId);
        }
    }
}
