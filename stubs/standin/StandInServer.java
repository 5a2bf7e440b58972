/*
 * Stand-in for the servers the app talks to, which can't be had here: the update/config host, the search
 * suggestion host, the ad-block data host and the push SDK's API and report hosts. Not part of the app: runs and
 * tests start it on this machine and reach it through the JVM's proxy setting (http.proxyHost/http.proxyPort) or,
 * for the push SDK, by pointing Config.apiUrl and Config.reportUrl at url(). Every request is recorded.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
    /** "METHOD uri body" of each request, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The config served at conf/internet_update.enc; its adBlock/signature is set to the SHA-256 of adBlockData. */
    public volatile String config;
    public volatile String topSites;
    public volatile String adBlockData = "ads.example\ntracker.example\n";
    private final HttpServer server;

    public StandInServer(String config, String topSites) throws IOException {
        this.config = config;
        this.topSites = topSites;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
        String answer = null;
        if (path.endsWith("/internet_update.enc")) {
            JsonObject json = new JsonParser().parse(config).getAsJsonObject();
            json.getAsJsonObject("adBlock").addProperty("signature", sha256(adBlockData));
            answer = json.toString();
        } else if (path.endsWith("/top_sites.enc")) {
            answer = topSites;
        } else if (path.endsWith("/hosts.txt")) {
            answer = adBlockData;
        } else if (path.endsWith("/suggest")) {
            String query = exchange.getRequestURI().getRawQuery();
            String q = query == null ? "" : URLDecoder.decode(query.replaceFirst("^(.*&)?q=([^&]*).*$", "$2"), "UTF-8");
            JsonArray suggestions = new JsonArray();
            for (String word : new String[] {" one", " two", " three"}) {
                suggestions.add(q + word);
            }
            JsonArray result = new JsonArray();
            result.add(q);
            result.add(suggestions);
            answer = result.toString();
        } else if (path.startsWith("/user/")) {
            answer = "{\"status\":\"1\"}";
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
