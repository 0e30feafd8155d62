// Stand-in for the ironSource host's per-provider ad-unit settings (the host is not rebuilt): the
// rewarded-video and interstitial settings the host received for one provider, held once per provider name.
package com.ironsource.mediationsdk.model;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProviderSettings {
    private static final Map<String, ProviderSettings> HELD = new ConcurrentHashMap<>();

    private final String providerName;
    private JSONObject rewardedVideoSettings = new JSONObject();
    private JSONObject interstitialSettings = new JSONObject();

    public ProviderSettings(String providerName) {
        this.providerName = providerName;
    }

    /** The settings the host holds for the provider: each config of the provider reads these. */
    public static ProviderSettings of(String providerName) {
        return HELD.computeIfAbsent(providerName, ProviderSettings::new);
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
