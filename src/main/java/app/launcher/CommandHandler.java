package app.launcher;

/**
 * Handles one PC business request: reads it from the context's reader, answers on its writer.
 */
public interface CommandHandler {
    int getId();

    void handle(CommandContext context);
}
