// Stand-in for the Bidstack ad SDK's logger (an ad service, not rebuilt): writes to the Android log.
package com.bidstack.mobileadssdk.common;

import android.util.Log;

public final class BMALog {
    private BMALog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
