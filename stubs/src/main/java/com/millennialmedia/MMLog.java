// Stand-in for the Millennial Media ad SDK's log level (an ad service, not rebuilt).
package com.millennialmedia;

public final class MMLog {
    private static int logLevel;

    private MMLog() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
