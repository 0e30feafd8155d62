/*
 * Sends one JSON body by HTTP POST and turns every outcome into a MediationResponse without
 * throwing. A 200 with a non-empty body yields the fully buffered body as a stream together with
 * the status text. A non-200 code, an empty body or any exception yields a response with no stream
 * and a short status text. The connection is disconnected in the finally block on every path.
 */
package com.pelmevex.android.service.impl;

import android.content.Context;

import com.pelmevex.android.service.MediationResponse;
import com.pelmevex.android.service.PelmeVexService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts mediation requests. A 200 answer with a body is the payload; anything else comes back as
 * a response with no payload and the status text.
 */
public class Fetcher {

    /**
     * Connect and read timeouts in milliseconds, 30 seconds each.
     */
    private static final int TIMEOUT = 30000;

    public static MediationResponse mediationPost(String uri, String body, Context context) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            // String.valueOf turns a null user agent into the text "null" instead of failing the
            // call.
            connection.setRequestProperty("User-Agent", String.valueOf(PelmeVexService.getUserAgent()));
            OutputStream out = connection.getOutputStream();
            // A null body is sent as an empty body.
            out.write((body == null ? "" : body).getBytes("UTF-8"));
            out.close();

            int code = connection.getResponseCode();
            // Falls back to the numeric code, e.g. "404", when the server sends no reason phrase.
            String status = connection.getResponseMessage() != null ? connection.getResponseMessage() : String.valueOf(code);
            if (code != HttpURLConnection.HTTP_OK) {
                return new MediationResponse(null, status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 and copies only the n bytes each read filled.
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // A 200 with zero bytes is reported as "No Content" with no stream, the same shape as
            // a failure.
            if (bytes.size() == 0) {
                return new MediationResponse(null, "No Content");
            }
            // The body is wholly buffered, so the returned stream stays readable after the finally
            // block disconnects.
            return new MediationResponse(new ByteArrayInputStream(bytes.toByteArray()), status);
        } catch (Exception e) {
            // Any failure, such as a malformed uri or a timeout, is logged under the service tag
            // and reported as "Request Failed".
            Loggy.service("mediation post failed: " + uri, e);
            return new MediationResponse(null, "Request Failed");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
