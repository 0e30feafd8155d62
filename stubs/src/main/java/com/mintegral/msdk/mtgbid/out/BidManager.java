// Stand-in for the Mintegral ad SDK's bid manager (an ad service, not rebuilt): the buyer uid is built
// from the app's package and the SDK's app id, consent and do-not-track; empty before init.
package com.mintegral.msdk.mtgbid.out;

import android.content.Context;
import android.util.Base64;

import com.mintegral.msdk.MIntegralSDK;

import java.nio.charset.StandardCharsets;

public final class BidManager {
    private BidManager() {
    }

    public static String getBuyerUid(Context context) {
        String state = MIntegralSDK.state();
        if (context == null || state == null) {
            return "";
        }
        String uid = "package=" + context.getPackageName() + ";" + state;
        return Base64.encodeToString(uid.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
