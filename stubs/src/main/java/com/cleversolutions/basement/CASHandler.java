// Stand-in for the CAS host's thread helper (a mediation host, not rebuilt): main() runs a task on the
// main thread (at once when already there), post() queues it on the main looper.
package com.cleversolutions.basement;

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

    public static void post(Runnable task) {
        MAIN.post(task);
    }
}
