// Stand-in for the InMobi SDK's loaded-ad description (an ad service, not rebuilt).
package com.inmobi.ads;

import org.json.JSONObject;

public class AdMetaInfo {
    private final String creativeID;
    private final double bid;
    private final JSONObject bidInfo;

    public AdMetaInfo(String creativeID) {
        this(creativeID, 0.0, new JSONObject());
    }

    public AdMetaInfo(String creativeID, double bid, JSONObject bidInfo) {
        this.creativeID = creativeID;
        this.bid = bid;
        this.bidInfo = bidInfo;
    }

    /** The bid of a preloaded ad, in USD per mille. */
    public double getBid() {
        return bid;
    }

    public JSONObject getBidInfo() {
        return bidInfo;
    }

    public String getCreativeID() {
        return creativeID;
    }
}
