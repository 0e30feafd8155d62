// Stand-in for the MoPub SDK 5.x (an ad service, not rebuilt): initializeSdk finishes on the main looper and
// makes the personal information manager, which is null before; the activity lifecycle is followed.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public final class MoPub {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static PersonalInfoManager personalInfoManager;
    private static Activity resumedActivity;

    private MoPub() {
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        MAIN.post(() -> {
            if (personalInfoManager == null) {
                personalInfoManager = new PersonalInfoManager(configuration.getAdUnitId());
            }
            if (listener != null) {
                listener.onInitializationFinished();
            }
        });
    }

    public static boolean isSdkInitialized() {
        return personalInfoManager != null;
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
        resumedActivity = activity;
    }

    public static void onPause(Activity activity) {
        resumedActivity = null;
    }

    public static void onStop(Activity activity) {
    }

    /** Posts an SDK callback to the main looper, as the SDK delivers them. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }
}
