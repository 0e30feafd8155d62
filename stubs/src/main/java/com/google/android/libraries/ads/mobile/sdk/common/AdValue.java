// Stand-in for the Google Mobile Ads next-generation SDK's paid event value (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.common;

public final class AdValue {
    private final PrecisionType precisionType;
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(PrecisionType precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public PrecisionType getPrecisionType() {
        return precisionType;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
