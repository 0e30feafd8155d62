// Stand-in for the Millennial Media ad SDK's entry point (an ad service, not rebuilt): it is initialized
// with the application, then takes the user data and the app info (a non-empty site id); ads load only
// once both have been given.
package com.millennialmedia;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class MMSDK {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Application application;
    private static UserData userData;
    private static AppInfo appInfo;

    private MMSDK() {
    }

    public static void initialize(Application app) throws MMException {
        if (app == null) {
            throw new MMException("Unable to initialize the SDK: no application");
        }
        application = app;
    }

    public static void setUserData(UserData data) throws MMException {
        requireInitialized();
        userData = data;
    }

    public static void setAppInfo(AppInfo info) throws MMException {
        requireInitialized();
        if (info == null || TextUtils.isEmpty(info.siteId)) {
            throw new MMException("The site id is missing");
        }
        appInfo = info;
    }

    static void requireInitialized() throws MMException {
        if (application == null) {
            throw new MMException("The SDK is not initialized");
        }
    }

    static boolean isReadyForAds() {
        return application != null && appInfo != null;
    }

    static void post(Runnable callback) {
        MAIN.post(callback);
    }
}
