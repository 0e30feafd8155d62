/*
 * Reads AdColony's appID and zoneId from the provider settings and validates them for the
 * mediation config base class. Getters read these keys from the rewarded video or interstitial
 * JSON with optString, which gives an empty string for a missing key. appID and zoneId are
 * mandatory and must be non-empty. Of the optional fields, only maxAdsPerSession gets a check.
 * Validation problems are recorded on the ConfigValidationResult instead of being thrown.
 */
package com.ironsource.adapters.adcolony;

import com.ironsource.mediationsdk.config.AbstractAdapterConfig;
import com.ironsource.mediationsdk.config.ConfigValidationResult;
import com.ironsource.mediationsdk.model.ProviderSettings;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdColonyConfig  extends AbstractAdapterConfig {
    private static final String PROVIDER_NAME = "AdColony";
    private static final String APP_ID = "appID";
    static final String ZONE_ID = "zoneId";

    AdColonyConfig() {
        super(PROVIDER_NAME);
    }

    @Override
    public ProviderSettings getProviderSettings() {
        // mProviderSettings comes from the base class; every getter below reads the RV or IS
        // settings JSON through it.
        return mProviderSettings;
    }

    int getMaxRVAdsPerIteration(){
        return getMaxRVAdsPerIterationToPresent();
    }

    int getMaxISAdsPerIteration(){
        return getMaxISAdsPerIterationToPresent();
    }

    public String getRVAppId() {
        return mProviderSettings.getRewardedVideoSettings().optString(APP_ID);
    }

    public String getRVZoneId() {
        return mProviderSettings.getRewardedVideoSettings().optString(ZONE_ID);
    }

    public String getISAppId() {
        return mProviderSettings.getInterstitialSettings().optString(APP_ID);
    }

    public String getISZoneId() {
        return mProviderSettings.getInterstitialSettings().optString(ZONE_ID);
    }

    /**
     * Gives the maximum rewarded videos that initRewardedVideo passes to the helper, taken from
     * the base class.
     */
    int getMaxVideos() {  return getMaxVideosToPresent(); }

    @Override
    protected void validateMandatoryField(JSONObject jsonConfig, String paramName, ConfigValidationResult
            validationResult)  {
        try {
            // The value is read as a string and checked only for the two known keys; any other
            // mandatory name passes unchecked. A throwable marks this key invalid rather than
            // escaping.
            String miniAdValue = jsonConfig.optString(paramName);
            if (APP_ID.equals(paramName)) {
                validateAppId(miniAdValue, validationResult);
            } else if (ZONE_ID.equals(paramName)) {
                validateZoneId(miniAdValue, validationResult);
            }
        } catch (Throwable e) {
            validationResult.setInvalid(ErrorBuilder.buildInvalidKeyValueError(paramName, PROVIDER_NAME, null));
        }
    }

    /**
     * Adds no checks across fields once the individual fields have been validated.
     */
    @Override
    protected void adapterPostValidation(JSONObject jsonConfig, ConfigValidationResult validationResult) {
    }

    private void validateAppId(String appIdValue, ConfigValidationResult validationResult) {
        validateNonEmptyString(APP_ID, appIdValue, validationResult);
    }

    @Override
    protected void validateOptionalField(JSONObject jsonConfig, String paramName, ConfigValidationResult validationResult) {
        try {
            if ("maxAdsPerSession".equals(paramName)) {
                // optInt returns 0 for a missing or non-numeric value, and validateMaxVideos in
                // the base class judges that number.
                int maxVideos = jsonConfig.optInt(paramName);
                validateMaxVideos(maxVideos, validationResult);
            }
        } catch (Throwable e) {
            validationResult.setInvalid(ErrorBuilder.buildInvalidKeyValueError(paramName, PROVIDER_NAME, null));
        }
    }

    private void validateZoneId(String value, ConfigValidationResult validationResult) {
        // Both null and "" mark the zone id invalid, with a message asking for a correct value.
        if (value == null || value.equals("")) {
            validationResult.setInvalid(ErrorBuilder.buildInvalidKeyValueError(ZONE_ID, PROVIDER_NAME, "zoneId value is empty, please enter correct one."));
        }
    }

    @Override
    protected ArrayList<String> initializeMandatoryFields() {
        ArrayList<String> mandatoryRequest = new ArrayList<>();
        // These two names are the keys that validateMandatoryField handles.
        mandatoryRequest.add(APP_ID);
        mandatoryRequest.add(ZONE_ID);
        return mandatoryRequest;
    }

    @Override
    protected ArrayList<String> initializeOptionalFields() {
        ArrayList<String> optionalRequest = new ArrayList<>();
        // maxAdsPerIteration and requestUrl are listed here, but validateOptionalField checks only
        // maxAdsPerSession.
        optionalRequest.add("maxAdsPerSession");
        optionalRequest.add("maxAdsPerIteration");
        optionalRequest.add("requestUrl");
        return optionalRequest;
    }
}
