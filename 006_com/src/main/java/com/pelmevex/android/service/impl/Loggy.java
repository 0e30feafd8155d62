/*
 * Writes SDK log lines to Android's debug log under tags of the form PelmeVex/<area>, with one
 * shortcut method per area. A process-wide switch that starts off gates every method except API,
 * which always writes a warning.
 */
package com.pelmevex.android.service.impl;

import android.util.Log;

/**
 * Tagged logging for the SDK. Everything is hidden until showAll(), which deviceInit calls when
 * its "loggy" flag is set.
 */
public class Loggy {

    /**
     * Prefixed to every tag, e.g. tracker messages go out under PelmeVex/tracker.
     */
    private static final String PREFIX = "PelmeVex/";

    /**
     * volatile, so a showAll or hideAll on one thread is seen by logging calls on other threads
     * without locking.
     */
    private static volatile boolean visible = false;

    public static void showAll() {
        visible = true;
    }

    public static void hideAll() {
        visible = false;
    }

    public static void log(String tag, String msg) {
        log(tag, msg, null);
    }

    public static void log(String tag, String msg, Throwable t) {
        // While hidden, messages are dropped here, but callers have already built their message
        // strings.
        if (!visible) {
            return;
        }
        if (t == null) {
            // String.valueOf turns a null message into the text "null".
            Log.d(PREFIX + tag, String.valueOf(msg));
        } else {
            Log.d(PREFIX + tag, String.valueOf(msg), t);
        }
    }

    public static void service(String msg) {
        log("service", msg);
    }

    public static void service(String msg, Throwable t) {
        log("service", msg, t);
    }

    public static void activity(String msg) {
        log("activity", msg);
    }

    public static void activity(String msg, Throwable t) {
        log("activity", msg, t);
    }

    public static void manifest(String msg) {
        log("manifest", msg);
    }

    public static void manifest(String msg, Throwable t) {
        log("manifest", msg, t);
    }

    public static void tracker(String msg) {
        log("tracker", msg);
    }

    public static void tracker(String msg, Throwable t) {
        log("tracker", msg, t);
    }

    public static void player(String msg) {
        log("player", msg);
    }

    public static void controller(String msg) {
        log("controller", msg);
    }

    public static void workflow(String msg) {
        log("workflow", msg);
    }

    public static void storage(String msg) {
        log("storage", msg);
    }

    public static void delegate(String msg) {
        log("delegate", msg);
    }

    /** Problems in code outside the SDK are always logged, hidden or not. */
    public static void API(String msg, Throwable t) {
        // Warning level, unlike the debug level of every other method here, and the visible flag
        // is not checked.
        Log.w(PREFIX + "API", msg, t);
    }
}
