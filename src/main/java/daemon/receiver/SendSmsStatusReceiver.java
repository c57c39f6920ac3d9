/*
 * Relays the outcome of a sent SMS, tagged with its sms_id, as a new broadcast carrying the
 * success flag and the connection id, unless SmsSendTracker takes over a failed send.
 */
package daemon.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.sms.SmsSendTracker;

public class SendSmsStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if ("91PCSuite.SEND_SMS_RESULT".equals(action)) {
				int smsId = intent.getIntExtra("sms_id", 0);
				int connectionId = intent.getIntExtra("connectionId", -1);
				// A missing sms_id defaults to 0 and is ignored; a missing connectionId is passed
				// on as -1.
				if (smsId > 0) {
					// This is the result code set by the sender of this broadcast; only RESULT_OK
					// counts as success.
					int resultCode = this.getResultCode();
					boolean success = (resultCode == Activity.RESULT_OK);
					// on failure the tracker may take over; then no result is reported
					if (!success) {
						if (SmsSendTracker.getInstance(context).handleFailure(
								smsId)) {
							return;
						}
					}
					Intent resultIntent = new Intent(
							"91PCSuite.SEND_SMS_RESULT_LONGCONNECTION");
					resultIntent.putExtra("sms_id", smsId);
					resultIntent.putExtra("success", success);
					resultIntent.putExtra("connectionId", connectionId);
					context.sendBroadcast(resultIntent);
				}
			}
		} catch (Exception e) {
		}
	}
}
