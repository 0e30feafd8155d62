/*
 * Sends one GET per event to a templated url, unless the tracker honours do-not-track and the user
 * has opted out. The event name and value are URL-encoded into their placeholders, and each
 * ad-state field placeholder is filled from the AdState first and from the Macros second. Header
 * values go through the same lookup but fall back to their literal text. Only the response code is
 * read, for the log.
 */
package com.pelmevex.android.trackers;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.impl.AppTrak;
import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.workflow.AdState;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One tracking url, called with GET for each event it is triggered by. The url's static macros
 * are filled in when it is configured; the event, its value and the ad's fields when it fires.
 */
public class Tracker {

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 30000;

    private final String type;
    private final String url;
    private final Map<String, String> header;
    private final boolean noSendOnDoNotTrack;

    public Tracker(String type, String url, Map<String, String> header, boolean noSendOnDoNotTrack) {
        this.type = type;
        this.url = url;
        this.header = header;
        this.noSendOnDoNotTrack = noSendOnDoNotTrack;
    }

    public String getType() {
        return type;
    }

    public String getTemplatedURL() {
        return url;
    }

    /**
     * The ad's own value wins, and the macros are consulted only when it gives null; a null state
     * goes straight to the macros.
     */
    private static String resolve(String value, Macros macros, AdState state) {
        String v = state != null ? state.get(value) : null;
        if (v == null) {
            v = macros.get(value);
        }
        return v;
    }

    public void postEvent(String event, String value, Macros macros, AdState state) throws Exception {
        if (noSendOnDoNotTrack && PelmeVexService.getAdTrackingOptOutFlag()) {
            Loggy.tracker("do not track: " + type + " not sent for " + event);
            return;
        }
        String u = url.replace(Macros.EVENT_NAME, AppTrak.URLEncode(event))
                .replace(Macros.VALUE, AppTrak.URLEncode(value));
        for (String field : Macros.ADSTATE_FIELDS) {
            u = u.replace(field, AppTrak.URLEncode(resolve(field, macros, state)));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(u).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (header != null) {
                for (Map.Entry<String, String> h : header.entrySet()) {
                    String v = resolve(h.getValue(), macros, state);
                    connection.setRequestProperty(h.getKey(), v != null ? v : h.getValue());
                }
            }
            // getResponseCode sends the request and waits for the answer. The body is never read,
            // and finally disconnects even when this throws.
            Loggy.tracker(type + " " + event + ": " + u + " -> " + connection.getResponseCode());
        } finally {
            connection.disconnect();
        }
    }
}
