// Stand-in for the ironSource host's adapter log (the host is not rebuilt): one logger per part,
// writing to the Android log.
package com.ironsource.mediationsdk.logger;

import android.util.Log;

public enum IronLog {
    INTERNAL,
    ADAPTER_API,
    ADAPTER_CALLBACK;

    private String tag() {
        return "IronLog " + name();
    }

    public void verbose() {
        verbose("");
    }

    public void verbose(String message) {
        Log.v(tag(), message);
    }

    public void info(String message) {
        Log.i(tag(), message);
    }

    public void error(String message) {
        Log.e(tag(), message);
    }
}
