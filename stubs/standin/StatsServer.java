// Stand-in for the statistics servers: the startup (appuse.stats.example) and buffered-data
// (funcstatic.stats.example) hosts of the app's statistics SDK, and the log upload endpoint
// (pcsuitestat.stats.example/Controller.ashx). Requests of the SDK's protocol are decoded (16-byte
// header, then a raw, gzip or 3DES body) and kept in memory for tests to read; each is answered with
// action code 0. An uploaded log (the multipart's file part) is stored as a file in a directory.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class StatsServer implements HttpHandler {
    public static final String STARTUP_HOST = "appuse.stats.example";
    public static final String BUFFER_HOST = "funcstatic.stats.example";
    public static final String LOG_HOST = "pcsuitestat.stats.example";

    /** One decoded request: its header fields and JSON body. */
    public static final class Report {
        public String host;
        public int version, encrypt, actId, appId, platform, netMode;
        public JSONObject body;
    }

    public final List<Report> reports = new CopyOnWriteArrayList<>();
    public final File logDir;

    public StatsServer(File logDir) {
        this.logDir = logDir;
    }

    /** Registers one server for all three hosts; uploaded logs go to {@code logDir}. */
    public static StatsServer register(File logDir) {
        StatsServer server = new StatsServer(logDir);
        StandInServer.register(STARTUP_HOST, server);
        StandInServer.register(BUFFER_HOST, server);
        StandInServer.register(LOG_HOST, server);
        return server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] data = StandInServer.body(ex);
        if (ex.getRequestURI().getPath().equals("/Controller.ashx")) {
            logDir.mkdirs();
            Files.write(new File(logDir, "log-" + System.nanoTime()).toPath(),
                    firstPart(data, ex.getRequestHeaders().getFirst("Content-Type")));
            StandInServer.reply(ex, 200, "text/plain", "ok");
            return;
        }
        try {
            Report r = decode(data);
            r.host = ex.getRequestHeaders().getFirst("Host");
            reports.add(r);
            // action code 0 (4 bytes, low byte first), then an empty JSON body
            byte[] reply = {0, 0, 0, 0, '{', '}'};
            StandInServer.reply(ex, 200, "application/octet-stream", reply);
        } catch (Exception e) {
            StandInServer.reply(ex, 400, "text/plain", String.valueOf(e));
        }
    }

    /** The content of a multipart body's first part (the whole body when it isn't multipart). */
    static byte[] firstPart(byte[] data, String contentType) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return data;
        }
        String text = new String(data, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(b + 9);
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return start < 4 || end < 0 ? data : Arrays.copyOfRange(data, start, end);
    }

    static Report decode(byte[] data) throws Exception {
        if (data.length < 16) {
            throw new IOException("short header");
        }
        Report r = new Report();
        r.version = data[0];
        r.encrypt = data[1];
        r.actId = data[2];
        r.appId = (data[3] & 0xff) | (data[4] & 0xff) << 8 | (data[5] & 0xff) << 16 | (data[6] & 0xff) << 24;
        r.platform = data[7] & 0xff;
        r.netMode = data[8] & 0xff;
        byte[] body = Arrays.copyOfRange(data, 16, data.length);
        if (r.encrypt == 2 || r.encrypt == 3) {
            byte[] key = new byte[24];
            key[r.actId % key.length] = (byte) (r.actId & key[r.actId % key.length]);
            Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
            body = c.doFinal(body);
        }
        if (r.encrypt == 1 || r.encrypt == 3) {
            body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        r.body = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
