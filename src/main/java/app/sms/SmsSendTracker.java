package app.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends texts for the PC and keeps each until its result is in: SendSmsStatusReceiver gets the
 * result ("91PCSuite.SEND_SMS_RESULT" with sms_id and connectionId) and hands a failure here, which
 * sends the text again while a retry is left.
 */
public class SmsSendTracker {
    public static final String ACTION_SEND_RESULT = "91PCSuite.SEND_SMS_RESULT";
    public static final int RETRIES = 1;

    private static SmsSendTracker instance;

    public Context context;
    /** sms_id to {connectionId, address, body, retries left}. */
    public final Map<Integer, Object[]> pending = new HashMap<Integer, Object[]>();

    private SmsSendTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SmsSendTracker getInstance(Context context) {
        if (instance == null) {
            instance = new SmsSendTracker(context);
        }
        return instance;
    }

    public synchronized void send(int smsId, int connectionId, String address, String body) {
        pending.put(smsId, new Object[]{connectionId, address, body, RETRIES});
        sendText(smsId);
    }

    /**
     * True when the text was sent again (its result comes later), false when no retry is left.
     */
    public synchronized boolean handleFailure(int smsId) {
        Object[] sms = pending.get(smsId);
        if (sms == null || (Integer) sms[3] <= 0) {
            pending.remove(smsId);
            return false;
        }
        sms[3] = (Integer) sms[3] - 1;
        sendText(smsId);
        return true;
    }

    private void sendText(int smsId) {
        Object[] sms = pending.get(smsId);
        Intent result = new Intent(ACTION_SEND_RESULT).setPackage(context.getPackageName());
        result.putExtra("sms_id", smsId);
        result.putExtra("connectionId", (Integer) sms[0]);
        PendingIntent sent = PendingIntent.getBroadcast(context, smsId, result, PendingIntent.FLAG_UPDATE_CURRENT);
        SmsManager.getDefault().sendTextMessage((String) sms[1], null, (String) sms[2], sent, null);
    }
}
