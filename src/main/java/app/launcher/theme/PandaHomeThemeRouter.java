package app.launcher.theme;

import app.core.base.util.AppInfo2;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.launcher.CommandContext;
import app.launcher.CommandHandler;
import app.protocol.PacketReader;
import app.protocol.PacketWriter;
import app.util.AndroidVersion;

/**
 * Handler 15. Each sub-command byte from 1 to 11 sends MANAGE_THEME2_ACTION with a "type" extra
 * equal to that byte.
 */
public class PandaHomeThemeRouter implements CommandHandler{
		
	    public static final String PANDAHOME2_PACKAGE = "com.valviria.android.pandahome2";
	    public static final String PANDAHOME2_LAUNCHER = "com.valviria.android.launcher.Launcher";
	    public static final String MANAGE_THEME2_ACTION = "com.valviria.android.pandahome.manage_theme2";
	    
	    public static final byte COMMAND_THEME_ID_1 = 1;
		public static final byte COMMAND_THEME_ID_2 = 2;
		public static final byte COMMAND_PATH_3 = 3;
		public static final byte COMMAND_PATH_4 = 4;
		public static final byte COMMAND_PATH_5 = 5;
		public static final byte COMMAND_TYPE_6 = 6;
		public static final byte COMMAND_PATH_7 = 7;
		public static final byte COMMAND_THEME_ID_8 = 8;
		public static final byte COMMAND_THEME_ID_9 = 9;
		public static final byte COMMAND_PATH_10 = 10;
		public static final byte COMMAND_STARTUP_11 = 11;
		
		public Context context;
		public String packageName;
		
		public PandaHomeThemeRouter(Context mContext){
			context = mContext;
			// The host package name is read once here and compared on every broadcast.
			packageName = context.getPackageName();
		}

