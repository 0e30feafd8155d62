package com.pelmevex.android.service;

import com.pelmevex.android.service.impl.Loggy;

/**
 * Script library "pelmevex": lets a creative write to the SDK's log.
 */
public class Logger {

    public static void log(String message) {
        Loggy.log("creative", message);
    }
}
