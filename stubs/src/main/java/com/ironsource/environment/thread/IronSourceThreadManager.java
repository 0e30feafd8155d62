// Stand-in for the ironSource host's thread helper (the host is not rebuilt): tasks run on the main looper.
package com.ironsource.environment.thread;

import android.os.Handler;
import android.os.Looper;

public final class IronSourceThreadManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private IronSourceThreadManager() {
    }

    public static void postOnUiThreadTask(Runnable task) {
        MAIN.post(task);
    }
}
