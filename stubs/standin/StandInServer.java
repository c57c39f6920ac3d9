// Stand-in for the app's own servers (config, statistics, app store, Wi-Fi, news, update, storage ...),
// which can't be had here. One HTTP server on 127.0.0.1 that the app reaches through Java's standard proxy
// setting (http.proxyHost/http.proxyPort): each request keeps its original host, and the handler
// registered for that host (or host:port) answers it. Started by the start command and by the tests
// that need it; each server's own handler lives beside this file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {
    private static final Map<String, HttpHandler> HOSTS = new ConcurrentHashMap<>();
    private static HttpServer server;

    private StandInServer() {
    }

    /** Serves requests for {@code host} (or {@code host:port}) with {@code handler}. */
    public static void register(String host, HttpHandler handler) {
        HOSTS.put(host, handler);
    }

    /** Starts the server once and points the JVM's HTTP proxy setting at it; returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StandInServer::dispatch);
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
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
