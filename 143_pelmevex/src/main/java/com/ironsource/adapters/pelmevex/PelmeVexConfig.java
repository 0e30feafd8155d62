/*
 * Reads the PelmeVex settings from the provider's rewarded video and interstitial JSON and
 * validates them. The app id, base URL and rewarded zone all come from the rewarded video
 * settings; only the interstitial zone is read from the interstitial settings. Each mandatory key
 * must be present, be a String and pass the non-empty check, or the result is marked invalid. The
 * optional maxAdsPerSession must read as an int and is passed to validateMaxVideos.
 */
package com.ironsource.adapters.pelmevex;

import com.ironsource.mediationsdk.config.AbstractAdapterConfig;
import com.ironsource.mediationsdk.config.ConfigValidationResult;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class PelmeVexConfig extends AbstractAdapterConfig {

    // ad network BI name
    private static final String PROVIDER_NAME = "PelmeVex";

    // general
    private static final String APP_ID = "appId";
    private static final String BASE_URL = "baseUrl";
    private static final String ZONE = "zone";

    PelmeVexConfig() {
        super(PROVIDER_NAME);
    }

    //
    // Getters and setters
    //
    public String getAppId() {
        // optString returns an empty string, never null, when the key is missing, so callers
        // comparing zones get "" rather than an exception.
        return mProviderSettings.getRewardedVideoSettings().optString(APP_ID);
    }

    public String getBaseUrl() {
        return mProviderSettings.getRewardedVideoSettings().optString(BASE_URL);
    }

    public String getRVZone() {
        return mProviderSettings.getRewardedVideoSettings().optString(ZONE);
    }

    public String getISZone() {
        // The only value read from the interstitial settings; the interstitial shares its app id
        // and base URL with the rewarded settings.
        return mProviderSettings.getInterstitialSettings().optString(ZONE);
    }


    //
    // Abstract Implementation
    //
    int getMaxRVAdsPerIteration() {
        return getMaxRVAdsPerIterationToPresent();
    }

    int getMaxISAdsPerIteration() {
        return getMaxISAdsPerIterationToPresent();
    }

    @Override
    protected ArrayList<String> initializeMandatoryFields() {

        // Every key listed here goes through validateMandatoryField below.
        ArrayList<String> mandatoryFields = new ArrayList<>();
        mandatoryFields.add(APP_ID);
        mandatoryFields.add(BASE_URL);
        mandatoryFields.add(ZONE);

        return mandatoryFields;
    }

    @Override
    protected ArrayList<String> initializeOptionalFields() {

        ArrayList<String> optionalFields = new ArrayList<>();
        // Only maxAdsPerSession is checked in validateOptionalField; the other two are accepted
        // without any check.
        optionalFields.add("maxAdsPerSession");
        optionalFields.add("maxAdsPerIteration");
        optionalFields.add("requestUrl");

        return optionalFields;
    }

    @Override
    protected void validateOptionalField(JSONObject config, String key, ConfigValidationResult validationResult) {

        try {
            if ("maxAdsPerSession".equals(key)) {
                // getInt throws for a value that cannot be converted to an int, such as "ten", and
                // the catch turns that into an invalid-key error.
                int maxVideos = config.getInt(key);
                validateMaxVideos(maxVideos, validationResult);
            }
        } catch (Throwable e) {
            validationResult.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key, PROVIDER_NAME, null));
        }
    }

    @Override
    protected void validateMandatoryField(JSONObject config, String key, ConfigValidationResult validationResult) {

        try {
            // A missing key makes get throw, and a non-String value such as the number 5 fails the
            // cast; both end in the catch as an invalid-key error.
            String value = (String) config.get(key);

            if (APP_ID.equals(key)) {
                validateAppId(value, validationResult);
            } else if (BASE_URL.equals(key)) {
                validateBaseUrl(value, validationResult);
            } else if (ZONE.equals(key)) {
                validateZone(value, validationResult);
            }
        } catch (Throwable e) {
            validationResult.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key, PROVIDER_NAME, null));
        }
    }

    @Override
    protected void adapterPostValidation(JSONObject config, ConfigValidationResult validationResult) {
    }

    private void validateAppId(String value, ConfigValidationResult validationResult) {
        validateNonEmptyString(APP_ID, value, validationResult);
    }

    private void validateBaseUrl(String value, ConfigValidationResult validationResult) {
        validateNonEmptyString(BASE_URL, value, validationResult);
    }

    private void validateZone(String value, ConfigValidationResult validationResult) {
        validateNonEmptyString(ZONE, value, validationResult);
    }
}
