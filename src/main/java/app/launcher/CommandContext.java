package app.launcher;

import app.protocol.PacketReader;
import app.protocol.PacketWriter;
import app.session.BusinessRequest;

/**
 * One request in flight: its reader, the writer of its answer, and the session it belongs to.
 */
public class CommandContext {
    public PacketReader reader;
    public PacketWriter writer;
    public BusinessRequest request;
    public boolean cancelled = false;

    public CommandContext(PacketReader reader, PacketWriter writer, BusinessRequest request) {
        this.reader = reader;
        this.writer = writer;
        this.request = request;
    }

    public PacketReader getReader() {
        return reader;
    }

    public PacketWriter getWriter() {
        return writer;
    }

    public void cancel() {
        cancelled = true;
    }
}
