/*
 * Stand-in for the servers the app talks to, which can't be had here: the update/config host, the search
 * suggestion host, the ad-block data host and the push SDK's API and report hosts. Not part of the app: runs and
 * tests start it on this machine and reach it through the JVM's proxy settings (http.proxyHost/http.proxyPort at
 * port(); https.proxyHost/https.proxyPort at tlsPort(), which tunnels to the same answers over TLS with a
 * certificate made at start, whose key store trustStore() names) or, for the push SDK, by pointing Config.apiUrl and
 * Config.reportUrl at url(). Every request is recorded.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StandInServer {
    /** "METHOD uri body" of each request, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The config served at conf/internet_update.enc; its adBlock/signature is set to the SHA-256 of adBlockData. */
    public volatile String config;
    public volatile String topSites;
    public volatile String adBlockData = "ads.example\ntracker.example\n";
    private static final String PASSWORD = "standin";
    private final HttpServer server;
    private final ServerSocket tunnels;
    private final File keyStore;
    private final SSLContext tls;

    public StandInServer(String config, String topSites) throws Exception {
        this.config = config;
        this.topSites = topSites;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();

        // a certificate for the update host, made by the JDK's keytool
        keyStore = File.createTempFile("standin", ".p12");
        keyStore.delete();
        keyStore.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=update.example", "-ext", "SAN=dns:update.example", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", PASSWORD).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        tunnels = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(this::acceptTunnels);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The port of the HTTPS proxy: it takes CONNECT and then serves the same answers over TLS. */
    public int tlsPort() {
        return tunnels.getLocalPort();
    }

    /** The PKCS12 key store (password "standin") that holds the certificate, for a client's trust store. */
    public String trustStore() {
        return keyStore.getPath();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() throws IOException {
        server.stop(0);
        tunnels.close();
    }

    private void acceptTunnels() {
        while (!tunnels.isClosed()) {
            try {
                Socket client = tunnels.accept();
                daemon(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers a CONNECT, takes the TLS handshake and passes what comes through on to the plain server. */
    private void tunnel(Socket client) {
        try (Socket raw = client; Socket plain = new Socket("127.0.0.1", port())) {
            InputStream in = raw.getInputStream();
            // the CONNECT request ends with an empty line
            for (int matched = 0; matched < 4; ) {
                int b = in.read();
                if (b == -1) {
                    return;
                }
                matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(raw, null, raw.getPort(), true);
            secure.setUseClientMode(false);
            daemon(() -> pipe(plain, secure));
            pipe(secure, plain);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.close();
        } catch (IOException e) {
            // either side closed
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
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
        exchange.sendResponseHeaders(answer == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, bytes.length == 0 ? -1 : bytes.length);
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
