/*
 * Holds shared helpers for the adapter classes: the ad-data key names, one-time SDK setup from
 * those keys, a JSON string lookup and an error hint naming a missing key. checkAndInitializeSdk
 * runs before every init and load, so the SDK starts on the first call whose ad data holds both
 * credentials. getParameterError checks the keys in the same order as setup, api key first, so its
 * hint names the key that stopped initialization.
 */
package com.ironsource.adapters.custom.airnow;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airnow.AirnowSdk;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

import org.json.JSONException;
import org.json.JSONObject;

public class AirnowUtils {

    private AirnowUtils() {
    }

    protected static final String TAG = AirnowUtils.class.getSimpleName();

    protected static final String AIRNOW_APP_ID = "appid";
    protected static final String AIRNOW_API_KEY = "apikey";
    protected static final String AIRNOW_PLACEMENT_NAME = "placementname";

    /**
     * Initializes the Airnow SDK if it is not initialized yet
     *
     * @param context     used by the Airnow SDK initialization
     * @param adData      holds the api key and app id
     * @return true if the Airnow SDK is initialized, false if the api key or app id is missing
     */
    protected static boolean checkAndInitializeSdk(@NonNull Context context, @NonNull AdData adData) {
        // Once the SDK reports it is initialized, the credentials are not read again, so different
        // keys in later ad data have no effect.
        if (!AirnowSdk.isInited()) {
            String apiKey = adData.getString(AIRNOW_API_KEY);
            if (!TextUtils.isEmpty(apiKey)) {

                String appId = adData.getString(AIRNOW_APP_ID);
                if (!TextUtils.isEmpty(appId)) {
                    AirnowSdk.init(context, apiKey, appId);
                } else {
                    Log.w(TAG, "Airnow Media SDK is not initialized: Invalid Airnow Media App Id.");
                    return false;
                }
            } else {
                Log.w(TAG, "Airnow Media SDK is not initialized: Invalid Airnow Media Api Key.");
                return false;
            }
        }

        return true;
    }

    protected static String getStringFromServerParameter(@Nullable String serverParameter, @NonNull String key) {
        // A null input and any JSON error, including an absent key, which JSONObject.getString
        // reports as JSONException, all give an empty string.
        if (serverParameter == null)
            return "";

        String value = "";
        try {
            JSONObject config = new JSONObject(serverParameter);
            value = config.getString(key);
        } catch (JSONException ignored) { }

        return value;
    }

    protected static String getParameterError(@NonNull AdData adData) {
        // The api key is checked first. For example, when both keys are missing the hint is
        // "apikey", not "appid".
        if (TextUtils.isEmpty(adData.getString(AirnowUtils.AIRNOW_API_KEY))) {
            return AirnowUtils.AIRNOW_API_KEY;
        } else if (TextUtils.isEmpty(adData.getString(AirnowUtils.AIRNOW_APP_ID))) {
            return AirnowUtils.AIRNOW_APP_ID;
        }

        // Returns an empty string when both keys are present.
        return "";
    }

}
