/*
 * Reads this provider's app id, placement id and server-to-server flag from the rewarded video and
 * interstitial sections of the base config's provider settings. It also gives the base class the
 * field lists and per-field checks used to validate those sections. The mandatory list holds only
 * the app id key, which must be a non-empty string. Of the optional keys, only maxAdsPerSession
 * gets a check. An exception thrown during a check marks the result invalid with an invalid
 * key-value error.
 */
package com.ironsource.adapters.vungle;

import com.ironsource.mediationsdk.config.AbstractAdapterConfig;
import com.ironsource.mediationsdk.config.ConfigValidationResult;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class VungleConfig extends AbstractAdapterConfig {

    private static final String PROVIDER_NAME = "Vungle";
    private static final String APP_ID = "AppID";
    private static final String S2S_CALLBACKS = "S2SCallbacks";
    private static final String PLACEMENT_ID = "PlacementId";

    VungleConfig() {
        super(PROVIDER_NAME);
    }

    /**
     * Returns the application id of the current publisher
     *
     * @return String - the application id
     */
    public String getRVAppId() {
        // optString returns an empty string for an absent key, so a missing id comes back as ""
        // rather than null.
        return mProviderSettings.getRewardedVideoSettings().optString(APP_ID);
    }

    public String getISAppId() {
        // Interstitial settings are read on their own, so each unit can carry a different app id
        // and placement id.
        return mProviderSettings.getInterstitialSettings().optString(APP_ID);
    }

    public String getRVPlacementId() {
        return mProviderSettings.getRewardedVideoSettings().optString(PLACEMENT_ID);
    }

    public String getISPlacementId() {
        return mProviderSettings.getInterstitialSettings().optString(PLACEMENT_ID);
    }

    public boolean isServerToServerEnabled() {
        boolean result = false;
        String rawValue = getS2SCallbacks();
        // Only a case-insensitive "true" enables it; for example "TRUE" gives true, while "yes" or
        // a missing key gives false.
        if ("true".equalsIgnoreCase(rawValue)) {
            result = true;
        }
        return result;
    }

    private String getS2SCallbacks() {
        // The flag is read from the rewarded video settings only.
        return mProviderSettings.getRewardedVideoSettings().optString(S2S_CALLBACKS);
    }

    /**
     * @return The maximum number of rewarded-videos that will be loaded during an iteration
     */
    int getMaxRVAdsPerIteration() {
        return getMaxRVAdsPerIterationToPresent();
    }

    /**
     * @return The maximum number of interstitials that will be loaded during an iteration
     */
    int getMaxISAdsPerIteration() {
        return getMaxISAdsPerIterationToPresent();
    }


    @Override
    protected ArrayList<String> initializeMandatoryFields() {
        ArrayList<String> mandatoryFields = new ArrayList<String>();
        mandatoryFields.add(APP_ID);
        return mandatoryFields;
    }

    @Override
    protected ArrayList<String> initializeOptionalFields() {
        ArrayList<String> optionalFields = new ArrayList<String>();
        optionalFields.add("maxAdsPerSession");
        optionalFields.add("maxAdsPerIteration");
        optionalFields.add(S2S_CALLBACKS);
        optionalFields.add("requestUrl");
        optionalFields.add(PLACEMENT_ID);

        return optionalFields;
    }

    @Override
    protected void validateOptionalField(JSONObject json, String key, ConfigValidationResult validationResult) {
        try {
            if ("maxAdsPerSession".equals(key)) {
                // optInt gives 0 for a missing or non-numeric value, and that 0 is then checked by
                // validateMaxVideos.
                int maxVideos = json.optInt(key);
                validateMaxVideos(maxVideos, validationResult);
            }
        } catch (Throwable t) {
            // A check that throws ends as an invalid-key error on the result instead of
            // propagating.
            validationResult.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key, PROVIDER_NAME, null));
        }
    }

    private void validateAppId(String appId, ConfigValidationResult validationResult) {
        validateNonEmptyString(APP_ID, appId, validationResult);
    }

    @Override
    protected void validateMandatoryField(JSONObject json, String key, ConfigValidationResult validationResult) {
        try {
            // Mandatory values are read as strings, and only the app id key is checked.
            String value = json.optString(key);
            if (APP_ID.equals(key)) {
                validateAppId(value, validationResult);
            }
        } catch (Throwable t) {
            validationResult.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key, PROVIDER_NAME, null));
        }
    }

    /**
     * Left empty, so no check runs after the per-field validation.
     */
    @Override
    protected void adapterPostValidation(JSONObject jsonObject, ConfigValidationResult validationResult) {
    }


}
