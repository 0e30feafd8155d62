// Stand-in for the DT Exchange (Inneractive) SDK's impression data (an ad service, not rebuilt): the
// creative's id and what the impression was paid.
package com.fyber.inneractive.sdk.external;

public class ImpressionData {
    public static class Pricing {
        private final double value;
        private final String currency;

        public Pricing(double value, String currency) {
            this.value = value;
            this.currency = currency;
        }

        /** Price of this one impression. */
        public double getValue() {
            return value;
        }

        public String getCurrency() {
            return currency;
        }
    }

    private final String creativeId;
    private final Pricing pricing;

    public ImpressionData(String creativeId, Pricing pricing) {
        this.creativeId = creativeId;
        this.pricing = pricing;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public Pricing getPricing() {
        return pricing;
    }
}
