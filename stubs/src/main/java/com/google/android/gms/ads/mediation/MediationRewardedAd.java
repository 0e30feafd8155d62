// Stand-in for the Google Mobile Ads SDK's mediated rewarded ad: its adapter shows it (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationRewardedAd {
    void showAd(Context context);
}
