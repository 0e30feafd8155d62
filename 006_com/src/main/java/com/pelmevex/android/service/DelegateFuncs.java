package com.pelmevex.android.service;

import java.util.HashMap;

/**
 * Script library "pelmevex": what a creative asks of the screen showing it (reward, click-through,
 * session and social variables). Every call goes to the current display host.
 */
public class DelegateFuncs {

    private static volatile DisplayHost displayHost;

    public static void setDisplayHost(DisplayHost host) {
        displayHost = host;
    }

    public static void rewardConfirmation() {
        if (displayHost != null) {
            displayHost.rewardConfirmation();
        }
    }

    public static void openURL(String url) {
        if (displayHost != null) {
            displayHost.openURL(url);
        }
    }

    public static HashMap<String, String> getSession() {
        return displayHost != null ? displayHost.getSession() : new HashMap<String, String>();
    }

    public static HashMap<String, String> getSocialVars() {
        return displayHost != null ? displayHost.getSocialVars() : new HashMap<String, String>();
    }
}
