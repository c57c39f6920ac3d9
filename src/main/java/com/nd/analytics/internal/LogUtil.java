/*
 * Sends error logs to Logcat while enable is set and discards debug-level calls. logSwitch turns
 * enable on when a marker file for the current day exists on mounted external storage.
 */
package com.nd.analytics.internal;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class LogUtil {
	
	public static boolean enable = true;
	
	public static void logSwitch() {
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		long current = System.currentTimeMillis();
		// Rounds down to a whole number of days in milliseconds. For example, 172,800,123 gives
		// 172,800,000, and with its zeros removed the marker file is named "1728".
		long today = current - current % 86400000L;
		File path = new File(Environment.getExternalStorageDirectory(), String.valueOf(today).replace("0", ""));
		boolean exist = path.exists();
		if (exist) {
			enable = true;
		}
	}
	
	/** 普通日志不输出 */
	public static void log(String tag, String msg) {
	}
	
	public static void loge(String tag, String msg) {
		if (enable) {
			Log.e(tag, msg==null?"":msg);
		}
	}
	
}
