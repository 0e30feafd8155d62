/*
 * Describes and validates MoPub's provider settings for the mediation config framework. adUnitId
 * is the only mandatory key and is checked to be a non-empty string. maxAdsPerSession,
 * maxAdsPerIteration and requestUrl are optional, and only maxAdsPerSession gets a check.
 * getRVAdUnitId reads the id from the rewarded-video settings for the adapter's init.
 */
package com.ironsource.adapters.mopub;

import com.ironsource.mediationsdk.config.AbstractAdapterConfig;
import com.ironsource.mediationsdk.config.ConfigValidationResult;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class MoPubConfig extends AbstractAdapterConfig {

    private static final String PROVIDER_NAME = "MoPub";

    // Constants
    private final String AD_UNIT_ID = "adUnitId";

    MoPubConfig() {
        super(PROVIDER_NAME);
    }

    public String getRVAdUnitId() {
        // If the key is absent, org.json's optString returns an empty string, which the adapter's
        // isEmpty check then rejects.
        return mProviderSettings.getRewardedVideoSettings().optString(AD_UNIT_ID);
    }

    @Override
    protected ArrayList<String> initializeMandatoryFields() {
        ArrayList<String> mandatoryFields = new ArrayList<>();

        mandatoryFields.add(AD_UNIT_ID);

        return mandatoryFields;
    }

    @Override
    protected ArrayList<String> initializeOptionalFields() {
        ArrayList<String> optionalFields = new ArrayList<>();

        optionalFields.add("maxAdsPerSession");
        optionalFields.add("maxAdsPerIteration");
        optionalFields.add("requestUrl");

        return optionalFields;
    }

    @Override
    protected void validateOptionalField(JSONObject settings, String field, ConfigValidationResult validationResult) {
        // Any exception thrown during the check marks this field invalid instead of propagating.
        try {
            if ("maxAdsPerSession".equals(field)) {
                // optInt yields 0 for a missing or non-numeric value, and validateMaxVideos then
                // checks that 0.
                int maxVideos = settings.optInt(field);
                validateMaxVideos(maxVideos, validationResult);
            }
        } catch (Throwable e) {
            validationResult.setInvalid(ErrorBuilder.buildInvalidKeyValueError(field, PROVIDER_NAME, null));
        }
    }

    @Override
    protected void validateMandatoryField(JSONObject settings, String field, ConfigValidationResult validationResult) {
        try {
            // A missing key reaches validateAdUnitId as an empty string, which
            // validateNonEmptyString is asked to reject.
            String value = settings.optString(field);
            if (AD_UNIT_ID.equals(field)) {
                validateAdUnitId(value, validationResult);
            }
        } catch (Throwable e) {
            validationResult.setInvalid(ErrorBuilder.buildInvalidKeyValueError(field, PROVIDER_NAME, null));
        }
    }

    private void validateAdUnitId(String adUnitId, ConfigValidationResult validationResult) {
        validateNonEmptyString(AD_UNIT_ID, adUnitId, validationResult);
    }

    @Override
    protected void adapterPostValidation(JSONObject settings, ConfigValidationResult validationResult) { }

    /**
     * Package-private pass-through that MoPubAdapter.getMaxRVAdsPerIteration calls.
     */
    int getMaxRVAdsPerIteration() {
        return getMaxRVAdsPerIterationToPresent();
    }
}
