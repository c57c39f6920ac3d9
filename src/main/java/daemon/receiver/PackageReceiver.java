/*
 * Reports package install, add, replace, remove, change, restart and data-clear broadcasts to
 * every connection as type codes 1 to 7, together with the package name. onReceive saves the
 * context and takes the name from the intent's data URI before handlePackageAction dispatches.
 * Added, replaced, removed and changed events also refresh the app list.
 */
package daemon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.connection.ConnectionManager;
import app.data.AppListRefresher;
import app.protocol.PacketWriter;
import wifi.util.Logger;

public class PackageReceiver extends BroadcastReceiver {
	public final int packageEventId = 213;
	public final int packageEventAltId = 12;
	public Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Saved first because handlePackageAction uses this field for AppListRefresher; a
			// direct call made before any onReceive finds it null.
			this.context = context;
			String action = intent.getAction();
			String data = intent.getData().getSchemeSpecificPart();
			Logger.info("PackageReceiver Info", "packagename " + data + " action " + action);
			
			handlePackageAction(action, data);
		} catch (Exception e) {
		}
	}

	/**
	 * Actions outside the seven listed send nothing and refresh nothing.
	 */
	public void handlePackageAction(String action, String data) {
		if (action.equals(Intent.ACTION_PACKAGE_INSTALL)) {
			reportPackageEvent(1, data);
		} else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			reportPackageEvent(2, data);
			new AppListRefresher(context).refresh();
		} else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
			reportPackageEvent(3, data);
			new AppListRefresher(context).refresh();
		} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			reportPackageEvent(4, data);
			new AppListRefresher(context).refresh();
		} else if (action.equals(Intent.ACTION_PACKAGE_CHANGED)) {
			reportPackageEvent(5, data);
			new AppListRefresher(context).refresh();
		} else if (action.equals(Intent.ACTION_PACKAGE_RESTARTED)) {
			reportPackageEvent(6, data);
		} else if (action.equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {
			reportPackageEvent(7, data);
		}
	}

	private void reportPackageEvent(int type, String data) {
		PacketWriter cmd = new PacketWriter();
		cmd.writeInt(type);
		cmd.writeString(data);
		// The same packet is sent under both event ids, 213 first and then 12.
		ConnectionManager.getInstance().sendToAll(
				packageEventId, cmd);
		ConnectionManager.getInstance().sendToAll(packageEventAltId,
				cmd);
	}
}
