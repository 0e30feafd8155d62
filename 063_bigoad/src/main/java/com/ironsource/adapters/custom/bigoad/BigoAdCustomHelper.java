/*
 * Shared logging, debug flag and error translation for the Bigo adapter classes. Log output goes
 * to Android Log under one tag only while the static debug flag is on; the adapter sets that flag
 * and also reads it when building the SDK config. Bigo AdError codes are turned into mediation
 * error type and code pairs, which invokeAdLoadFailed delivers to a listener's onAdLoadFailed by
 * reflection.
 */
package com.ironsource.adapters.custom.bigoad;

import android.util.Log;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;

import java.lang.reflect.Method;

import sg.bigo.ads.api.AdError;

class BigoAdCustomHelper {
    private static final String TAG = "ironSource_BigoAds";
    /**
     * Process-wide and false until setAdapterDebug runs; it gates warnings too, so with it off
     * nothing is logged.
     */
    private static boolean sDebug = false;

    static void setDebug(boolean debug) {
        sDebug = debug;
    }

    static boolean isDebug() {
        return sDebug;
    }

    static void logDebug(String log) {
        if (isDebug()) {
            Log.d(TAG, log);
        }
    }

    static void logWarning(String log) {
        if (isDebug()) {
            Log.w(TAG, log);
        }
    }

    // region Error handler.

    static class AdapterError {
        AdapterErrorType errorType;
        int errorCode;
        String errorMsg;
    }

    @NonNull
    public static AdapterError convertToAdapterError(@NonNull AdError adError) {
        AdapterError error = new AdapterError();
        // 2000 becomes expired with code 1001, 1004 becomes no fill with 1000, 1001 becomes
        // internal with 1002, and any other code becomes internal with 1000; the message passes
        // through unchanged.
        switch (adError.getCode()) {
            case 2000:
                error.errorType = AdapterErrorType.ADAPTER_ERROR_TYPE_AD_EXPIRED;
                error.errorCode = 1001;
                break;
            case 1004:
                error.errorType = AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL;
                error.errorCode = 1000;
                break;
            case 1001:
                error.errorType = AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL;
                error.errorCode = 1002;
                break;
            default:
                error.errorType = AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL;
                error.errorCode = 1000;
                break;
        }
        error.errorMsg = adError.getMessage();
        return error;
    }

    public static AdapterError convertEmptyViewError() {
        AdapterError error = new AdapterError();
        error.errorType = AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL;
        error.errorCode = 1000;
        error.errorMsg = "adView is null.";
        return error;
    }

    // Calls onAdLoadFailed reflectively, since its error code parameter may be int or Integer
    protected static void invokeAdLoadFailed(AdapterAdListener listener, AdapterErrorType errorType, Integer errorCode, String errorMsg) {
        try {
            Class<?> clazz = listener.getClass();

            // getMethods includes inherited public methods; the loop stops at the first one named
            // onAdLoadFailed, and if its second parameter is neither int nor Integer nothing is
            // called.
            Method[] methods = clazz.getMethods();
            for (Method method : methods) {
                if (method.getName().equals("onAdLoadFailed")) {
                    Class<?>[] types = method.getParameterTypes();
                    if (types.length > 1) {
                        Class<?> type = types[1];
                        if (type == int.class) {
                            // Unboxing a null errorCode throws here, and the catch below only logs
                            // it.
                            int ec = errorCode;
                            method.invoke(listener, errorType, ec, errorMsg);
                        } else if (type == Integer.class) {
                            if (errorCode == null) {
                                // A null code becomes 1001 only for the Integer variant.
                                errorCode = 1001;
                            }
                            method.invoke(listener, errorType, errorCode, errorMsg);
                        }
                    }
                    break;
                }
            }
        } catch (Throwable ignore) {
            // Any reflection failure is logged only in debug mode, and the listener then receives
            // no failure call.
            BigoAdCustomHelper.logDebug("invokeAdLoadFailed:" + ignore.getMessage());
        }
    }
}
