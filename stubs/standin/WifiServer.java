// Stand-in for the Wi-Fi module's servers, which can't be had here: the password service on port 1210
// (doSdkReg, getSdkWifiApPro, shareWifiApPro, uploadConnWifiapRes, under the several host names the code
// uses, and uploadConnWifiapRes over HTTPS on fy.wifiapp.example), the statistics service (addStat on
// 41124), the portal check (aa.txt on the fixed IPs the code names, reached through the proxy setting,
// so nothing leaves the machine) and the speed-test download.
// Registered devices, shared passwords, connection results and statistics are kept in memory.
// With the system property wifi.captive set, the network is behind a captive portal: the portal check gets
// the portal's login page instead of "OK" until that page's login link (/login) has been opened.
// Payloads use the app's own cipher (JniUtil) with the key issued at registration.
package standin;

import com.evtatra.wifisdk.utils.JniUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WifiServer {
    /** The key the app encodes addStat bodies with (WifiRequestJson.buildAnalysisBody). */
    private static final String STAT_KEY = "YOUR_ANALYSIS_ENCODE_KEY";
    private static final int SPEED_FILE_SIZE = 4 * 1024 * 1024;

    /** uid → jeid of each registered device. */
    public static final Map<String, String> DEVICES = new ConcurrentHashMap<>();
    /** "ssid\nbssid" → passwords shared for that access point, latest first. */
    public static final Map<String, List<String>> PASSWORDS = new ConcurrentHashMap<>();
    /** Decoded connection results and statistics events, in arrival order. */
    public static final List<String> RESULTS = new ArrayList<>();
    public static final List<String> STATS = new ArrayList<>();
    /** Whether the portal still holds the network (set from wifi.captive at registration). */
    public static volatile boolean captive;

    private WifiServer() {
    }

    public static void register() {
        HttpHandler api = WifiServer::api;
        for (String host : new String[]{"key.service.example:1210", "service.example:1210", "api.example:1210",
                "api.wifi-share.example:1210", "share.wifi.example:1210", "report.wifi.example", "fy.wifiapp.example"}) {
            StandInServer.register(host, api);
        }
        StandInServer.register("stat.service.example:41124", WifiServer::stat);
        captive = System.getProperty("wifi.captive") != null;
        StandInServer.register("203.0.113.10", WifiServer::portal);
        StandInServer.register("203.0.113.7", WifiServer::portal);
        // the speed-test downloads (TestSpeed's URL and NetVelocity's fixed file)
        StandInServer.register("speedtest.example", WifiServer::speedFile);
        StandInServer.register("gdown.baidu.com", WifiServer::speedFile);
    }

    private static void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            JSONObject req = new JSONObject(new String(StandInServer.body(ex), StandardCharsets.UTF_8));
            JSONObject resp = new JSONObject();
            if (path.endsWith("/doSdkReg")) {
                String uid = String.valueOf(DEVICES.size() + 1000001);
                String jeid = UUID.randomUUID().toString().replace("-", "");
                DEVICES.put(uid, jeid);
                resp.put("code", 1000).put("res", new JSONObject().put("uid", uid).put("jeid", jeid));
            } else {
                String jeid = DEVICES.get(req.optString("uid"));
                String params = jeid == null ? null : JniUtil.DecodeResults(1, jeid, req.optString("params"));
                if (params == null) {
                    resp.put("code", 1001);
                } else if (path.endsWith("/getSdkWifiApPro")) {
                    JSONArray asked = new JSONObject(params).getJSONArray("wifiApPros");
                    JSONArray succ = new JSONArray();
                    for (int i = 0; i < asked.length(); i++) {
                        JSONObject ap = asked.getJSONObject(i);
                        List<String> pwds = PASSWORDS.get(ap.optString("ssid") + "\n" + ap.optString("bssid"));
                        if (pwds != null && !pwds.isEmpty()) {
                            succ.put(new JSONObject().put("ssid", ap.optString("ssid")).put("bssid", ap.optString("bssid"))
                                    .put("pwd", pwds.get(0)).put("additpwds", new JSONArray(pwds.subList(1, pwds.size())))
                                    .put("pwdLevel", pwds.size()));
                        }
                    }
                    String res = new JSONObject().put("succ", succ).toString();
                    resp.put("code", 1000).put("res", JniUtil.EncodeParams(1, jeid, res));
                } else if (path.endsWith("/shareWifiApPro")) {
                    JSONArray shared = new JSONObject(params).getJSONArray("wifiApPro");
                    for (int i = 0; i < shared.length(); i++) {
                        JSONObject ap = shared.getJSONObject(i);
                        List<String> pwds = PASSWORDS.computeIfAbsent(ap.optString("ssid") + "\n" + ap.optString("bssid"),
                                k -> new ArrayList<>());
                        synchronized (pwds) {
                            pwds.remove(ap.optString("pwd"));
                            pwds.add(0, ap.optString("pwd"));
                        }
                    }
                    resp.put("code", 1000);
                } else if (path.endsWith("/uploadConnWifiapRes")) {
                    synchronized (RESULTS) {
                        RESULTS.add(params);
                    }
                    resp.put("code", 1000);
                } else {
                    StandInServer.reply(ex, 404, "text/plain", "no " + path);
                    return;
                }
            }
            StandInServer.reply(ex, 200, "application/json; charset=utf-8", resp.toString());
        } catch (org.json.JSONException e) {
            StandInServer.reply(ex, 400, "text/plain", e.getMessage());
        }
    }

    private static void stat(HttpExchange ex) throws IOException {
        String events = JniUtil.DecodeResults(1, STAT_KEY, new String(StandInServer.body(ex), StandardCharsets.UTF_8));
        if (events == null) {
            StandInServer.reply(ex, 400, "text/plain", "undecodable");
            return;
        }
        synchronized (STATS) {
            STATS.add(events);
        }
        StandInServer.reply(ex, 200, "application/json; charset=utf-8", "{\"code\":1000}");
    }

    private static void portal(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().equals("/login")) {
            captive = false;
            StandInServer.reply(ex, 200, "text/html; charset=utf-8", "<html><body>Logged in</body></html>");
        } else if (captive) {
            StandInServer.reply(ex, 200, "text/html; charset=utf-8",
                    "<html><body><p>Log in to use this network</p><a href=\"/login\">Log in</a></body></html>");
        } else {
            StandInServer.reply(ex, 200, "text/plain", "OK");
        }
    }

    private static void speedFile(HttpExchange ex) throws IOException {
        StandInServer.reply(ex, 200, "application/octet-stream", new byte[SPEED_FILE_SIZE]);
    }
}
