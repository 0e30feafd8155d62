// Stand-in for the velvovik mediation host's banner ad (a mediation host, not rebuilt): the host asks a
// loaded banner for its view and shows it in its container.
package com.velvovik.mediation.core;

import android.view.View;

import com.velvovik.mediation.api.MediationAdListener;

public interface MediationBannerAd {
    View createView(MediationBannerAdRequest request, MediationAdListener listener);
}
