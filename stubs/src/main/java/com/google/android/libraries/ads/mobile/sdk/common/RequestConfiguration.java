// Stand-in for the Google Mobile Ads next-generation SDK's request configuration (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.common;

public final class RequestConfiguration {
    public enum MaxAdContentRating {
        MAX_AD_CONTENT_RATING_UNSPECIFIED, MAX_AD_CONTENT_RATING_G, MAX_AD_CONTENT_RATING_PG, MAX_AD_CONTENT_RATING_T,
        MAX_AD_CONTENT_RATING_MA
    }

    private final AgeRestrictedTreatment ageRestrictedTreatment;
    private final MaxAdContentRating maxAdContentRating;

    private RequestConfiguration(Builder builder) {
        ageRestrictedTreatment = builder.ageRestrictedTreatment;
        maxAdContentRating = builder.maxAdContentRating;
    }

    @Override
    public String toString() {
        return "age=" + ageRestrictedTreatment + ",rating=" + maxAdContentRating;
    }

    public static final class Builder {
        private AgeRestrictedTreatment ageRestrictedTreatment;
        private MaxAdContentRating maxAdContentRating;

        public Builder setAgeRestrictedTreatment(AgeRestrictedTreatment treatment) {
            ageRestrictedTreatment = treatment;
            return this;
        }

        public Builder setMaxAdContentRating(MaxAdContentRating rating) {
            maxAdContentRating = rating;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
