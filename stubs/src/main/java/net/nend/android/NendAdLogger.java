// Stand-in for the Nend ad SDK's logger (an ad service, not rebuilt): the SDK logs at the level set here.
package net.nend.android;

public final class NendAdLogger {
    private static LogLevel logLevel;

    private NendAdLogger() {
    }

    public enum LogLevel {
        DEBUG
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }
}
