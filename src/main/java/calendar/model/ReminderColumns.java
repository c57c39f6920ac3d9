/*
 * Column names and method codes for reminder rows, kept as interface constants.
 */
package calendar.model;

public interface ReminderColumns {

    String eventId = "event_id";
    String method = "method";
    String minutes = "minutes";
    int METHOD_ALERT = 1;
    int METHOD_DEFAULT = 0;
    String id = "_id";
}
