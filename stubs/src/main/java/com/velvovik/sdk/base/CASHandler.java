// Stand-in for the velvovik SDK's main-thread helper (a mediation host, not rebuilt): runs work on the
// main looper, at once or after a delay in milliseconds.
package com.velvovik.sdk.base;

import android.os.Handler;
import android.os.Looper;

public final class CASHandler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private CASHandler() {
    }

    public static void main(Runnable action) {
        MAIN.post(action);
    }

    public static void main(int delayMillis, Runnable action) {
        MAIN.postDelayed(action, delayMillis);
    }
}
