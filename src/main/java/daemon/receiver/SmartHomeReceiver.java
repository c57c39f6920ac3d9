/*
 * Forwards theme results from two theme-result actions to every connection as event 21.
 * handleThemeResult reads the type extra and builds a packet that starts with that type and the
 * result code, followed by the strings that type carries. An intent with no extras, or with a type
 * outside 1 to 4, sends nothing.
 */
package daemon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.connection.ConnectionManager;
import app.protocol.PacketWriter;

/**
 * 智能桌面主题的相关动作
 */
public class SmartHomeReceiver extends BroadcastReceiver {

	public final String smartHomeThemeAction = "com.valviria.android.smarthome.manage_theme_result";
	public final String mobRoboThemeAction  = "com.valviria.android.moborobo.home.manage_theme_result";

	// broudcast key, not the theme key
	public final int typeThemeSelected = 1;
	public final int typeThemeDeleted = 2;
	public final int typeThemeRenamed = 3;
	public final int typeThemePath = 4;

	public final int eventIdTheme = 21;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();

			// the mob robo home action is handled in the same manner
			if (smartHomeThemeAction.equals(action)
					|| mobRoboThemeAction.equals(action)) {
				this.handleThemeResult(intent);
			}
		} catch (Exception e) {
		}
	}

	private void handleThemeResult(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// A missing type gives -1, which matches no case, so nothing is sent.
			int type = intent.getIntExtra("type", -1);
			switch (type) {
			case typeThemeSelected: {
				PacketWriter conn = new PacketWriter();
				// A missing result is sent as 0, and a missing themeId is passed on as null.
				int result = intent.getIntExtra("result", 0);
				String themeId = intent.getStringExtra("themeId");

				conn.writeInt(typeThemeSelected);
				conn.writeInt(result);
				conn.writeString(themeId);

				ConnectionManager.getInstance().sendToAll(
						eventIdTheme, conn);
				break;
			}
			case typeThemeDeleted: {
				PacketWriter conn = new PacketWriter();
				int result = intent.getIntExtra("result", 0);
				String themeId = intent.getStringExtra("themeId");

				conn.writeInt(typeThemeDeleted);
				conn.writeInt(result);
				conn.writeString(themeId);

				ConnectionManager.getInstance().sendToAll(
						eventIdTheme, conn);
				break;
			}
			case typeThemeRenamed: {
				PacketWriter conn = new PacketWriter();
				int result = intent.getIntExtra("result", 0);
				String themeId = intent.getStringExtra("themeId");
				String name = intent.getStringExtra("name");
				String enName = intent.getStringExtra("en_name");
				String oldThemeId = intent.getStringExtra("old_themeid");

				// Rename packets carry four strings in this order: the themeId, name, en_name and
				// old_themeid extras.
				conn.writeInt(typeThemeRenamed);
				conn.writeInt(result);
				conn.writeString(themeId);
				conn.writeString(name);
				conn.writeString(enName);
				conn.writeString(oldThemeId);

				ConnectionManager.getInstance().sendToAll(
						eventIdTheme, conn);
				break;
			}
			case typeThemePath: {
				PacketWriter conn = new PacketWriter();
				int result = intent.getIntExtra("result", 0);
				// Path packets carry only the result and the path string, with no theme id.
				String path = intent.getStringExtra("path");

				conn.writeInt(typeThemePath);
				conn.writeInt(result);
				conn.writeString(path);

				ConnectionManager.getInstance().sendToAll(
						eventIdTheme, conn);
				break;
			}
			}
		}
	}

}
