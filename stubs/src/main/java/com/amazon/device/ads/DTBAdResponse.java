// Stand-in for the APS SDK's bid (the SDK is not rebuilt): the slot it was made for, the request's network and
// custom targets, and a price point that follows from the app and the slot.
package com.amazon.device.ads;

import com.amazon.aps.ads.model.ApsAdNetwork;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class DTBAdResponse {
    private final JSONObject bid = new JSONObject();
    private final String pricePoint;

    DTBAdResponse(String appKey, ApsAdNetwork network, DTBAdSize size, Map<String, String> customTargets) {
        pricePoint = "p" + Math.floorMod((appKey + "/" + size.getSlotUUID()).hashCode(), 1000);
        try {
            bid.put("app", appKey).put("network", network).put("slot", size.getSlotUUID()).put("format", size.getFormat())
                    .put("width", size.getWidth()).put("height", size.getHeight()).put("price", pricePoint)
                    .put("targets", new JSONObject(customTargets));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    String getPricePoint() {
        return pricePoint;
    }

    JSONObject getBid() {
        return bid;
    }
}
