// Stand-in for the file-transfer account server (mdpp.valviria.example: device registration, which
// gives each phone or PC its id, devices bound to a phone and their addresses, upload signing, push
// messages) and the cloud object storage the phone uploads to when no
// peer answers on the LAN (bos.example, a BOS-style store), which can't be had here. Uploads are
// accepted only with the authorization this server issued for that URL, date, length and MD5 and with
// a body whose MD5 matches; stored objects are served back by GET. Push messages wait for their target
// device until it fetches them.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class TransferServer {
    public static final String HOST = "mdpp.valviria.example";
    public static final String BOS_HOST = "bos.example";
    /** Stored objects by path ("/mrfile/<name>"). */
    public static final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** Push messages accepted, in order. */
    public static final List<JSONObject> pushed = new ArrayList<>();
    private static final Map<String, List<JSONObject>> waiting = new ConcurrentHashMap<>();
    private static final Map<String, String> issued = new ConcurrentHashMap<>();
    private static final Map<String, String[]> devices = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> relations = new ConcurrentHashMap<>();

    private TransferServer() {
    }

    public static void register() {
        StandInServer.register(HOST, TransferServer::account);
        StandInServer.register(BOS_HOST, TransferServer::storage);
    }


    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new ConcurrentHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static void account(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex);
        try {
            if (path.equals("/device/register")) {
                // a device with its name and "ip:port;…" addresses gets a new id
                JSONObject json = new JSONObject(new String(StandInServer.body(ex), StandardCharsets.UTF_8));
                String id = "dev-" + UUID.randomUUID();
                devices.put(id, new String[]{json.getString("name"), json.optString("detail")});
                StandInServer.reply(ex, 200, "application/json", new JSONObject().put("device_id", id).toString());
            } else if (path.equals("/device/bind")) {
                // a registered device (a PC) binds itself to a registered phone
                JSONObject json = new JSONObject(new String(StandInServer.body(ex), StandardCharsets.UTF_8));
                String id = json.getString("device_id");
                String phone = json.getString("target");
                boolean known = devices.containsKey(id) && devices.containsKey(phone);
                if (known) relations.computeIfAbsent(phone, k -> new ArrayList<>()).add(id);
                StandInServer.reply(ex, known ? 200 : 404, "text/plain", known ? "ok" : "unknown device");
            } else if (path.equals("/device/account")) {
                String[] d = devices.get(q.getOrDefault("device_id", ""));
                JSONObject json = d == null ? new JSONObject().put("code", 1)
                        : new JSONObject().put("code", 0).put("name", d[0]).put("detail", d[1]);
                StandInServer.reply(ex, 200, "application/json", json.toString());
            } else if (path.equals("/device/relations")) {
                List<String> ids = relations.getOrDefault(q.getOrDefault("device_id", ""), new ArrayList<>());
                StandInServer.reply(ex, 200, "application/json", new JSONArray(ids).toString());
            } else if (path.equals("/device/unbind")) {
                List<String> ids = relations.get(q.getOrDefault("device_id", ""));
                boolean removed = ids != null && ids.remove(q.get("target"));
                StandInServer.reply(ex, removed ? 200 : 404, "text/plain", removed ? "ok" : "not bound");
            } else if (path.equals("/bos/authorization")) {
                JSONObject json = new JSONObject(new String(StandInServer.body(ex), StandardCharsets.UTF_8));
                String auth = "bce-auth-v1/" + md5Hex((json.getString("url") + "\n" + json.getString("date") + "\n"
                        + json.getLong("length") + "\n" + json.getString("md5") + "\n" + json.getString("type"))
                        .getBytes(StandardCharsets.UTF_8));
                issued.put(json.getString("url"), auth + "|" + json.getString("date") + "|" + json.getString("md5"));
                StandInServer.reply(ex, 200, "text/plain", auth);
            } else if (path.equals("/push")) {
                JSONObject json = new JSONObject(new String(StandInServer.body(ex), StandardCharsets.UTF_8));
                if (!"PUSHMESSAGE".equals(json.optString("method"))) {
                    StandInServer.reply(ex, 400, "text/plain", "bad method");
                    return;
                }
                synchronized (pushed) {
                    pushed.add(json);
                }
                waiting.computeIfAbsent(json.getString("target_device_id"), k -> new ArrayList<>()).add(json);
                StandInServer.reply(ex, 200, "application/json", "{\"code\":0}");
            } else if (path.equals("/push/messages")) {
                List<JSONObject> list = waiting.remove(q.getOrDefault("device_id", ""));
                StandInServer.reply(ex, 200, "application/json",
                        new JSONArray(list == null ? new ArrayList<>() : list).toString());
            } else {
                StandInServer.reply(ex, 404, "text/plain", "unknown");
            }
        } catch (JSONException e) {
            StandInServer.reply(ex, 400, "text/plain", e.getMessage());
        }
    }

    private static void storage(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String url = "http://" + BOS_HOST + path;
        if (ex.getRequestMethod().equals("PUT")) {
            byte[] body = StandInServer.body(ex);
            String grant = issued.get(url);
            String md5 = Base64.getEncoder().encodeToString(digest(body));
            String expected = ex.getRequestHeaders().getFirst("Authorization") + "|"
                    + ex.getRequestHeaders().getFirst("date") + "|" + ex.getRequestHeaders().getFirst("Content-MD5");
            if (grant == null || !grant.equals(expected)) {
                StandInServer.reply(ex, 403, "text/plain", "bad authorization");
            } else if (!md5.equals(ex.getRequestHeaders().getFirst("Content-MD5"))) {
                StandInServer.reply(ex, 400, "text/plain", "content md5 mismatch");
            } else {
                objects.put(path, body);
                StandInServer.reply(ex, 200, "text/plain", "");
            }
        } else {
            byte[] data = objects.get(path);
            if (data == null) StandInServer.reply(ex, 404, "text/plain", "no such object");
            else StandInServer.reply(ex, 200, "application/octet-stream", data);
        }
    }

    private static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5Hex(byte[] data) {
        return String.format("%032x", new BigInteger(1, digest(data)));
    }
}
