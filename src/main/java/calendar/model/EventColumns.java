/*
 * Names database columns for event data as string constants; interface fields are implicitly
 * public, static and final, so they are shared read-only values.
 */
package calendar.model;

public interface EventColumns {

    String idColumn = "_id";
    String titleColumn = "title";
    String rruleColumn = "rrule";
    String allDayColumn = "allDay";
    String calendarIdColumn = "calendar_id";
    String dtStartColumn = "dtstart";
    String syncIdColumn = "_sync_id";
    String eventTimezoneColumn = "eventTimezone";
    String descriptionColumn = "description";
    String eventLocationColumn = "eventLocation";
    String hasAlarmColumn = "hasAlarm";
    String originalEventColumn = "originalEvent";
    String dtEndColumn = "dtend";
    String eventStatusColumn = "eventStatus";
    String originalInstanceTimeColumn = "originalInstanceTime";
    String lastDateColumn = "lastDate";
    String transparencyColumn = "transparency";
    String visibilityColumn = "visibility";
    String durationColumn = "duration";
    /**
     * Same string as eventStatusColumn; each of the three Alt names repeats an earlier value, so
     * either constant selects the same column.
     */
    String eventStatusAltColumn = "eventStatus";
    String originalEventAltColumn = "originalEvent";
    String originalInstanceTimeAltColumn = "originalInstanceTime";
    String categoryColumn = "category";
    String exdateColumn = "exdate";
}
