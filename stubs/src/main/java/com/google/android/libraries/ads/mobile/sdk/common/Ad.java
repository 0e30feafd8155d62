// Stand-in for the Google Mobile Ads next-generation SDK's loaded ad (an ad-network SDK, not rebuilt).
package com.google.android.libraries.ads.mobile.sdk.common;

public interface Ad {
    ResponseInfo getResponseInfo();

    void destroy();
}
