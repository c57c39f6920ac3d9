/*
 * Carries one calendar event (ids and flags as Integer, start, end and instance times as Long,
 * text fields, reminders and nested sub-events) and serializes it for the packet protocol. write
 * emits 22 scalar fields in a fixed order, each behind a 0/1 presence byte with the value only
 * when non-null, then the reminders and sub-events lists, each marked absent when null or empty.
 * read walks the same order through readAbsentFlag, builds each Reminder itself from a leading
 * count, and hands the sub-events block to the subEvents list.
 */
package calendar.model;

import wifi.util.Logger;

import app.protocol.PacketReader;
import app.protocol.PacketWriter;
import app.protocol.Packable;

import model.TypedList;

import java.util.List;

public class Event2 implements Packable {

    /**
     * Starts empty, so write marks reminders absent until some are added, set or read.
     */
    public TypedList<Reminder> reminders = new TypedList<>("calendar.model.Reminder");
    /**
     * Holds Event2 elements like CalendarInfo.events. Starts empty.
     */
    public TypedList<Event2> subEvents = new TypedList<>("calendar.model.Event2");

    /**
     * alarmCount alone starts at 0 rather than null, so a fresh event writes a present alarm count
     * of 0 while the other scalar fields write absent markers.
     */
    public Integer calendarId, allDay, status, visibility, alarmCount = 0, color;

    /**
     * These six are read with readLong where the Integer fields use readInt; moving a field
     * between groups changes which reader call its value needs.
     */
    public Long dtStart, dtEnd, originalInstanceTime, lastDate, instanceStart, instanceEnd;

    public String title, rrule, eventTimezone, description, location, category, originalEvent, exdate, attendee, organizer;

    @Override
    public Integer getTypeCode() {
        // Returns the same 0 as CalendarInfo and Reminder.
        return 0;
    }

    // A zero marker means the following value is absent.
    private Boolean readAbsentFlag(PacketReader reader) {
         // Any nonzero marker counts as present, not only 1.
         char flag = reader.readChar();
         if (flag == 0) {
             return true;
         }
         return false;
    }

    @Override
    public void read(PacketReader reader) {
        // Fields are read in exactly write's order, each after its presence marker. A field whose
        // marker is zero keeps its current value, which is null (alarmCount: 0) for a fresh object.
        if (!readAbsentFlag(reader)) calendarId = reader.readInt();
        if (!readAbsentFlag(reader)) allDay = reader.readInt();
        if (!readAbsentFlag(reader)) title = reader.readString();
        if (!readAbsentFlag(reader)) rrule = reader.readString();
        if (!readAbsentFlag(reader)) eventTimezone = reader.readString();
        if (!readAbsentFlag(reader)) dtStart = reader.readLong();
        if (!readAbsentFlag(reader)) dtEnd = reader.readLong();
        if (!readAbsentFlag(reader)) status = reader.readInt();
        if (!readAbsentFlag(reader)) visibility = reader.readInt();
        if (!readAbsentFlag(reader)) description = reader.readString();
        // Replaced only when present, so an absent marker leaves the default 0 in place.
        if (!readAbsentFlag(reader)) {
            alarmCount = reader.readInt();
        }
        if (!readAbsentFlag(reader)) location = reader.readString();
        if (!readAbsentFlag(reader)) category = reader.readString();
        if (!readAbsentFlag(reader)) originalEvent = reader.readString();
        if (!readAbsentFlag(reader)) originalInstanceTime = reader.readLong();
        if (!readAbsentFlag(reader)) lastDate = reader.readLong();
        if (!readAbsentFlag(reader)) instanceStart = reader.readLong();
        if (!readAbsentFlag(reader)) instanceEnd = reader.readLong();
        if (!readAbsentFlag(reader)) exdate = reader.readString();
        if (!readAbsentFlag(reader)) color = reader.readInt();
        if (!readAbsentFlag(reader)) attendee = reader.readString();
        if (!readAbsentFlag(reader)) organizer = reader.readString();
        // The reminders block is a count followed by that many Reminder records of four ints each,
        // appended to the current reminders list.
        if (!readAbsentFlag(reader)) {
            // A count of 0 or below adds nothing, since the loop body never runs.
            int count = reader.readInt();
            for (int i = 0; i < count; i++) {
                Reminder reminder = new Reminder();
                // A reminder that throws is logged and the read stops, since the reader position
                // is no longer known.
                try {
                    reminder.read(reader);
                    reminders.add(reminder);
                } catch (Exception e) {
                    Logger.error(e.getMessage(), "");
                    // Rethrown as IllegalStateException with the cause attached, so callers see
                    // one unchecked type whatever Reminder.read threw.
                    throw new IllegalStateException(e.getMessage(), e);
                }
            }
        }
        // Parsed by the list into the existing subEvents; an absent marker leaves it as it was,
        // empty for a fresh object.
        if (!readAbsentFlag(reader)) subEvents.read(reader);
    }

