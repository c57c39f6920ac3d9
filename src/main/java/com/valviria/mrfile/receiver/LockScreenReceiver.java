/*
 * Watches screen broadcasts while the battery switch is on, and lets toggleScreenPower flip the
 * stored screen-off setting and then wait for the screen to come back on. The static semaphore
 * links the two: onReceive releases a permit on SCREEN_ON, and toggleScreenPower drains old
 * permits before it waits. Once serviceConnection binds IBatteryService, message 0 goes to
 * MessageHandler, which finds the foreground package and passes it to setStartKillApps. In this
 * class, context is assigned only in onReceive, so the other methods need onReceive to have run
 * first or the public field to be set.
 */
package com.valviria.mrfile.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;

import com.valviria.mrfile.aidlserver.IBatteryService;

import app.util.AndroidVersion;
import app.data.AppDataStore;
import app.util.Analytics;
import base.util.common.TaskConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class LockScreenReceiver extends BroadcastReceiver {

	public Context context = null;

	/**
	 * Starts with zero permits. Each SCREEN_ON broadcast adds one, and so does any exception in
	 * onReceive; toggleScreenPower consumes them.
	 */
	public static Semaphore screenOnSignal = new Semaphore(0);

	public MessageHandler messageHandler = new MessageHandler();

	public IBatteryService batteryService = null;

	/**
	 * While this is true, SCREEN_OFF broadcasts return at once. The catch in onReceive resets it
	 * to false.
	 */
	public static boolean screenOffByUser = false;

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		try {
			this.context = arg0;
			// Below API 16, or with the battery switch off, the broadcast is ignored, so no
			// screen-on permit is released.
			if (AndroidVersion.getSdkInt() < 16) {
				return;
			}
			if (!AppDataStore.isBatterySwitch(context)) {
				return;
			}
			String str = "onReceive " + arg1.getAction();
			if (arg1.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				try {
					if (screenOffByUser)
						return;
				} catch (Exception e) {
					String str1 = e.toString();
				}

			} else if (arg1.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				screenOnSignal.release();
			}
		} catch (Exception e) {
			// On any failure the flag is cleared and a permit is released, so a waiting
			// toggleScreenPower call returns true instead of sitting out its timeout.
			String str2 = e.toString();
			screenOffByUser = false;
			screenOnSignal.release();
		}

	}

	@SuppressLint("NewApi")
	public boolean toggleScreenPower() {
		String str;
		try {

			// 清空之前残留的亮屏信号
			while (screenOnSignal.tryAcquire()) {
			}

			// Inverts the stored screen-off setting: true becomes false, and false becomes true.
			boolean b = AppDataStore.isBatteryScreenOff(context);
			str = "screenoffbyuser:" + b;
			if (b) {
				AppDataStore.setBatteryScreenOff(context, false);

			} else {
				AppDataStore.setBatteryScreenOff(context, true);

			}

			// Blocks the calling thread for up to 45 seconds. It returns true as soon as a
			// SCREEN_ON permit arrives; otherwise it falls back to PowerManager.isScreenOn.
			if (screenOnSignal.tryAcquire(45, TimeUnit.SECONDS)) {
				// 等待期间屏幕被点亮
				return true;
			} else {
				// 检查屏幕状态
				PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				return powerManager.isScreenOn();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when an exception was thrown, for example when context is still null.
		return false;
	}

	/**
	 * With no bound service, only an analytics event is recorded. Otherwise message 0 asks the
	 * handler to report the foreground package.
	 */
	private void requestBatteryService() {
		try {
			if (batteryService == null) {
				Analytics.getInstance().trackEvent(context, 210010);
			} else {
				postMessage(0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void postMessage(int message, int param) {
		Message msg = new Message();
		msg.what = message;
		msg.arg1 = param;
		messageHandler.sendMessage(msg);
	}

	/**
	 * 是否允许锁屏清理
	 *
	 * @return true允许清理，false不允许清理
	 */
	public boolean isLockScreenAllowed() {
		// Cleaning is allowed whenever the battery switch is off; otherwise the answer follows
		// TaskConfig's enabled state.
		if (!AppDataStore.isBatterySwitch(context)) {
			return true;
		}
		if (TaskConfig.getInstance().isEnabled(context)) {
			return true;
		} else {
			return false;
		}
	}

	public final ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName compname, IBinder service) {
			// Wraps the binder in the AIDL proxy, then posts message 0 so the foreground package
			// is reported at once.
			batteryService = IBatteryService.Stub.asInterface(service);
			postMessage(0, 0);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}
	};

	/**
	 * Message 0 reports the foreground package to the battery service, message 1 starts
	 * TaskConfig, and any other code is ignored. The no-argument Handler constructor ties it to
	 * the looper of the thread that creates the receiver.
	 */
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				try {
					ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
					String packageName = null;
					String str1;
					// Above API 19 the package comes from running processes; at API 19 and below
					// it comes from the top running task.
					if (AndroidVersion.getSdkInt() > 19) {
						packageName = getForegroundPackage(am);

					} else {
						packageName = getTopTaskPackage(am);
					}

					str1 = "The first activity packageName:" + packageName;

					if (batteryService != null) {
						// packageName is null when no foreground process or task was found, and it
						// is passed on as null.
						batteryService.setStartKillApps(packageName);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				TaskConfig.getInstance().start(context);
				break;
			default:
				break;
			}

		}
	}

	/*
	 * 通过RunningAppProcessInfo获取前台应用
	 */
	public String getForegroundPackage(ActivityManager am) {
		List<String> resultList = new ArrayList<String>();
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// Every package of every foreground-importance process is collected, and the first one is
		// returned. An empty list gives null.
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				resultList.addAll(Arrays.asList(info.pkgList));
			}
		}
		if (resultList.size() > 0) {
			return resultList.get(0);
		}
		return null;
	}

	/*
	 * 通过RunningTaskInfo获取前台应用
	 */
	public String getTopTaskPackage(ActivityManager am) {
		String packageName = null;
		// At most one task is requested, so the loop yields the top activity's package of the most
		// recent task, or null if the list is empty.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		for (ActivityManager.RunningTaskInfo info : taskInfo) {
			packageName = info.topActivity.getPackageName();
		}
		return packageName;
	}

}
