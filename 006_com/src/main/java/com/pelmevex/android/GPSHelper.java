package com.pelmevex.android;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads the advertising id through the Play Services client library when the app has it.
 */
public class GPSHelper {

    private String id;
    private boolean flag;

    /**
     * Must run off the main thread. False when Play Services' client is absent or fails.
     */
    public boolean getIdThread(Context context) {
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            Method getId = info.getClass().getMethod("getId");
            Method isLimited = info.getClass().getMethod("isLimitAdTrackingEnabled");
            id = (String) getId.invoke(info);
            flag = (Boolean) isLimited.invoke(info);
            return id != null;
        } catch (Throwable t) {
            return false;
        }
    }

    public String getId() {
        return id;
    }

    /**
     * Whether the user limited ad tracking.
     */
    public boolean getFlag() {
        return flag;
    }
}
