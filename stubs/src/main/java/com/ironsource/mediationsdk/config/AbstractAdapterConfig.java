// Stand-in for the ironSource host's older adapter config base (the host is not rebuilt): a provider's
// settings, the fields its adapter requires or accepts, and the checks on them. "maxAdsPerIteration" and
// "maxAdsPerSession" in the settings cap what is shown (no cap when absent).
package com.ironsource.mediationsdk.config;

import android.text.TextUtils;

import com.ironsource.mediationsdk.model.ProviderSettings;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import org.json.JSONObject;

import java.util.ArrayList;

public abstract class AbstractAdapterConfig {
    private static final int NO_CAP = Integer.MAX_VALUE;

    private final String providerName;
    protected ProviderSettings mProviderSettings;

    public AbstractAdapterConfig(String providerName) {
        this.providerName = providerName;
        mProviderSettings = ProviderSettings.of(providerName);
    }

    public ProviderSettings getProviderSettings() {
        return mProviderSettings;
    }

    protected abstract ArrayList<String> initializeMandatoryFields();

    protected abstract ArrayList<String> initializeOptionalFields();

    protected abstract void validateMandatoryField(JSONObject config, String key, ConfigValidationResult result);

    protected abstract void validateOptionalField(JSONObject config, String key, ConfigValidationResult result);

    protected abstract void adapterPostValidation(JSONObject config, ConfigValidationResult result);

    protected void validateNonEmptyString(String key, String value, ConfigValidationResult result) {
        if (TextUtils.isEmpty(value)) {
            result.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key, providerName, "value is empty"));
        }
    }

    protected void validateMaxVideos(int maxVideos, ConfigValidationResult result) {
        if (maxVideos < 1) {
            result.setInvalid(ErrorBuilder.buildInvalidKeyValueError("maxVideos", providerName, "maxVideos value should be any integer >= 1"));
        }
    }

    protected int getMaxRVAdsPerIterationToPresent() {
        return mProviderSettings.getRewardedVideoSettings().optInt("maxAdsPerIteration", NO_CAP);
    }

    protected int getMaxISAdsPerIterationToPresent() {
        return mProviderSettings.getInterstitialSettings().optInt("maxAdsPerIteration", NO_CAP);
    }

    public int getMaxRewardedVideosPerSession() {
        return mProviderSettings.getRewardedVideoSettings().optInt("maxAdsPerSession", NO_CAP);
    }

    public int getMaxInterstitialsPerSession() {
        return mProviderSettings.getInterstitialSettings().optInt("maxAdsPerSession", NO_CAP);
    }

    public int getMaxBannersPerSession() {
        return NO_CAP;
    }

    /** Host side: checks the ad unit's settings against the fields the adapter requires and accepts. */
    public ConfigValidationResult validate(JSONObject settings) {
        ConfigValidationResult result = new ConfigValidationResult();
        for (String key : initializeMandatoryFields()) {
            if (!settings.has(key)) {
                result.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key, providerName, "missing"));
                return result;
            }
            validateMandatoryField(settings, key, result);
        }
        for (String key : initializeOptionalFields()) {
            if (result.isValid() && settings.has(key)) {
                validateOptionalField(settings, key, result);
            }
        }
        if (result.isValid()) {
            adapterPostValidation(settings, result);
        }
        return result;
    }

    protected int getMaxVideosToPresent() {
        return mProviderSettings.getRewardedVideoSettings().optInt("maxAdsPerSession", NO_CAP);
    }
}