    @Override
    public void write(PacketWriter writer) {
        // Must match read marker for marker. Example: an event with only title set writes 0, 0, 1
        // and the title, then 0 for each later scalar except alarmCount (1 then 0), then 0 and 0
        // for the two empty lists.
        if (calendarId == null) writer.write((byte) 0);
        else {
            writer.write((byte)1);
            writer.write(calendarId);
        }
        if (allDay == null) writer.write((byte) 0);
        else {
            writer.write((byte)1);
            writer.write(allDay);
        }
        if (title == null) writer.write((byte) 0);
        else {
            writer.write((byte)1);
            writer.write(title);
        }
        if (rrule == null) writer.write((byte) 0);
        else {
            writer.write((byte)1);
            writer.write(rrule);
        }
        if (eventTimezone == null) writer.write((byte) 0);
        else {
            writer.write((byte)1);
            writer.write(eventTimezone);
        }
        if (dtStart == null) writer.write((byte) 0);
        else {
            writer.write((byte)1);
            writer.write(dtStart);
        }
        if (dtEnd == null) writer.write((byte) 0);
        else {
            writer.write((byte)1);
            writer.write(dtEnd);
        }
        if (status == null) writer.write((byte) 0);
        else {
            writer.write((byte)1);
            writer.write(status);
        }
        if (visibility == null) writer.write((byte) 0);
        else {
            writer.write((byte)1);
            writer.write(visibility);
        }
        if (description == null) writer.write((byte) 0);
        else {
            writer.write((byte)1);
            writer.write(description);
        }
        if (alarmCount == null) writer.write((byte) 0);
        else {
            writer.write((byte)1);
            writer.write(alarmCount);
        }
        if (location == null) writer.write((byte) 0);
        else {
            writer.write((byte)1);
            writer.write(location);
        }
        if (category == null) writer.write((byte) 0);
        else {
            writer.write((byte) 1);
            writer.write(category);
        }
        if (originalEvent == null) writer.write((byte) 0);
        else {
            writer.write((byte) 1);
            writer.write(originalEvent);
        }
        if (originalInstanceTime == null) writer.write((byte) 0);
        else {
            writer.write((byte) 1);
            writer.write(originalInstanceTime);
        }
        if (lastDate == null) writer.write((byte) 0);
        else {
            writer.write((byte) 1);
            writer.write(lastDate);
        }
        if (instanceStart == null) writer.write((byte)0);
        else {
            writer.write((byte)1);
            writer.write(instanceStart);
        }
        if (instanceEnd == null) writer.write((byte)0);
        else {
            writer.write((byte)1);
            writer.write(instanceEnd);
        }
        if (exdate == null) writer.write((byte) 0);
        else {
            writer.write((byte) 1);
            writer.write(exdate);
        }
        if (color == null) writer.write((byte) 0);
        else {
            writer.write((byte) 1);
            writer.write(color);
        }
        if (attendee == null) writer.write((byte) 0);
        else {
            writer.write((byte) 1);
            writer.write(attendee);
        }
        if (organizer == null) writer.write((byte) 0);
        else {
            writer.write((byte) 1);
            writer.write(organizer);
        }
        // Null and empty send the same 0 marker; the reader then keeps whatever reminders list it
        // already holds.
        if (reminders == null ||  reminders.size() < 1) writer.write((byte)0);
        else {
            writer.write((byte)1);
            reminders.write(writer);
        }
        if (subEvents == null || subEvents.size() < 1) writer.write((byte)0);
        else {
            writer.write((byte) 1);
            subEvents.write(writer);
        }
    }

    public void setEventTimezone(String eventTimezone) {
        this.eventTimezone = eventTimezone;
    }

    public void setDtStart(Long dtStart) {
        this.dtStart = dtStart;
    }

    public void setAllDay(Integer allDay) {
        this.allDay = allDay;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public TypedList<Reminder> getReminders() {
        return reminders;
    }

    public void setAttendee(String attendee) {
        this.attendee = attendee;
    }

    public Long getDtEnd() {
        return dtEnd;
    }

    public void setExdate(String exdate) {
        this.exdate = exdate;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Unboxes alarmCount, which is non-null unless the public field was assigned null directly.
     */
    public int getAlarmCount() {
        return alarmCount;
    }

    public String getOrganizer() {
        return organizer;
    }


    public Integer getVisibility() {
        return visibility;
    }

    public Integer getAllDay() {
        return allDay;
    }

    public Long getInstanceStart() {
        return instanceStart;
    }

    public Long getInstanceEnd() {
        return instanceEnd;
    }

    public Long getLastDate() {
        return lastDate;
    }

    public String getOriginalEvent() {
        return originalEvent;
    }

    public Long getOriginalInstanceTime() {
        return originalInstanceTime;
    }

    public String getAttendee() {
        return attendee;
    }

    public String getDescription() {
        return description;
    }

    public String getExdate() {
        return exdate;
    }

    public String getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    public Integer getColor() {
        return color;
    }

    public void setDtEnd(Long dtEnd) {
        this.dtEnd = dtEnd;
    }

    public void setVisibility(Integer visibility) {
        this.visibility = visibility;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public void setOriginalEvent(String originalEvent) {
        this.originalEvent = originalEvent;
    }

    public String getEventTimezone() {
        return eventTimezone;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getDtStart() {
        return dtStart;
    }

    public String getCategory() {
        return category;
    }

    public String getRrule() {
        return rrule;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * write treats a null list here like an empty one and sends an absent marker.
     */
    public void setReminders(TypedList<Reminder> reminders) {
        this.reminders = reminders;
    }

    public void setInstanceStart(Long instanceStart) {
        this.instanceStart = instanceStart;
    }

    public void setInstanceEnd(Long instanceEnd) {
        this.instanceEnd = instanceEnd;
    }

    public void setLastDate(Long lastDate) {
        this.lastDate = lastDate;
    }

    public void setOriginalInstanceTime(Long originalInstanceTime) {
        this.originalInstanceTime = originalInstanceTime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    /**
     * Unboxes calendarId, which starts null, so it needs a value from setCalendarId or from a read
     * that carried it before this is called.
     */
    public int getCalendarId() {
        return calendarId;
    }

    /**
     * Returns the live subEvents list typed as List, so changes made through it appear in the next
     * write.
     */
    public List<Event2> getSubEvents() {
        return subEvents;
    }

    /**
     * write treats a null list here like an empty one.
     */
    public void setSubEvents(TypedList<Event2> subEvents) {
        this.subEvents = subEvents;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCalendarId(int calendarId) {
        this.calendarId = calendarId;
    }
}
