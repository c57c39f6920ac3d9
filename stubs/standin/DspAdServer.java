// Stand-in for the DSP ad server (locker.ads.example): an ad request (POST /api/dsp/ad) is answered
// with code 200 and no ads, so the app's no-ad path runs; any other request is a tracker ping
// (show/click URL), recorded for tests to read.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DspAdServer implements HttpHandler {
    public static final String HOST = "locker.ads.example";

    /** Bodies of the ad requests received. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Paths (with query) of the pings received. */
    public final List<String> pings = new CopyOnWriteArrayList<>();

    public static DspAdServer register() {
        DspAdServer server = new DspAdServer();
        StandInServer.register(HOST, server);
        return server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().equals("/api/dsp/ad")) {
            requests.add(new String(StandInServer.body(ex), StandardCharsets.UTF_8));
            StandInServer.reply(ex, 200, "application/json", "{\"code\":200,\"data\":[]}");
        } else {
            pings.add(ex.getRequestURI().getRawPath()
                    + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
            StandInServer.reply(ex, 200, "text/plain", "");
        }
    }
}
