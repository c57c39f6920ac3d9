/*
 * Turns launcher theme commands into broadcasts for one of two launcher packages. handle reads a
 * command byte: 1 to 4 target the smarthome theme action and 0xb to 0xe the moborobo one. Each of
 * these commands reads one string and broadcasts it under a themeId or path extra, with a type
 * extra of 1 to 4, then replies with the int 1. Any other byte reads nothing further and writes no
 * reply.
 */
package app.launcher.theme;

import app.core.base.util.AppInfo2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.launcher.CommandContext;
import app.launcher.CommandHandler;
import app.protocol.PacketReader;
import app.protocol.PacketWriter;
import app.util.AndroidVersion;

public class SmartHomeThemeRouter implements CommandHandler {

	public static final String MOBOROBO_LAUNCHER_PACKAGE = "com.valviria.android.moborobo.launcher";

	// SmartHome launcher ,start this component if didn't open
	public static final String MOBOROBO_LAUNCHER_CLASS = "com.valviria.android.smarthome.launcher.Launcher";

	public static final String SMARTHOME_PACKAGE = "com.valviria.android.smarthome";

	public static final String SMARTHOME_LAUNCHER = "com.valviria.android.smarthome.launcher.Launcher";

	/**
	 * Built by appending to SMARTHOME_PACKAGE, which gives
	 * com.valviria.android.smarthome.manage_theme; the moborobo action below is spelled out in
	 * full instead.
	 */
	public final String smarthomeThemeAction = SMARTHOME_PACKAGE
			+ ".manage_theme";

	public final String moboroboThemeAction = "com.valviria.android.moborobo.home.manage_theme";

	public SmartHomeThemeRouter(Context con) {
		context = con;
	}

	/**
	 * Values sent in the type extra; the smarthome and moborobo commands share these four types,
	 * and only the action string tells them apart.
	 */
	public final int typeOne = 1;
	public final int typeTwo = 2;
	public final int typeThree = 3;
	public final int typeFour = 4;

	/**
	 * 设置皮肤主题
	 * 
	 * @param reader
	 * @param writer
	 */
	private void applyThemeId(boolean moborobo, PacketReader reader,
			PacketWriter writer) {
		String theme = reader.readString();
		sendThemeBroadcast(moborobo, typeTwo, "themeId", theme);
		writer.writeInt(1);
	}

	/**
	 * 设置皮肤主题
	 * 
	 * @param reader
	 * @param writer
	 */
	private void applyPath(boolean moborobo, PacketReader reader,
			PacketWriter writer) {
		String theme = reader.readString();
		// Sends type 4 under the path key; applyPathType3 differs only in sending type 3.
		sendThemeBroadcast(moborobo, typeFour, "path", theme);
		writer.writeInt(1);
	}

	/**
	 * 设置皮肤主题
	 * 
	 * @param reader
	 * @param writer
	 */
	private void applyPathType3(boolean moborobo, PacketReader reader,
			PacketWriter writer) {
		String theme = reader.readString();
		sendThemeBroadcast(moborobo, typeThree, "path", theme);
		writer.writeInt(1);
	}

	private void sendThemeBroadcast(boolean moborobo, int typeNum, String name,
			String theme) {
		Intent intent = new Intent(moborobo ? moboroboThemeAction
				: smarthomeThemeAction);
		// FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12, so older devices get the broadcast
		// without it; with it, receivers in packages in the stopped state are reached too.
		if (AndroidVersion.getSdkInt() >= 12) {
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		intent.putExtra(name, theme);
		intent.putExtra("type", typeNum);
		context.sendBroadcast(intent);
	}

	/**
	 * 设置皮肤主题
	 * 
	 * @param reader
	 * @param writer
	 */
	private void applyThemeIdDefault(boolean moborobo, PacketReader reader,
			PacketWriter writer) {
		String theme = reader.readString();
		sendThemeBroadcast(moborobo, typeOne, "themeId", theme);
		writer.writeInt(1);
	}

	@Override
	public int getId() {
		// Identifier this handler returns through CommandHandler; the other handlers in this
		// package return 4 and 15.
		return 21;
	}

	/**
	 * The null initializer runs before the constructor body, so the context assigned in the
	 * constructor is kept even though this declaration comes later in the file.
	 */
	public Context context = null;

	@Override
	public void handle(CommandContext paramCommandContext) {
		PacketReader reader = paramCommandContext.getReader();
		PacketWriter writer = paramCommandContext.getWriter();
		// The byte picks both the target launcher and the type: 0xb sends moborobo type 1, 0xc
		// type 2, 0xd type 3 and 0xe type 4, while 1 to 4 send the same types to smarthome.
		byte type = reader.readByte();
		switch (type) {
		case 0xb:
			applyThemeIdDefault(true, reader, writer);
			break;
		case 0xc:
			applyThemeId(true, reader, writer);

			break;
		case 0xd:
			applyPathType3(true, reader, writer);

			break;
		case 0xe:
			applyPath(true, reader, writer);

			break;
		case 1:
			applyThemeIdDefault(false, reader, writer);
			break;
		case 2:
			applyThemeId(false, reader, writer);
			break;
		case 3:
			applyPathType3(false, reader, writer);
			break;
		case 4:
			applyPath(false, reader, writer);
			break;

		// Unknown bytes consume nothing more and leave the writer untouched.
		default:
			break;
		}
	}

	/**
	 * Starts a launcher component when its package is not running, only above API 14: a type below
	 * 10 selects the smarthome launcher and 10 or more the moborobo one, in line with the 1–4 and
	 * 0xb–0xe split in handle. Failures such as a non-numeric SDK string are printed and ignored.
	 */
	private void startLauncher(int type) {

		try {
			int api = Integer.parseInt(android.os.Build.VERSION.SDK);
			if (api > 14) {

				if (type < 10) {
					if (!AppInfo2.isPackageRunning(SMARTHOME_PACKAGE, context)) {
						AppInfo2
								.startComponent(new ComponentName(SMARTHOME_PACKAGE,
										SMARTHOME_LAUNCHER), context);
					}
				} else {
					if (!AppInfo2.isPackageRunning(MOBOROBO_LAUNCHER_PACKAGE, context)) {
						AppInfo2.startComponent(new ComponentName(
								MOBOROBO_LAUNCHER_PACKAGE, MOBOROBO_LAUNCHER_CLASS), context);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Same values as the moborobo case labels in handle, which uses the literals directly.
	 */
	public final int typeEleven = 0xb;
	public final int typeTwelve = 0xc;
	public final int typeThirteen = 0x0d;
	public final int typeFourteen  = 0x0e;
}
