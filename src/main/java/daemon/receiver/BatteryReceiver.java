/*
 * Turns battery-change broadcasts into a percentage and a charge-time estimate, and sends both to
 * every connection as event 14. Fields keep the last level and the time it was reached. Each rise
 * yields a milliseconds-per-percent speed, which is stored through AppDataStore so that a later
 * first broadcast can report an estimate at once. reportRemainingTime reads the level field, so it
 * runs only after level is set.
 */
package daemon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.connection.ConnectionManager;
import app.data.AppDataStore;
import app.protocol.PacketWriter;

public class BatteryReceiver extends BroadcastReceiver {

	public int lastLevel;
	public int level = 0;
	public long lastTimeMillis;
	public boolean firstRun = true;
	public boolean pendingCorrection = false;
	public int startLevel;

	public int getLevel() {
		return level;
	}
	
	/**
	 * 充电状态发生变化
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				int newLevel = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				// Raw values above the scale are cut by ten, so 1000 on scale 100 becomes 100;
				// after that, 45 on scale 200 gives 22.
				if (newLevel > scale) {
					newLevel = newLevel / 10;
				}
				level = 100 * newLevel / scale;

				if (startLevel == 0) {
					startLevel =  level;
				}
				
				// stored charging speed: milliseconds per percent
				String batterySpeedString = AppDataStore
						.getBatterySpeed(context);
				long batterySpeed = 0;
				if (batterySpeedString != null
						&& !batterySpeedString.equals("")) {
					batterySpeed = Long.parseLong(batterySpeedString);
				}

				// On the first broadcast nothing has been timed yet, so the stored speed is
				// reported, or -1 when none is stored.
				if (firstRun) {
					if (batterySpeed != 0) {
						reportRemainingTime(batterySpeed);
					} else {
						reportRemainingTime(-1);
					}
				} else {
					if ((level > lastLevel) && (lastTimeMillis != 0)) {
						// Only rises are timed: for example, 50 to 52 percent in 120000 ms gives
						// 60000 ms per percent.
						long levelTimeMillis = (System.currentTimeMillis() - lastTimeMillis)
								/ (level - lastLevel);
						if (pendingCorrection) {
							// second pass - average with the stored speed
							pendingCorrection = false;

							if (batterySpeed != 0) {
								// With 40000 stored, (60000 + 40000) / 2 = 50000.
								long newSpeed = (levelTimeMillis + batterySpeed) / 2;
								AppDataStore.setBatterySpeed(context, "" + newSpeed);
								reportRemainingTime(newSpeed);
							} else {
								AppDataStore.setBatterySpeed(context,
										levelTimeMillis + "");
								reportRemainingTime(levelTimeMillis);
							}
						} else {
							AppDataStore.setBatterySpeed(context,
									levelTimeMillis + "");
							reportRemainingTime(levelTimeMillis);
						}
					}
				}

				// remember time and level of this change
				if (firstRun || level != lastLevel) {
					lastTimeMillis = System.currentTimeMillis();
					lastLevel = level;
				}

				// Only the first rise after start is averaged with the stored speed; later rises
				// replace the stored value outright.
				if (firstRun)
					pendingCorrection = true;
				firstRun = false;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 通知手机剩余时间
	 */
	private void  reportRemainingTime(long batterySpeed){
		long remainingTime;
		if (batterySpeed != -1) {
			// Speed is in ms per percent, so this gives seconds: 50000 * (100 - 52) / 1000 = 2400.
			remainingTime = batterySpeed * (100 - level) / 1000;
		} else {
			remainingTime = -1;
		}
		
		PacketWriter data = new PacketWriter();
		
		data.writeInt(1); // remaining time
		
		data.writeInt(level);
		data.writeLong(remainingTime);
		
		ConnectionManager.getInstance().sendToAll(14, data);
	}
	
}
