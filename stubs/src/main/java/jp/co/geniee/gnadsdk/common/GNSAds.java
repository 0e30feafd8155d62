// Stand-in for the Geniee ad SDK's shared plumbing (an ad service, not rebuilt): callbacks reach the app
// on the main looper, and a zone can be served when its id is not empty.
package jp.co.geniee.gnadsdk.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class GNSAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private GNSAds() {
    }

    public static void post(Runnable callback) {
        MAIN.post(callback);
    }

    public static boolean isServable(String zoneId) {
        return !TextUtils.isEmpty(zoneId);
    }
}
