/*
 * Reads the MillennialMedia interstitial settings for the adapter: it declares the site id and
 * placement id keys as mandatory and the ad cap key as optional, and its getters read those keys
 * from the interstitial section of the provider settings held by the base config.
 */
package com.ironsource.adapters.millennialmedia;

import com.ironsource.mediationsdk.config.AbstractAdapterConfig;
import com.ironsource.mediationsdk.config.ConfigValidationResult;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * MillennialMediaConfig reads the MillennialMedia settings from the provider settings
 */
public class MillennialMediaConfig extends AbstractAdapterConfig {

    // configs
    private static final String MM_SITE_ID = "siteId";
    private static final String MM_PLACEMENT_ID = "placementId";
    private static final String PROVIDER_NAME = "MillennialMedia";

    MillennialMediaConfig() {
        super(PROVIDER_NAME);
    }

    int getMaxISAdsPerIteration() {
        // Exposes the inherited per-iteration cap under the name the adapter calls.
        return getMaxISAdsPerIterationToPresent();
    }

    public String getSiteId() {
        // optString returns an empty string when the key is absent, so a missing site id reaches
        // the SDK as empty rather than null.
        return this.mProviderSettings.getInterstitialSettings().optString(MM_SITE_ID);
    }

    public String getPlacementId() {
        return this.mProviderSettings.getInterstitialSettings().optString(MM_PLACEMENT_ID);
    }

    // Interstitial
    protected ArrayList<String> initializeMandatoryFields() {
        // Keys the base config requires in the interstitial settings.
        ArrayList<String> mandatory = new ArrayList<>();
        mandatory.add(MM_SITE_ID);
        mandatory.add(MM_PLACEMENT_ID);
        return mandatory;
    }

    @Override
    protected ArrayList<String> initializeOptionalFields() {
        ArrayList<String> optional = new ArrayList<>();
        optional.add("maxAdsPerIteration");
        return optional;
    }

    @Override
    protected void adapterPostValidation(JSONObject adapterConfig, ConfigValidationResult result) {
    }

    @Override
    protected void validateMandatoryField(JSONObject adapterConfig, String key, ConfigValidationResult result) {
    }

    @Override
    protected void validateOptionalField(JSONObject adapterConfig, String key, ConfigValidationResult result) {
    }
}
