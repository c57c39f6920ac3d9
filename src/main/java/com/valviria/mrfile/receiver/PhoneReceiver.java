/*
 * For every broadcast except NEW_OUTGOING_CALL, replaces the single static call-state listener
 * with a new one. The new listener prints a line when the call goes idle or off-hook.
 */
package com.valviria.mrfile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneReceiver extends BroadcastReceiver {

	/**
	 * Kept static so the next broadcast can unregister the previous listener rather than stacking
	 * duplicates.
	 */
	private static PhoneStateListener sListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (!intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
				TelephonyManager telephonyMgr = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);

				if (sListener != null) {
					telephonyMgr.listen(sListener, PhoneStateListener.LISTEN_NONE);
				}
				sListener = new PhoneStateListener() {

					@Override
					public void onCallStateChanged(int state, String incomingNumber) {
						super.onCallStateChanged(state, incomingNumber);
						// CALL_STATE_RINGING has no case, so it prints nothing.
						switch (state) {
						case TelephonyManager.CALL_STATE_IDLE:
							System.out.println("挂断");
							break;
						case TelephonyManager.CALL_STATE_OFFHOOK:
							System.out.println("接听");
							break;
						}
					}
				};
				telephonyMgr.listen(sListener, PhoneStateListener.LISTEN_CALL_STATE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
