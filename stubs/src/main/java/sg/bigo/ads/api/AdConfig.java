// Stand-in for the Bigo Ads SDK's init configuration (an ad service, not rebuilt).
package sg.bigo.ads.api;

public class AdConfig {
    private final String appId;
    private final boolean debug;

    private AdConfig(Builder builder) {
        appId = builder.appId;
        debug = builder.debug;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;
        private boolean debug;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * The stub keeps this flag, but no code in it reads the flag.
         */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
