/*
 * Builds the device description JSON fresh on each toJSON call. It draws on the PelmeVexService
 * getters, Build constants, the default locale and the context's package name.
 */
package com.pelmevex.android.service.manifest;

import android.content.Context;
import android.os.Build;

import com.pelmevex.android.service.PelmeVexService;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device as the manifest request describes it. Values are read when the request is made;
 * unknown ones are left out.
 */
public class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        // The context is used only at toJSON time, for the package name.
        this.context = context;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt leaves out a key whose value is null, so optional fields such as device_id,
        // carrier or app_name simply go missing from the request.
        json.putOpt("device_id", PelmeVexService.getDeviceID());
        json.put("id_method", PelmeVexService.getIdMethod());
        json.put("limit_ad_tracking", PelmeVexService.getAdTrackingOptOutFlag());
        json.put("os", "Android");
        json.put("os_version", Build.VERSION.RELEASE);
        json.put("manufacturer", Build.MANUFACTURER);
        json.put("model", Build.MODEL);
        // getLanguage gives only the language code, e.g. "en" for an en_US locale, without the
        // country.
        json.put("language", Locale.getDefault().getLanguage());
        json.putOpt("carrier", PelmeVexService.getCarrier());
        json.putOpt("connection", PelmeVexService.getConnectionType());
        json.putOpt("screen_size", PelmeVexService.getScreenSize());
        json.putOpt("user_agent", PelmeVexService.getUserAgent());
        json.putOpt("app_bundle", context.getPackageName());
        json.putOpt("app_name", PelmeVexService.getAppDisplayName());
        json.putOpt("app_version", PelmeVexService.getAppVersion());
        json.put("latitude", PelmeVexService.getLatitude());
        json.put("longitude", PelmeVexService.getLongitude());
        json.put("coppa", PelmeVexService.isMbcdBool());
        return json;
    }
}
