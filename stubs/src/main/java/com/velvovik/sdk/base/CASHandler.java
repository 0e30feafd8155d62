// Stand-in for the velvovik SDK's thread helper (a mediation host, not rebuilt): main() runs a task on the
// main thread, at once when already there, or after a delay in milliseconds.
package com.velvovik.sdk.base;

import android.os.Handler;
import android.os.Looper;

public final class CASHandler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private CASHandler() {
    }

    public static void main(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void main(int delayMillis, Runnable task) {
        MAIN.postDelayed(task, delayMillis);
    }
}
