/*
 * Gives a workflow the managers of the device manager it was built with, plus two network helpers.
 * Without a device manager, getAdSourceManager throws while the manifest and storage getters
 * return null. doStreamGet sends a GET with the service's user agent and the caller's headers, and
 * hands back the body stream only for a 200 answer.
 */
package com.pelmevex.android.workflow;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.mdos.network.AdSourceManager;
import com.pelmevex.android.service.mdos.network.DeviceManager;
import com.pelmevex.android.service.mdos.network.ManifestManager;
import com.pelmevex.android.service.mdos.network.StorageManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What a workflow works with: the device's managers and network access.
 */
public class PelmeVexRuntime {

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 30000;

    private final DeviceManager deviceManager;

    public PelmeVexRuntime(DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }

    /**
     * Throws while the device is not initialized.
     */
    public AdSourceManager getAdSourceManager() {
        if (deviceManager == null) {
            throw new IllegalStateException("device not initialized");
        }
        return deviceManager.getAdSourceManager();
    }

    public ManifestManager getManifestManager() {
        return deviceManager == null ? null : deviceManager.getManifestManager();
    }

    public StorageManager getStorageManager() {
        return deviceManager == null ? null : deviceManager.getStorageManager();
    }

    /**
     * The given group of the first match, or null when text is null or nothing matches.
     */
    public static String getRegEx(String text, String regex, int group) {
        if (text == null) {
            return null;
        }
        // Compiles the pattern on every call and uses find, so a match anywhere counts:
        // getRegEx("size=42", "size=(\\d+)", 1) gives "42".
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(group) : null;
    }

    /**
     * GETs the uri with the given headers and returns the body. An answer other than 200 throws.
     */
    public InputStream doStreamGet(URI uri, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        if (PelmeVexService.getUserAgent() != null) {
            connection.setRequestProperty("User-Agent", PelmeVexService.getUserAgent());
        }
        // Caller headers are set after the user agent, so a User-Agent entry among them replaces
        // it.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException(uri + " answered " + code);
        }
        // The caller owns the returned stream and must close it; this path leaves the connection
        // open.
        return connection.getInputStream();
    }
}
