/*
 * Loads and shows Ogury interstitials for the mediation layer. loadAd checks the ad unit ID, then
 * builds one Ogury interstitial and a forwarder that turns its callbacks into mediation listener
 * events. showAd and isAdAvailable act on that same instance, so loadAd must run first.
 */
package com.ironsource.adapters.custom.ogury;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.ogury.ed.OguryInterstitialAd;

public class OguryCustomInterstitial extends BaseInterstitial<OguryCustomAdapter> {

    private OguryInterstitialAd oguryInterstitialAd;
    private OguryCustomInterstitialForwarder oguryCustomInterstitialForwarder;

    public OguryCustomInterstitial(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(AdData adData, Activity activity, InterstitialAdListener interstitialAdListener) {
        String adUnitId = getAdUnitId(adData);
        if (adUnitId == null || adUnitId.isEmpty()) {
            interstitialAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, "Ad unit ID missing");
            return;
        }

        // The ad object and forwarder are created only on the first load and reused afterwards, so
        // the ad unit ID and listener from the first call stay in effect for later loads.
        if (oguryInterstitialAd == null) {
            oguryInterstitialAd = new OguryInterstitialAd(activity.getApplicationContext(), adUnitId);
            oguryCustomInterstitialForwarder = new OguryCustomInterstitialForwarder(oguryInterstitialAd, interstitialAdListener);
            oguryInterstitialAd.setListener(oguryCustomInterstitialForwarder);
            oguryInterstitialAd.setAdImpressionListener(oguryCustomInterstitialForwarder);
        }

        oguryInterstitialAd.load();
    }

    @Override
    public void showAd(AdData adData, InterstitialAdListener interstitialAdListener) {
        if (oguryInterstitialAd != null) {
            oguryInterstitialAd.show();
        } else {
            // Reached when showAd runs before any loadAd has created the ad; load outcomes
            // otherwise arrive later through the forwarder.
            interstitialAdListener.onAdShowFailed(1000, "Ogury Interstitial instance is null");
        }
    }

    @Override
    public boolean isAdAvailable(AdData adData) {
        return oguryInterstitialAd != null && oguryInterstitialAd.isLoaded();
    }

    /**
     * Any parsing exception becomes null, which loadAd treats the same as a missing or empty ID.
     */
    private String getAdUnitId(AdData adData) {
        try {
            AdDataParser adDataParser = new AdDataParser(adData);
            return adDataParser.getAdUnitId();
        } catch (Exception e) {
            return null;
        }
    }
}
