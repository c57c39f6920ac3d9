/*
 * Turns an ACTION_VIRTUAL_NOTIFY broadcast into an in-app popup unless another tracked activity is
 * active. It reads the NotifyData extra and logs a pop event keyed by notify_id. It then opens
 * NotificationActivity for type top or VirtualDialogActivity for type bottom, passing the
 * NotifyData on as the data extra. The ActivityStack entries and their isActive results decide
 * whether the popup is suppressed.
 */
package com.valviria.mrfile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valviria.mrfile.activity.NotificationActivity;
import com.valviria.mrfile.activity.RestoreGuideActivity;
import com.valviria.mrfile.activity.TransparentActivity;
import com.valviria.mrfile.activity.VirtualDialogActivity;
import com.valviria.mrfile.util.notify.NotifyData;

import app.core.base.component.ActiveCallback;
import app.plugin.cache.ActivityStack;
import app.core.base.util.EventLogger;

import java.util.List;

public class VirtualNotifyReceiver extends BroadcastReceiver {
	public static final String EXTRA_NOTIFY_DATA = "notify_data";
	public static final String ACTION_VIRTUAL_NOTIFY = "com.91.action.VIRTUAL_NOTIFY";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION_VIRTUAL_NOTIFY)) {
			// If any other tracked activity reports itself active, the method returns before
			// logging or opening anything.
			if (hasOtherActiveActivity()) {
				return;
			}

			try {
				NotifyData notifyData =
						intent.getParcelableExtra(EXTRA_NOTIFY_DATA);
				Intent data = notifyData.intent;
				String notifyType =
						data.getStringExtra("notify_type");
				// A missing notify_id gives -1, which matches no case in reportNotifyPop, so no
				// event is logged.
				int notifyId = data.getIntExtra("notify_id", -1);
				reportNotifyPop(context, notifyType, notifyId);
				Intent turnIntent = null;
				if ("top".equals(notifyType)) {
					turnIntent = new Intent(context, NotificationActivity.class);
				} else if ("bottom".equals(notifyType)) {
					turnIntent = new Intent(context, VirtualDialogActivity.class);
				}
				// For a type other than top or bottom, turnIntent stays null and this call throws.
				// The catch below absorbs the exception, so nothing opens.
				turnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				turnIntent.putExtra("data", notifyData);
				context.startActivity(turnIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void reportNotifyPop(Context context, String notifyType, int notifyId) {
		// Maps each listed notify id to an event name tagged with the notify type. Ids not listed
		// log nothing.
		switch (notifyId) {
			case 2:
				EventLogger.logEvent(context, "junk_notify_500_pop", "type", notifyType);
				break;
			case 3:
				EventLogger.logEvent(context, "speed_up_notify_pop", "type", notifyType);
				break;
			case 14:
				EventLogger.logEvent(context, "deep_clean_notify_pop", "type", notifyType);
				break;
			case 4:
				EventLogger.logEvent(context, "cpu_notify_pop", "type", notifyType);
				break;
			case 15:
				EventLogger.logEvent(context, "download_clean_notify_pop", "type", notifyType);
				break;
			case 7:
				EventLogger.logEvent(context, "wifi_notify_pop", "type", notifyType);
				break;
			case 6:
				EventLogger.logEvent(context, "wechat_notify_pop", "type", notifyType);
				break;
		}
	}

	private boolean hasOtherActiveActivity() {
		List<ActiveCallback> list = ActivityStack.getInstance().getActivities();
		for (final ActiveCallback callback : list) {
			// These three activity types are skipped, so they never block a popup. For example, a
			// NotificationActivity that is still active does not stop a new popup from showing.
			if ((callback instanceof TransparentActivity)
					|| (callback instanceof RestoreGuideActivity)
					|| (callback instanceof NotificationActivity)) {
				continue;
			}
			if (callback.isActive()) {
				return true;
			}
		}
		return false;
	}
}
