// Stand-in for the app's update server (app-updates.example: checkupdate.ashx and the APK download),
// which can't be had here. It offers the version it is given (by a test, or by the start command's
// -Dstart.update=NAME,CODE,APK_FILE) to any app whose version name is lower, with that APK's MD5,
// and serves the APK.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class UpdateServer {
    public static final String HOST = "app-updates.example";

    private static String versionName;
    private static int versionCode;
    private static String notes;
    private static byte[] apk;

    private UpdateServer() {
    }

    /** Offers {@code name}/{@code code} with {@code apkBytes} from now on. */
    public static void register(String name, int code, String updateNotes, byte[] apkBytes) {
        versionName = name;
        versionCode = code;
        notes = updateNotes;
        apk = apkBytes;
        StandInServer.register(HOST, UpdateServer::handle);
    }

    /** Offers the version named by {@code spec}, "NAME,CODE,APK_FILE". */
    public static void register(String spec) throws IOException {
        String[] parts = spec.split(",");
        register(parts[0], Integer.parseInt(parts[1]), "Version " + parts[0], Files.readAllBytes(Paths.get(parts[2])));
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/checkupdate.ashx")) {
            String asked = query(ex.getRequestURI().getRawQuery(), "Version");
            JSONObject reply = new JSONObject();
            try {
                if (asked != null && compare(versionName, asked) > 0) {
                    JSONObject result = new JSONObject();
                    result.put("versionName", versionName);
                    result.put("versionCode", String.valueOf(versionCode));
                    result.put("fileUrl", "http://" + HOST + "/download/mrfile_" + versionCode + ".apk");
                    result.put("updateContent", notes);
                    result.put("md5", md5(apk));
                    reply.put("Code", 0).put("Result", result);
                } else {
                    reply.put("Code", 1);
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            StandInServer.reply(ex, 200, "application/json", reply.toString());
        } else if (path.equals("/download/mrfile_" + versionCode + ".apk")) {
            StandInServer.reply(ex, 200, "application/vnd.android.package-archive", apk);
        } else {
            StandInServer.reply(ex, 404, "text/plain", "no such file");
        }
    }

    private static String query(String query, String key) throws IOException {
        for (String kv : query == null ? new String[0] : query.split("&")) {
            if (kv.startsWith(key + "=")) {
                return URLDecoder.decode(kv.substring(key.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    /** Compares dotted version names part by part as numbers. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String md5(byte[] data) throws IOException {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
