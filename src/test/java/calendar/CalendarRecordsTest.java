package calendar;

import org.junit.Test;

import calendar.model.CalendarInfo;
import calendar.model.Event2;
import calendar.model.Reminder;
import calendar.settings.SettingRecord;

import static model.ModelRecordsTest.filled;
import static model.ModelRecordsTest.roundTrip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The calendar records write every field with its presence marker and read each one back. */
public class CalendarRecordsTest {

    private static Event2 event() throws Exception {
        Event2 event = filled(new Event2());
        event.reminders.add(filled(new Reminder()));
        event.reminders.add(filled(new Reminder()));
        event.subEvents.add(filled(new Event2()));
        return event;
    }

    @Test
    public void reminder() throws Exception {
        roundTrip(filled(new Reminder()), new Reminder());
    }

    @Test
    public void eventWithRemindersAndSubEvents() throws Exception {
        Event2 back = roundTrip(event(), new Event2());
        assertEquals(2, back.getReminders().size());
        assertEquals(1, back.getSubEvents().size());
    }

    @Test
    public void eventWithAbsentFields() throws Exception {
        Event2 back = roundTrip(new Event2(), new Event2());
        assertNull(back.getTitle());
        assertNull(back.getExdate());
        assertEquals(0, back.getAlarmCount());
    }

    @Test
    public void calendarInfoWithEvents() throws Exception {
        CalendarInfo info = filled(new CalendarInfo());
        info.events.add(event());
        roundTrip(info, new CalendarInfo());
    }

    @Test
    public void settingRecord() throws Exception {
        SettingRecord record = filled(new SettingRecord());
        filled(record.setting);
        roundTrip(record, new SettingRecord());
    }
}
