// Stand-in for the Google Mobile Ads SDK's mediated banner's events (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdCallback extends MediationAdCallback {
}
