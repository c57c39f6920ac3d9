/*
 * Handles the ACTION_CONN broadcast by reading its work extra and starting the matching screen.
 * For restore it opens the restore guide and passes the outage flag through. For PC clean it opens
 * the assistance screen, tagged with from_pc_clean. Any other action or work value is ignored.
 */
package com.valviria.mrfile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valviria.mrfile.activity.RestoreGuideActivity;
import com.valviria.mrfile.ui.AssistanceActivity;

import app.data.Paths;

public class ConnReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (Paths.ACTION_CONN.equals(intent.getAction())) {
			String connworks = intent.getStringExtra(Paths.EXTRA_CONN_WORK);
			if (Paths.WORK_RESTORE.equals(connworks)) {
				// restore
				boolean isOturage = intent.getBooleanExtra(Paths.EXTRA_IS_OUTAGE, false);
				Intent restoreintent = new Intent(context, RestoreGuideActivity.class);
				restoreintent.putExtra(Paths.EXTRA_IS_OUTAGE, isOturage);
				// A receiver's context has no activity task of its own, so NEW_TASK is needed to
				// start an activity from here.
				restoreintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(restoreintent);
			} else if (Paths.WORK_PC_CLEAN.equals(connworks)) {
				// pc junk
				Intent restoreintent = new Intent(context, AssistanceActivity.class);
				restoreintent.putExtra("from", "from_pc_clean");
				// CLEAR_TASK together with NEW_TASK drops any activities already in the target
				// task, so the assistance screen starts on its own.
				restoreintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(restoreintent);
			}
		}
	}
}
