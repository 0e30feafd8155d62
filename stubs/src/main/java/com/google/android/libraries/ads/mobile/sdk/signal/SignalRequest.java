// Stand-in for the Google Mobile Ads next-generation SDK's signal request: the format, query info type and request settings the signal is built from (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.signal;

import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.BaseRequestBuilder;

public class SignalRequest extends AdRequest {
    private final String format;
    private final String queryInfoType;
    private final String adSize;

    protected SignalRequest(String format, String queryInfoType, String adSize, BaseRequestBuilder builder) {
        super(builder);
        this.format = format;
        this.queryInfoType = queryInfoType;
        this.adSize = adSize;
    }

    @Override
    public String describe() {
        return format + "|" + queryInfoType + "|" + adSize + "|" + super.describe();
    }

    /** A builder of one format's signal request. */
    public abstract static class Builder extends BaseRequestBuilder {
        private final String format;
        private final String queryInfoType;
        protected String adSize;

        protected Builder(String format, String queryInfoType) {
            this.format = format;
            this.queryInfoType = queryInfoType;
        }

        public Builder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        protected SignalRequest create() {
            return new SignalRequest(format, queryInfoType, adSize, this);
        }
    }
}
