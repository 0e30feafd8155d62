/*
 * Describes the Facebook provider settings that the host checks before the adapter initializes.
 * placementId is mandatory and must be a non-empty string. maxAdsPerIteration and appId are
 * accepted as optional keys with no checks. The getters read the placement id from the
 * interstitial settings and pass on the host's per-iteration limit.
 */
package com.ironsource.adapters.facebook;

import com.ironsource.mediationsdk.config.AbstractAdapterConfig;
import com.ironsource.mediationsdk.config.ConfigValidationResult;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class FacebookConfig extends AbstractAdapterConfig {

    /**
     * Key read by getPlacementId from the interstitial settings and validated as the mandatory
     * field.
     */
    private   final String PLACEMENT_ID  = "placementId";
    private   final String APP_ID        = "appId";
    private static final String PROVIDER_NAME = "Facebook";



    FacebookConfig() {
        super(PROVIDER_NAME);

    }

    int getMaxISAdsPerIteration() {
        return getMaxISAdsPerIterationToPresent();
    }


    public String getPlacementId() {
        // org.json's optString gives an empty string rather than null when the key is absent.
        return mProviderSettings.getInterstitialSettings().optString(PLACEMENT_ID);
    }

    @Override
    protected ArrayList<String> initializeMandatoryFields() {
        ArrayList<String> mandatoryFields = new ArrayList<>();
        mandatoryFields.add(PLACEMENT_ID);
        return mandatoryFields;
    }

    @Override
    protected ArrayList<String> initializeOptionalFields() {
        ArrayList<String> optionalFields = new ArrayList<>();
        optionalFields.add("maxAdsPerIteration");
        optionalFields.add(APP_ID);
        return optionalFields;

    }

    @Override
    protected void validateOptionalField(JSONObject config, final String key, ConfigValidationResult result) {
        //NA
    }

    @Override
    protected void validateMandatoryField(JSONObject config, final String key, ConfigValidationResult result) {
        try {
            // Only placementId has its value checked; any exception while checking marks the key
            // as invalid for provider "Facebook".
            String value = config.optString(key);
            if (PLACEMENT_ID.equals(key)) {
                validatePlacementId(value, result);
            }
        } catch (Throwable e) {
            result.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key, PROVIDER_NAME, null));
        }
    }

    @Override
    protected void adapterPostValidation(JSONObject adapterSettings, ConfigValidationResult result) {
        //NA
    }

    /**
     * The host's non-empty check records any failure on the result.
     */
    private void validatePlacementId(String placementId, ConfigValidationResult result) {
        validateNonEmptyString(PLACEMENT_ID, placementId, result);

    }

}
