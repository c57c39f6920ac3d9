package command;

import android.content.Context;

import app.launcher.CommandHandler;
import app.launcher.theme.PandaHomeThemeRouter;
import app.launcher.theme.SmartHomeThemeRouter;
import app.launcher.theme.TodoTaskProvider;
import app.playlist.RequestHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The handlers of PC business requests, by business id.
 */
public class CommandProvider {
    private static CommandProvider instance;
    public Map<Integer, CommandHandler> handlers = new HashMap<>();

    public static synchronized CommandProvider getInstance(Context context) {
        if (instance == null) instance = new CommandProvider(context);
        return instance;
    }

    public CommandProvider(Context context) {
        register(new RequestHandler(context));
        register(new TodoTaskProvider(context));
        register(new PandaHomeThemeRouter(context));
        register(new SmartHomeThemeRouter(context));
    }

    private void register(CommandHandler handler) {
        handlers.put(handler.getId(), handler);
    }

    public CommandHandler getHandler(int id) {
        return handlers.get(id);
    }
}
