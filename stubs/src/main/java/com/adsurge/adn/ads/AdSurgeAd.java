// Stand-in for the AdSurge ad SDK's loaded ad (an ad service, not rebuilt).
package com.adsurge.adn.ads;

public class AdSurgeAd {
    private final String adUnitId;

    public AdSurgeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "AdSurgeAd{" + adUnitId + "}";
    }
}
