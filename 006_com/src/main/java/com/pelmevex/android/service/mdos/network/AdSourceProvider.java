package com.pelmevex.android.service.mdos.network;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.impl.AppTrak;
import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.service.manifest.AdSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes ad calls to an ad source: the source url is a template in which %PROPERTY% and %ZONE%
 * stand for the developer code and the zone.
 */
public class AdSourceProvider {

    private static final int TIMEOUT = 30000;

    private final AdSource source;
    private final StorageManager storage;

    public AdSourceProvider(AdSource source, StorageManager storage) {
        this.source = source;
        this.storage = storage;
    }

    public String getUrl(String code, String zone) throws IOException {
        return source.getUrl()
                .replace("%PROPERTY%", AppTrak.URLEncode(code))
                .replace("%ZONE%", AppTrak.URLEncode(zone));
    }

    /**
     * The ad's html. An answer other than 200 means no ad and throws.
     */
    public String getAd(String code, String zone) throws IOException {
        return get(getUrl(code, zone));
    }

    /**
     * The base url the ad's html is shown under: the asset directory, where its downloaded files
     * live.
     */
    public String getLogicalUrl(String code, String zone) {
        return "file://" + storage.baseDir() + "/";
    }

    protected String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            String userAgent = PelmeVexService.getUserAgent();
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("ad call " + url + " answered " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            in.close();
            Loggy.service("ad call " + url + " returned " + out.size() + " bytes");
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
