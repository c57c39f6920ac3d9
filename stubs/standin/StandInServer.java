// Stand-in for the app's own servers (config, statistics, app store, Wi-Fi, news, update, storage ...),
// which can't be had here. One HTTP server on 127.0.0.1 that the app reaches through Java's standard proxy
// setting (http.proxyHost/http.proxyPort): each request keeps its original host, and the handler
// registered for that host (or host:port) answers it. Started by the start command and by the tests
// that need it; each server's own handler lives beside this file.
// HTTPS too (https.proxyHost/https.proxyPort): a second port answers the client's CONNECT, ends the TLS
// with a key and certificate (for HTTPS_HOSTS) that keytool makes at start in target/, and passes the
// requests inside to the same handlers; javax.net.ssl.trustStore points at it, so the JVM's clients trust it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StandInServer {
    private static final Map<String, HttpHandler> HOSTS = new ConcurrentHashMap<>();
    /** The HTTPS hosts the app names; the certificate made at start is for these. */
    public static final String[] HTTPS_HOSTS = {"login.reward.example", "wx.giftportal.example", "wx.example",
            "fy.wifiapp.example", "service.example", "key.service.example", "api.example", "share.wifi.example",
            "api.wifi-share.example", "ad.reward.example", "ad.giftportal.example", "app-updates.example"};
    private static HttpServer server;
    private static ServerSocket tunnels;
    private static File store;
    private static SSLContext tls;

    private StandInServer() {
    }

    /** Serves requests for {@code host} (or {@code host:port}) with {@code handler}. */
    public static void register(String host, HttpHandler handler) {
        HOSTS.put(host, handler);
    }

    /** Starts the server once and points the JVM's HTTP and HTTPS proxy settings at it; returns its HTTP port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StandInServer::dispatch);
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        if (tunnels == null) {
            tunnels = startHttps();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
        return port;
    }

    /** Makes the key and certificate for HTTPS_HOSTS, has the JVM trust it and opens the port that takes CONNECT. */
    private static ServerSocket startHttps() throws IOException {
        store = File.createTempFile("standin", ".p12", new File("target"));
        store.delete();
        store.deleteOnExit();
        StringBuilder san = new StringBuilder("SAN=");
        for (String host : HTTPS_HOSTS) {
            san.append(san.length() > 4 ? ",dns:" : "dns:").append(host);
        }
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "standin", "-alias", "standin",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=standin", "-ext",
                    san.toString()).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        ServerSocket listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                try {
                    Socket client = listener.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return listener;
    }

    /**
     * The TLS server side, made at the first tunnel with the security providers the JVM has then: a JDK context
     * made earlier fails once Robolectric has put its Conscrypt provider first.
     */
    private static synchronized SSLContext tls() throws IOException, GeneralSecurityException {
        if (tls == null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                ks.load(in, "standin".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "standin".toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        }
        return tls;
    }

    /** Answers a CONNECT, ends its TLS and passes the requests inside to the HTTP server and the answers back. */
    private static void tunnel(Socket client) {
        try (Socket c = client; Socket s = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            int last = 0;
            for (int b; (b = in.read()) != -1 && !(b == '\n' && last == '\n'); ) {
                last = b == '\r' ? last : b;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket t = (SSLSocket) tls().getSocketFactory().createSocket(c, "127.0.0.1", c.getPort(), false);
            t.setUseClientMode(false);
            daemon(() -> pipe(s, t));
            pipe(t, s);
        } catch (IOException | GeneralSecurityException ignored) {
            // the client went away, or there is no key to answer it with
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "standin-tunnel");
        t.setDaemon(true);
        t.start();
    }

    /** Copies until either side ends, then closes both, which ends the copy the other way too. */
    private static void pipe(Socket from, Socket to) {
        try (Socket a = from; Socket b = to) {
            InputStream in = a.getInputStream();
            OutputStream out = b.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // the other side closed
        }
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        String host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost() + portOf(ex)
                : ex.getRequestHeaders().getFirst("Host");
        HttpHandler h = host == null ? null : HOSTS.get(host);
        if (h == null && host != null && host.indexOf(':') > 0) {
            h = HOSTS.get(host.substring(0, host.indexOf(':')));
        }
        try {
            if (h == null) {
                reply(ex, 404, "text/plain", "no stand-in for " + host);
            } else {
                h.handle(ex);
            }
        } finally {
            ex.close();
        }
    }

    private static String portOf(HttpExchange ex) {
        int port = ex.getRequestURI().getPort();
        return port < 0 ? "" : ":" + port;
    }

    /** Reads the whole request body. */
    public static byte[] body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The URL-decoded value of query parameter {@code key}, or null. */
    public static String param(HttpExchange ex, String key) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            if (kv.startsWith(key + "=")) {
                return URLDecoder.decode(kv.substring(key.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    public static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    public static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        reply(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }
}
