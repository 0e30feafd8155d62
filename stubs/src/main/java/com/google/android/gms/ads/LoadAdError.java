// Stand-in for the Google Mobile Ads SDK's load error (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
