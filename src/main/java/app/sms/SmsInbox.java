package app.sms;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import app.sync.current.SmsRecord;

/**
 * The phone's SMS inbox (content://sms/inbox), which only the default SMS app may write to.
 */
public class SmsInbox {
    public static final Uri INBOX_URI = Uri.parse("content://sms/inbox");

    public Context context;

    public SmsInbox(Context context) {
        this.context = context;
    }

    public Uri add(SmsRecord record) {
        ContentValues values = new ContentValues();
        values.put("address", record.address);
        values.put("body", record.body);
        values.put("date", record.date);
        values.put("read", record.read ? 1 : 0);
        values.put("type", record.type);
        return context.getContentResolver().insert(INBOX_URI, values);
    }
}
