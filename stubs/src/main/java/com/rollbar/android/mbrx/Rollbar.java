// Stand-in for the Rollbar error reporter shaded into the PelmeVex SDK: reports go to the Android log.
package com.rollbar.android.mbrx;

import android.util.Log;

public final class Rollbar {
    private static final String TAG = "Rollbar";

    private Rollbar() {
    }

    public static void reportException(Throwable throwable, String level, String description) {
        Log.println(level(level), TAG, description + ": " + Log.getStackTraceString(throwable));
    }

    public static void reportMessage(String message) {
        reportMessage(message, "info");
    }

    public static void reportMessage(String message, String level) {
        Log.println(level(level), TAG, message);
    }

    private static int level(String level) {
        return "critical".equals(level) || "error".equals(level) ? Log.ERROR : Log.INFO;
    }
}
