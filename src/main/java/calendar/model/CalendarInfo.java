/*
 * Holds one calendar's account, naming, time-zone, revision, flags, position and URL fields plus
 * its events, and converts them to and from the packet format. write emits each field in a fixed
 * order behind a 0/1 presence byte, with the value only when it is non-null, and ends with the
 * event list, which is marked absent when null or empty. read must consume exactly that order.
 */
package calendar.model;

import model.TypedList;

import app.protocol.PacketReader;
import app.protocol.PacketWriter;
import app.protocol.Packable;

public class CalendarInfo implements Packable {

    /**
     * All boxed so that null can mean "not set"; write sends a lone 0 marker for a null instead of
     * a value.
     */
    public Integer accountId, revision, flags, position;
    public String name, displayName, timeZone, url;
    /**
     * Starts as an empty list typed by the class-name string, so a fresh object writes an absent
     * marker for its events rather than failing on null.
     */
    public TypedList<Event2> events = new TypedList<>("calendar.model.Event2");

    public void setEvents(TypedList<Event2> events) {
        this.events = events;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public TypedList<Event2> getEvents() {
        return events;
    }

    public Integer getRevision() {
        return revision;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Integer getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setRevision(Integer revision) {
        this.revision = revision;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getFlags() {
        return flags;
    }

    @Override
    public Integer getTypeCode() {
        // Returns the same 0 as Event2 and Reminder.
        return 0;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFlags(Integer flags) {
        this.flags = flags;
    }

    // Reads what write wrote: each field after its 0/1 presence byte; an absent one keeps its value.
    @Override
    public void read(PacketReader reader) {
        if (reader.readChar() != 0) accountId = reader.readInt();
        if (reader.readChar() != 0) name = reader.readString();
        if (reader.readChar() != 0) displayName = reader.readString();
        if (reader.readChar() != 0) timeZone = reader.readString();
        if (reader.readChar() != 0) revision = reader.readInt();
        if (reader.readChar() != 0) flags = reader.readInt();
        if (reader.readChar() != 0) position = reader.readInt();
        if (reader.readChar() != 0) url = reader.readString();
        // Fills the list already held in events; on a 0 marker that list stays as it was, which is
        // empty for a fresh object.
        if (reader.readChar() != 0) events.read(reader);
    }

    @Override
    public void write(PacketWriter writer) {
        // Each block writes a byte marker, then the value if present; moving or dropping a block
        // shifts every later field for the reader.
        if (accountId == null) writer.write((byte)0);
        else  {
            writer.write((byte) 1);
            writer.write(accountId);
        }
        if (name == null) writer.write((byte) 0);
        else {
            writer.write((byte) 1);
            writer.write(name);
        }
        if (displayName == null) writer.write((byte) 0);
        else {
            writer.write((byte) 1);
            writer.write(displayName);
        }
        if (timeZone == null) writer.write((byte) 0);
        else {
            writer.write((byte)1);
            writer.write(timeZone);
        }
        if (revision == null)  writer.write((byte)0);
        else {
            writer.write((byte)1);
            writer.write(revision);
        }
        if (flags == null) writer.write((byte)0);
        else {
            writer.write((byte)1);
            writer.write(flags);
        }
        if (position == null) writer.write((byte)0);
        else {
            writer.write((byte)1);
            writer.write(position);
        }
        if (url == null) writer.write((byte) 0);
        else{
            writer.write((byte)1);
            writer.write(url);
        }
        // Null and empty both produce the same 0 marker, so a reader cannot tell them apart and
        // keeps its own list either way.
        if (events == null || events.size() < 1) writer.write((byte)0);
        else {
            writer.write((byte) 1);
            events.write(writer);
        }
    }
}
