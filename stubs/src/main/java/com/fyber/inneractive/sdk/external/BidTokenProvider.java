// Stand-in for the DT Exchange (Inneractive) SDK's bidder token (an ad service, not rebuilt): built from
// the app id, the privacy settings and the time; null before init.
package com.fyber.inneractive.sdk.external;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class BidTokenProvider {
    private BidTokenProvider() {
    }

    public static String getBidderToken() {
        if (!InneractiveAdManager.wasInitialized()) {
            return null;
        }
        String token = InneractiveAdManager.getAppId() + "|" + InneractiveAdManager.getGdprConsent() + "|"
                + InneractiveAdManager.isCurrentUserAChild() + "|" + System.currentTimeMillis();
        return Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
