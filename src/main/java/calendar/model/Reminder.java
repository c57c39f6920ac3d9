/*
 * Holds a reminder's event id, method, minutes and id as four ints and serializes them with no
 * presence markers, since primitive ints are never null; read must use write's order exactly.
 */
package calendar.model;

import app.protocol.PacketReader;
import app.protocol.PacketWriter;
import app.protocol.Packable;

public class Reminder implements Packable {

    public int eventId, method, minutes, id;

    @Override
    public Integer getTypeCode() {
        return 0;
    }

    @Override
    public void read(PacketReader reader) {
        // Event2.read calls this once per counted reminder, so each record consumes exactly four
        // readInt calls.
        eventId = reader.readInt();
        method = reader.readInt();
        minutes = reader.readInt();
        id = reader.readInt();
    }

    @Override
    public void write(PacketWriter writer) {
        writer.write(eventId);
        writer.write(method);
        writer.write(minutes);
        writer.write(id);
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getMethod() {
        return method;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getMinutes() {
        return minutes;
    }
}
