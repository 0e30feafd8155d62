/*
 * Checks for and calls public methods on TaurusX SDK objects by name, so the adapters use a method
 * only when the runtime class has it. Both helpers resolve through getMethod, so inherited public
 * methods count. A missing method returns false without logging. Any other failure is logged at
 * debug level under TAG, and the helper then returns false.
 */
package com.ironsource.adapters.custom.taurusx;

import android.util.Log;

import java.lang.reflect.Method;

final class TaurusXReflectionUtils {

    private TaurusXReflectionUtils() {

    }

    static boolean hasApi(Object network, String name, Class<?>... parameterTypes) {
        // A null object or an empty name answers false without touching reflection.
        if (network == null || name == null || name.length() == 0) {
            return false;
        }

        try {
            Class<?> cls = network.getClass();

            cls.getMethod(name, parameterTypes);
            return true;
        } catch (NoSuchMethodException e) {
            // method not available
        } catch (Throwable e) {
            Log.d(TAG, "Check api failed: " + network.getClass().getName() + "#" + name, e);
        }

        return false;
    }

    static boolean invoke(Object network, String name, Class<?>[] parameterTypes, Object... args) {
        if (network == null) {
            return false;
        }

        try {
            Class cls = network.getClass();
            Method m = cls.getMethod(name, parameterTypes);

            // An exception thrown by the called method arrives wrapped in
            // InvocationTargetException and lands in the Throwable branch, so invoke never throws.
            m.invoke(network, args);

            return true;
        } catch (NoSuchMethodException e) {
            // method not available
        } catch (Throwable e) {
            Log.d(TAG, "Invoke api failed: " + network.getClass().getName() + "#" + name, e);
        }

        return false;
    }

    private static final String TAG = "TaurusXISAdapter";
}
