// Stand-in for the APS SDK's bid helpers (the SDK is not rebuilt): a bid's price point, and its bid info, the
// string the SDK's renderer takes (the bid as Base64 JSON).
package com.amazon.device.ads;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class SDKUtilities {
    private SDKUtilities() {
    }

    public static String getPricePoint(DTBAdResponse response) {
        return response.getPricePoint();
    }

    public static String getBidInfo(DTBAdResponse response) {
        return Base64.encodeToString(response.getBid().toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The SDK's own reading of a bid info; null when it is none. */
    public static JSONObject readBidInfo(String bidInfo) {
        try {
            return new JSONObject(new String(Base64.decode(bidInfo, Base64.NO_WRAP), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException | NullPointerException e) {
            return null;
        }
    }
}
