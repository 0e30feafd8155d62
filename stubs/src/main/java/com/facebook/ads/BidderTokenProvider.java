// Stand-in for the Audience Network SDK's bidder token (an ad service, not rebuilt): built from the app's
// package; none without a context.
package com.facebook.ads;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class BidderTokenProvider {
    private BidderTokenProvider() {
    }

    public static String getBidderToken(Context context) {
        if (context == null) {
            return null;
        }
        String token = "{\"app\":\"" + context.getPackageName() + "\"}";
        return Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
