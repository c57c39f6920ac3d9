// Stand-in for the public-account target service (wx.example, wxmp/api/wx/wxtarget?name=), which
// MiniAppDialog asks over HTTPS for the page of a public account. Answers {"code":200,"data":{"url":URL}}
// with the URL the data file a run or test hands it gives for that name (a UTF-8 properties file, name=url);
// an unknown name gets {"code":404}, which closes the dialog.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class WxTargetServer implements HttpHandler {
    public static final String HOST = "wx.example";

    private final Properties targets = new Properties();

    /** Registers a target service for {@code file} (name=url lines; null: no names known). */
    public static void register(File file) throws IOException {
        WxTargetServer server = new WxTargetServer();
        if (file != null) {
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                server.targets.load(in);
            }
        }
        StandInServer.register(HOST, server);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/wxmp/api/wx/wxtarget")) {
            StandInServer.reply(ex, 404, "text/plain", "no " + ex.getRequestURI().getPath());
            return;
        }
        String name = StandInServer.param(ex, "name");
        String url = name == null ? null : targets.getProperty(name);
        try {
            JSONObject resp = url == null ? new JSONObject().put("code", 404).put("msg", "unknown name " + name)
                    : new JSONObject().put("code", 200).put("data", new JSONObject().put("url", url));
            StandInServer.reply(ex, 200, "application/json; charset=utf-8", resp.toString());
        } catch (JSONException e) {
            StandInServer.reply(ex, 500, "text/plain", e.getMessage());
        }
    }
}
