// Stand-in for the Pangle SDK's ad request (an ad service, not rebuilt): the slot (code id), the sizes
// the app accepts and, for a bidding load, the bid response.
package com.bytedance.sdk.openadsdk;

/**
 * Built from its Builder; only the code id, the accepted express size and the bid settings can be
 * read back, while the image size and the express flag are stored with no getter.
 */
public class AdSlot {
    private final String codeId;
    private final float expressViewWidth;
    private final float expressViewHeight;
    private final boolean expressAd;
    private final int imageWidth;
    private final int imageHeight;
    private final boolean bidding;
    private final String bidAdm;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        expressViewWidth = builder.expressViewWidth;
        expressViewHeight = builder.expressViewHeight;
        expressAd = builder.expressAd;
        imageWidth = builder.imageWidth;
        imageHeight = builder.imageHeight;
        bidding = builder.bidding;
        bidAdm = builder.bidAdm;
    }

    String getCodeId() {
        return codeId;
    }

    float getExpressViewWidth() {
        return expressViewWidth;
    }

    float getExpressViewHeight() {
        return expressViewHeight;
    }

    boolean isBidding() {
        return bidding;
    }

    String getBidAdm() {
        return bidAdm;
    }

    public static class Builder {
        private String codeId;
        private float expressViewWidth;
        private float expressViewHeight;
        private boolean expressAd;
        private int imageWidth;
        private int imageHeight;
        private boolean bidding;
        private String bidAdm;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressViewWidth = width;
            expressViewHeight = height;
            return this;
        }

        public Builder isExpressAd(boolean expressAd) {
            this.expressAd = expressAd;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            imageWidth = width;
            imageHeight = height;
            return this;
        }

        public Builder withBid(String adm) {
            bidding = true;
            bidAdm = adm;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