		/**
		 * start panda launcher
		 */
		private void startPandaLauncher() {

			try {

				int sdk = Integer.parseInt(android.os.Build.VERSION.SDK);

				// Build.VERSION.SDK is a string, so it is parsed here. A parse failure or a
				// failure to start the component is printed and swallowed.
				if (sdk > 14) {
					if (!AppInfo2.isPackageRunning(PANDAHOME2_PACKAGE,
							context)) {

						AppInfo2.startComponent(new ComponentName(
								PANDAHOME2_PACKAGE, PANDAHOME2_LAUNCHER),
								context);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * broadcast the theme id read from the packet as type 2
		 * 
		 * @param reader
		 * @param writer
		 */
		private void forwardThemeIdTwo(PacketReader reader,
				PacketWriter writer) {
			String theme = reader.readString();
			sendThemeBroadcast(2, "themeId", theme);
			writer.writeInt(1);
		}
		
		/**
		 * broadcast the theme id read from the packet as type 9
		 * 
		 * @param reader
		 * @param writer
		 */
		private void forwardThemeIdNine(PacketReader reader,
				PacketWriter writer) {
			String theme = reader.readString();
			sendThemeBroadcast(9, "themeId", theme);
			writer.writeInt(1);
		}
		
		/**
		 * broadcast the path read from the packet as type 7
		 * 
		 * @param reader
		 * @param writer
		 */
		private void forwardPathSeven(PacketReader reader,
				PacketWriter writer) {
			String path = reader.readString();
			sendThemeBroadcast(7, "path", path);
			writer.writeInt(1);
		}

		/**
		 * broadcast the path read from the packet as type 10
		 * 
		 * @param reader
		 * @param writer
		 */
		private void forwardPathTen(PacketReader reader,
				PacketWriter writer) {
			String path = reader.readString();
			sendThemeBroadcast(10, "path", path);
			writer.writeInt(1);
		}
		
		/**
		 * broadcast the theme id read from the packet as type 8
		 * 
		 * @param reader
		 * @param writer
		 */
		private void forwardThemeIdEight(PacketReader reader,
				PacketWriter writer) {
			String themeId = reader.readString();
			sendThemeBroadcast(8, "themeId", themeId);
			writer.writeInt(1);
		}

		/**
		 * broadcast the path read from the packet as type 5
		 * 
		 * @param reader
		 * @param writer
		 */
		private void forwardPathFive (PacketReader reader,
				PacketWriter writer) {
			String path = reader.readString();
			sendThemeBroadcast(5, "path", path);
			writer.writeInt(1);
		}

		/**
		 * broadcast type 6 without extras
		 * 
		 * @param reader
		 * @param writer
		 */
		private void forwardTypeSix(PacketReader reader,
				PacketWriter writer) {
			// This builds its intent directly, so type 6 gets neither the stopped-package flag nor
			// the package routing in sendThemeBroadcast. Nothing is read from the packet.
			Intent intent = new Intent(MANAGE_THEME2_ACTION);
			intent.putExtra("type", 6);
			context.sendBroadcast(intent);
			writer.writeInt(1);
		}
		
		/**
		 * broadcast the theme id read from the packet as type 1
		 * 
		 * @param reader
		 * @param writer
		 */
		private void forwardThemeIdOne(PacketReader reader,
				PacketWriter writer) {
			String theme = reader.readString();
			sendThemeBroadcast(1, "themeId", theme);
			writer.writeInt(1);
		}

		/**
		 * broadcast the path read from the packet as type 3
		 * 
		 * @param reader
		 * @param writer
		 */
		private void forwardPathThree(PacketReader reader,
				PacketWriter writer) {
			String path = reader.readString();
			sendThemeBroadcast(3, "path", path);
			writer.writeInt(1);
		}
		
		/**
		 * broadcast type 11 without extras
		 * 
		 * @param writer
		 */
		private void startLauncher(PacketWriter writer) {
			// Null key and value make sendThemeBroadcast send only the type extra.
			sendThemeBroadcast(11, null, null);
			writer.writeInt(1);

		}

		// set theme to PANDAHOME2
		@SuppressLint("NewApi")
		private void sendThemeBroadcast(int type, String key, String value) {
			Intent intent = new Intent(MANAGE_THEME2_ACTION);
			int sdk = AndroidVersion.getSdkInt();

			// Only when this app runs as com.macrobile.daemon is the intent passed to applyPackage
			// with the freemobiledesktop package.
			if (packageName.equals("com.macrobile.daemon")) {
				AppInfo2.applyPackage(intent, "com.valviria.android.freemobiledesktop");
			}

			// The extra is added only when both key and value are non-null. A null string read
			// from the packet therefore sends the type alone.
			if (key != null && value != null) {
				intent.putExtra(key, value);
			}

			intent.putExtra("type", type);

			// 32 is Intent.FLAG_INCLUDE_STOPPED_PACKAGES, which exists from API 12. setFlags
			// replaces every flag already on the intent.
			if (sdk >= 0xc) {
				intent.setFlags(32);
			}

			// When the host is com.valviria.mrfile, the broadcast is limited to the pandahome2
			// package.
			if ("com.valviria.mrfile".equals(context.getPackageName())) {
				intent.setPackage(PANDAHOME2_PACKAGE);
			}
			context.sendBroadcast(intent);
		}

		/**
		 * broadcast the path read from the packet as type 4
		 * 
		 * @param reader
		 * @param writer
		 */
		private void forwardPathFour(PacketReader reader, PacketWriter writer) {
			String path = reader.readString();
			sendThemeBroadcast(4, "path", path);
			writer.writeInt(1);
		}

		@Override
		public int getId() {
			return 15;
		}

		@Override
		public void handle(CommandContext paramCommandContext) {
			PacketReader reader = paramCommandContext.getReader();
			PacketWriter writer = paramCommandContext.getWriter();
			// The cases compare against byte constants. A byte outside 1 to 11 writes no reply.
			switch(reader.readByte()){
			case COMMAND_THEME_ID_1:
                forwardThemeIdOne(reader,writer);
                break;
			case COMMAND_THEME_ID_2:
                forwardThemeIdTwo(reader,writer);
                break;
			case COMMAND_PATH_3:
                forwardPathThree(reader,writer);
                break;
			case COMMAND_PATH_4:
				forwardPathFour(reader,writer);
                break;
			case COMMAND_PATH_5:
				forwardPathFive(reader,writer);
                break;
			case COMMAND_TYPE_6:
				forwardTypeSix(reader,writer);
                break;
			case COMMAND_PATH_7:
				forwardPathSeven(reader,writer);
                break;
			case COMMAND_THEME_ID_8:
				forwardThemeIdEight(reader,writer);
                break;
			case COMMAND_THEME_ID_9:
				forwardThemeIdNine(reader,writer);
                break;
			case COMMAND_PATH_10:
				forwardPathTen(reader,writer);
                break;
			case COMMAND_STARTUP_11:
				// {"type":11}
				startLauncher(writer);
                break;
			}
		}
}
