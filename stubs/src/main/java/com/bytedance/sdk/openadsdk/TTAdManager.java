// Stand-in for the Pangle SDK's ad manager (an ad service, not rebuilt): the SDK version, bidding tokens
// and the ad loader.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class TTAdManager {
    private final Context context;
    private final TTAdConfig config;

    TTAdManager(Context context, TTAdConfig config) {
        this.context = context;
        this.config = config;
    }

    public String getSDKVersion() {
        return TTAdSdk.SDK_VERSION;
    }

    /** A token for a slot: the app, the slot, the privacy flags given at init and the SDK version, encoded. */
    public String getBiddingToken(String codeId) {
        try {
            JSONObject token = new JSONObject()
                    .put("app_id", config.getAppId())
                    .put("code_id", codeId)
                    .put("gdpr", config.getGDPR())
                    .put("coppa", config.getCoppa())
                    .put("sdk", TTAdSdk.SDK_VERSION);
            return Base64.encodeToString(token.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (JSONException e) {
            return null;
        }
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context != null ? context : this.context);
    }
}
