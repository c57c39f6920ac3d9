// Stand-in for the app's remote-config server (config.valviria.example), which AdConfig.fetchAllConfigs
// asks for the config document. Serves the JSON file a run or test hands it; with none it answers 404,
// so the app keeps its defaults.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class ConfigServer implements HttpHandler {
    public static final String HOST = "config.valviria.example";

    private final File file;

    public ConfigServer(File file) {
        this.file = file;
    }

    /** Registers a config server for {@code file} (null: no config) with the stand-in server. */
    public static void register(File file) {
        StandInServer.register(HOST, new ConfigServer(file));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (file == null || !file.isFile() || !ex.getRequestURI().getPath().equals("/api/config")) {
            StandInServer.reply(ex, 404, "text/plain", "no config");
        } else {
            StandInServer.reply(ex, 200, "application/json", Files.readAllBytes(file.toPath()));
        }
    }
}
