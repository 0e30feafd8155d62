// Stand-in for the Google Mobile Ads SDK's mediated native ad's events (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads.mediation;

public interface MediationNativeAdCallback extends MediationAdCallback {
}
