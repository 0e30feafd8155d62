// Stand-in for the PelmeVex ad server: serves an app's manifest, the creatives of its zones and their assets.
package com.pelmevex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.DeflaterOutputStream;

/**
 * Listens on 127.0.0.1. The SDK's baseUrl is {@link #baseUrl()} (http://127.0.0.1:PORT/manifest):
 * <ul>
 * <li>POST /manifest/APP_ID: the manifest of any app id, except {@link #BROKEN_APP_ID}, which gets text
 * that is not JSON. Its ad source calls /ad, its developer code is "dev-" + APP_ID. Deflated when the
 * request accepts it.</li>
 * <li>GET /ad?property=CODE&amp;zone=ZONE: the creative of the zone: {@link #INTERSTITIAL_ZONE} (creative 101),
 * {@link #REWARDED_ZONE} (creative 102, which confirms the reward when its video ends) or
 * {@link #NO_SCRIPT_ZONE} (creative 101 without the place for the SDK's script); 404 for another zone.</li>
 * <li>GET /assets/NAME: a creative's image; GET /track: the trackers' calls.</li>
 * </ul>
 * Every request is kept, as "METHOD PATH", in {@link #requests()}.
 * Run alone with: java -cp target/classes com.pelmevex.server.AdServer [PORT]
 */
public final class AdServer {
    public static final String INTERSTITIAL_ZONE = "zone-is";
    public static final String REWARDED_ZONE = "zone-rv";
    public static final String NO_SCRIPT_ZONE = "zone-no-script";
    public static final String BROKEN_APP_ID = "broken-app";

    private static final byte[] IMAGE = "GIF89a\1\0\1\0\0\0\0;".getBytes(StandardCharsets.ISO_8859_1);

    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> creatives = new ConcurrentHashMap<>();

    public AdServer(int port) throws IOException {
        creatives.put(INTERSTITIAL_ZONE, 101);
        creatives.put(REWARDED_ZONE, 102);
        creatives.put(NO_SCRIPT_ZONE, 101);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "pelmevex-ad-server");
            t.setDaemon(true);
            return t;
        }));
    }

    public static AdServer start(int port) throws IOException {
        AdServer adServer = new AdServer(port);
        adServer.server.start();
        return adServer;
    }

    public static void main(String[] args) throws IOException {
        AdServer adServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("PelmeVex stand-in ad server: baseUrl " + adServer.baseUrl());
    }

    public void stop() {
        server.stop(0);
    }

    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String baseUrl() {
        return root() + "/manifest";
    }

    public List<String> requests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
        if (path.startsWith("/manifest/") && exchange.getRequestMethod().equals("POST")) {
            String appId = path.substring("/manifest/".length());
            String manifest = BROKEN_APP_ID.equals(appId) ? "{\"date\": \"2026-01-01 00:00\", \"ttl\": " : manifest(appId);
            String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
            if (accepted != null && accepted.contains("deflate")) {
                ByteArrayOutputStream deflated = new ByteArrayOutputStream();
                try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
                    out.write(manifest.getBytes(StandardCharsets.UTF_8));
                }
                exchange.getResponseHeaders().add("Content-Encoding", "deflate");
                send(exchange, 200, "application/json", deflated.toByteArray());
            } else {
                send(exchange, 200, "application/json", manifest.getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/ad")) {
            String zone = query(uri, "zone");
            Integer creative = zone == null ? null : creatives.get(zone);
            if (creative == null) {
                send(exchange, 404, "text/plain", "no ad for zone " + zone);
            } else {
                String html = creative(creative, REWARDED_ZONE.equals(zone));
                send(exchange, 200, "text/html", NO_SCRIPT_ZONE.equals(zone) ? html.replace("<!--INJECT_JAVASCRIPT-->\n", "") : html);
            }
        } else if (path.startsWith("/assets/")) {
            exchange.getResponseHeaders().add("Content-Type", "image/gif");
            exchange.sendResponseHeaders(200, IMAGE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(IMAGE);
            }
        } else if (path.equals("/track")) {
            send(exchange, 200, "text/plain", "");
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private static String query(URI uri, String name) {
        String query = uri.getQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String asset(int creative) {
        return creative + "-image.gif";
    }

    private String manifest(String appId) {
        StringBuilder creativeList = new StringBuilder();
        StringBuilder assetList = new StringBuilder();
        for (int creative : new int[]{101, 102}) {
            String sep = creativeList.length() == 0 ? "" : ", ";
            creativeList.append(sep).append("{\"id\": ").append(creative).append(", \"assets\": [\"").append(asset(creative)).append("\"]}");
            assetList.append(sep).append("{\"id\": \"").append(asset(creative)).append("\", \"url\": \"").append(root())
                    .append("/assets/").append(asset(creative)).append("\", \"size\": ").append(IMAGE.length).append('}');
        }
        String events = "[{\"event\": \"OnAdReady\"}, {\"event\": \"OnAdShowing\"}, {\"event\": \"OnAdUnavailable\"}]";
        return "{\"date\": \"2026-01-01 00:00\", \"ttl\": 3600, \"version\": \"1\", \"session\": \"s-" + appId + "\",\n"
                + " \"ad_source\": {\"type\": \"html\", \"url\": \"" + root() + "/ad?property=%PROPERTY%&zone=%ZONE%\"},\n"
                + " \"developer\": {\"code\": \"dev-" + appId + "\"},\n"
                + " \"creatives\": [" + creativeList + "],\n"
                + " \"assets\": [" + assetList + "],\n"
                + " \"trackers\": [{\"tracker_type\": \"apptrak\", \"method\": \"GET\", \"url\": \"" + root()
                + "/track?event=%EVENT_NAME%&zone=%ZONE%&app=%APP_ID%\", \"triggers\": " + events + "}]}";
    }

    private String creative(int creative, boolean rewarded) {
        String image = root() + "/assets/" + asset(creative);
        return "<!-- type = \"pelmevex\" -->\n"
                + "<html id=\"" + creative + "\">\n<head>\n<script>\nvar Config = {\n"
                + " \"product_type\": \"" + (rewarded ? "video" : "interstitial") + "\",\n"
                + " \"crid\": \"" + creative + "\",\n"
                + " \"adid\": \"line-" + creative + "\",\n"
                + " \"euui\": \"order-" + creative + "\",\n"
                + " \"advertiserID\": \"advertiser-1\"\n};\n</script>\n<!--INJECT_JAVASCRIPT-->\n</head>\n<body>\n"
                + "<img src=\"" + image + "\">\n"
                + (rewarded ? "<script>\nfunction onPlayerPlaybackDidFinish() {\n pelmevex.rewardConfirmation();\n}\n</script>\n" : "")
                + "<a id=\"close\" href=\"mbrix://close\">Close</a>\n</body>\n</html>\n";
    }
}
