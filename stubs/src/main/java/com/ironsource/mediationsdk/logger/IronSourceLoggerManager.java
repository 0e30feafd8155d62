// Stand-in for the ironSource host's older log manager (the host is not rebuilt): writes to the Android
// log, the level being 0 verbose, 1 info, 2 warning, 3 error.
package com.ironsource.mediationsdk.logger;

import android.util.Log;

public final class IronSourceLoggerManager {
    private static final IronSourceLoggerManager LOGGER = new IronSourceLoggerManager();

    private IronSourceLoggerManager() {
    }

    public static IronSourceLoggerManager getLogger() {
        return LOGGER;
    }

    public void log(IronSourceLogger.IronSourceTag tag, String message, int level) {
        Log.println(level >= 3 ? Log.ERROR : level == 2 ? Log.WARN : level == 1 ? Log.INFO : Log.VERBOSE, tag.name(), message);
    }

    public void logException(IronSourceLogger.IronSourceTag tag, String message, Throwable e) {
        Log.e(tag.name(), message, e);
    }
}
