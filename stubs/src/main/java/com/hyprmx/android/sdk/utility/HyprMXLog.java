// Stand-in for the HyprMX ad SDK's log switch (an ad service, not rebuilt).
package com.hyprmx.android.sdk.utility;

public final class HyprMXLog {
    private static boolean debugLogs;

    private HyprMXLog() {
    }

    public static void enableDebugLogs(boolean enabled) {
        debugLogs = enabled;
    }
}
