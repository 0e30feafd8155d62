// Stand-in for the Smaato SDK's in-app bidding store (an ad service, not rebuilt): a saved bid gets a unique id
// made from its content, by which a load asks for that bid's ad.
package com.smaato.sdk.iahb;

import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SmaatoSdkInAppBidding {
    private static final Map<String, InAppBid> BIDS = new ConcurrentHashMap<>();

    private SmaatoSdkInAppBidding() {
    }

    public static String saveBid(InAppBid bid) throws InAppBiddingException {
        if (bid == null || TextUtils.isEmpty(bid.getJson())) {
            throw new InAppBiddingException("Invalid bid: the bid response is empty");
        }
        String ubUniqueId = UUID.nameUUIDFromBytes(bid.getJson().getBytes()).toString();
        BIDS.put(ubUniqueId, bid);
        return ubUniqueId;
    }

    /** Whether a bid was saved under the id (the SDK's ad server side of a load). */
    public static boolean hasBid(String ubUniqueId) {
        return ubUniqueId != null && BIDS.containsKey(ubUniqueId);
    }
}
