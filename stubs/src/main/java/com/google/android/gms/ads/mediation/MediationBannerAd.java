// Stand-in for the Google Mobile Ads SDK's mediated banner: its view (an ad-network SDK, not rebuilt).
package com.google.android.gms.ads.mediation;

import android.view.View;

public interface MediationBannerAd {
    View getView();
}
