/*
 * On a self-update notification click, logs the click event and reports it to NotificationHelper.
 * It then starts the activity intent carried in the real_intent extra.
 */
package com.valviria.mrfile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.base.util.EventLogger;
import app.notify.NotificationHelper;

public class UpdateNotifyReceiver extends BroadcastReceiver {

	public static final String ACTION_SELF_UPDATE_NOTIFY_CLICK = "com.91.action.SELF_UPDATE_NOTIFY_CLICK";
	public static final String EXTRA_REAL_INTENT = "real_intent";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION_SELF_UPDATE_NOTIFY_CLICK)) {
			EventLogger.logEvent(context, "update_notify_click");
			try {
				// A reporting failure is caught here, so the wrapped intent is still started
				// afterwards.
				NotificationHelper.reportClicked(context, 5);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Intent realIntent = intent.getParcelableExtra(EXTRA_REAL_INTENT);
			context.startActivity(realIntent);
		}
	}

}
