// Stand-in for the Smaato SDK's in-app bidding (an ad service, not rebuilt): a saved bid gets an id that a
// later load names; a bid that is not a JSON object is refused.
package com.smaato.sdk.iahb;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class SmaatoSdkInAppBidding {
    private static final Map<String, String> BIDS = new HashMap<>();

    private SmaatoSdkInAppBidding() {
    }

    public static String saveBid(InAppBid bid) throws InAppBiddingException {
        String json = bid.getJson();
        try {
            new JSONObject(json == null ? "" : json);
        } catch (JSONException e) {
            throw new InAppBiddingException("Invalid bid: " + e.getMessage());
        }
        String id = "ub-" + (BIDS.size() + 1);
        BIDS.put(id, json);
        return id;
    }
}
