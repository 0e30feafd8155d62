// Stand-in for the Smaato SDK's native request (an ad service, not rebuilt).
package com.smaato.sdk.nativead;

public final class NativeAdRequest {
    private final String adSpaceId;
    private final String uniqueUBId;

    private NativeAdRequest(String adSpaceId, String uniqueUBId) {
        this.adSpaceId = adSpaceId;
        this.uniqueUBId = uniqueUBId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String adSpaceId() {
        return adSpaceId;
    }

    public String uniqueUBId() {
        return uniqueUBId;
    }

    public static final class Builder {
        private String adSpaceId;
        private String uniqueUBId;

        public Builder adSpaceId(String id) {
            adSpaceId = id;
            return this;
        }

        /** Whether image assets come as URLs only (no drawables). */
        public Builder shouldReturnUrlsForImageAssets(boolean urlsOnly) {
            // Ignored in this stub, so assets always carry drawables; the Smaato SDK leaves them
            // out when this is true.
            return this;
        }

        public Builder uniqueUBId(String id) {
            uniqueUBId = id;
            return this;
        }

        public NativeAdRequest build() {
            return new NativeAdRequest(adSpaceId, uniqueUBId);
        }
    }
}
