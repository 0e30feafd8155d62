// Stand-in for the ironSource host's interstitial smash (the host is not rebuilt): the host's holder of one
// ad-network instance, which it hands to the adapter as that instance's listener. It passes each callback on
// to the host's side and knows the settings of every instance of its provider.
package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class InterstitialSmash implements InterstitialSmashListener {
    private final List<JSONObject> providerSettings;
    private final InterstitialSmashListener host;

    public InterstitialSmash(List<JSONObject> providerSettings, InterstitialSmashListener host) {
        this.providerSettings = providerSettings;
        this.host = host;
    }

    /** The non-empty values of the key over the settings of every instance of this provider. */
    public HashSet<String> getAllSettingsForProvider(String key) {
        return RewardedVideoSmash.allSettings(providerSettings, key);
    }

    @Override
    public void onInterstitialInitSuccess() {
        host.onInterstitialInitSuccess();
    }

    @Override
    public void onInterstitialInitFailed(IronSourceError error) {
        host.onInterstitialInitFailed(error);
    }

    @Override
    public void onInterstitialAdReady() {
        host.onInterstitialAdReady();
    }

    @Override
    public void onInterstitialAdReady(Map<String, String> extraData) {
        host.onInterstitialAdReady(extraData);
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        host.onInterstitialAdLoadFailed(error);
    }

    @Override
    public void onInterstitialAdOpened() {
        host.onInterstitialAdOpened();
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        host.onInterstitialAdShowSucceeded();
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        host.onInterstitialAdShowFailed(error);
    }

    @Override
    public void onInterstitialAdClicked() {
        host.onInterstitialAdClicked();
    }

    @Override
    public void onInterstitialAdClosed() {
        host.onInterstitialAdClosed();
    }
}
