// Stand-in for the Verve HyBid SDK's logger (an ad service, not rebuilt): its levels.
package net.pubnative.lite.sdk.utils;

public final class Logger {
    private Logger() {
    }

    public enum Level {
        none,
        error,
        warning,
        info,
        debug,
        verbose
    }
}
