package com.pelmevex.android.service.impl;

import com.pelmevex.android.trackers.TrackerManager;

/**
 * First-run install ping: reported once per install through the trackers' OnInit event with the
 * value "install".
 */
public class Attribution {

    public void activate() {
        Loggy.tracker("attribution: install");
        TrackerManager.getInstance().postEvent(TrackerManager.OnInit, "install", null);
    }
}
