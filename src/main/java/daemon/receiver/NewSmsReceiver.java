/*
 * Copies incoming SMS into the inbox through SmsInbox, but only on API 19 and above and only while
 * this app is the default SMS package; otherwise the broadcast is ignored. Each PDU in the intent
 * becomes one unread record.
 */
package daemon.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import app.sms.SmsAppHelper;
import app.sms.SmsInbox;
import app.sync.current.SmsRecord;
import app.util.AndroidVersion;

/**
 * 接受新的短信
 * */
public class NewSmsReceiver extends BroadcastReceiver {
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}
		if (SMS_RECEIVED_ACTION.compareToIgnoreCase(intent.getAction()) != 0) {// not our action
			return ;
		}
		if(AndroidVersion.getSdkInt() < 19){
			// only handled on API 19 and above
			return ;
		}
		// 判断是否是默认短信包
		if(!context.getPackageName().equals(SmsAppHelper.getDefaultSmsPackage(context)) ){
			return ;
		}
 
		Object[] pdus = (Object[]) intent.getExtras().get("pdus");
		SmsMessage[] messages = new SmsMessage[pdus.length];
		// Each PDU becomes its own message and record, so a message split over several PDUs is
		// stored as several records.
		for (int i = 0; i < pdus.length; i++) {
			messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
		}

		SmsInbox inbox = new SmsInbox(context);
		for (SmsMessage sms : messages)  {
			SmsRecord record = new SmsRecord();
			String body = sms.getDisplayMessageBody();
			record.setBody(body);
			// The date is the time of receipt on this device, not a timestamp read from the
			// message.
			record.setDate(System.currentTimeMillis());
			String address = sms.getDisplayOriginatingAddress();
			record.setAddress(address);
			record.setRead(false);
			record.setType(1);
			inbox.add(record);
		}
		
	}

}
