// Stand-in for the ironSource host's per-provider ad-unit settings (the host is not rebuilt): the
// rewarded-video and interstitial settings the host received for one provider.
package com.ironsource.mediationsdk.model;

import org.json.JSONObject;

public class ProviderSettings {
    private final String providerName;
    private JSONObject rewardedVideoSettings = new JSONObject();
    private JSONObject interstitialSettings = new JSONObject();

    public ProviderSettings(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderName() {
        return providerName;
    }

    public JSONObject getRewardedVideoSettings() {
        return rewardedVideoSettings;
    }

    public JSONObject getInterstitialSettings() {
        return interstitialSettings;
    }

    /** Host side: the settings the host received for this provider. */
    public void setRewardedVideoSettings(JSONObject settings) {
        rewardedVideoSettings = settings;
    }

    public void setInterstitialSettings(JSONObject settings) {
        interstitialSettings = settings;
    }
}
