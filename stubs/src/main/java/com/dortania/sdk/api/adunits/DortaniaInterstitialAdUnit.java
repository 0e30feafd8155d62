// Stand-in for the Dortania ad SDK's interstitial (an ad service, not rebuilt): it loads once the SDK is
// initialized and an id is set, and showing it plays through as a user watching to the end: displayed,
// closed.
package com.dortania.sdk.api.adunits;

import android.app.Activity;

import com.dortania.sdk.api.AdInfo;
import com.dortania.sdk.api.Dortania;
import com.dortania.sdk.api.adunits.utils.DortaniaAdException;

public class DortaniaInterstitialAdUnit {
    private DortaniaInterstitialAdUnitListener listener;
    private String placementId;
    private String endpointId;

    public DortaniaInterstitialAdUnit(Activity activity) {
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setEndpointId(String endpointId) {
        this.endpointId = endpointId;
    }

    public void setInterstitialAdUnitListener(DortaniaInterstitialAdUnitListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Dortania.post(() -> {
            String error = Dortania.loadError(placementId, endpointId);
            if (error != null) {
                listener.onAdFailed(this, new DortaniaAdException(error));
            } else {
                listener.onAdLoaded(this, new AdInfo(placementId != null ? placementId : endpointId));
            }
        });
    }

    public void show() {
        Dortania.post(() -> {
            listener.onAdDisplayed(this);
            listener.onAdClosed(this);
        });
    }
}
