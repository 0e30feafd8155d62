package com.pelmevex.android.service.impl;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Background dispatcher for profile and metric posts. The dispatcher thread is started when the
 * class loads; waiters on monitor are woken once it is ready.
 */
public class AppTrak {

    public static final Object monitor = new Object();

    public static volatile Handler dispatcher;

    static {
        HandlerThread thread = new HandlerThread("AppTrak");
        thread.setDaemon(true);
        thread.start();
        synchronized (monitor) {
            dispatcher = new Handler(thread.getLooper());
            monitor.notifyAll();
        }
    }

    /**
     * UTF-8 form encoding; null gives "".
     */
    public static String URLEncode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
