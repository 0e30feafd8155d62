// Stand-in for the PubMatic OpenWrap SDK's utilities (an ad service, not rebuilt).
package com.pubmatic.sdk.common.utility;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

public final class POBUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private POBUtils() {
    }

    /** Runs the task on the main looper, after what is already queued there. */
    public static void runOnMainThread(Runnable task) {
        MAIN.post(task);
    }

    /** The screen width in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
