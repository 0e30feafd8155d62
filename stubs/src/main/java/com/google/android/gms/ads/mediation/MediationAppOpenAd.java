// Stand-in for the Google Mobile Ads SDK's mediated appopen ad: its adapter shows it (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationAppOpenAd {
    void showAd(Context context);
}
