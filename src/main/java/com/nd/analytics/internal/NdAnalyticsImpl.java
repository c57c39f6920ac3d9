/*
 * Runs analytics work on one background HandlerThread. The public post methods build entities on
 * the calling thread and queue Runnable tasks. Each task writes its entity to NdBufferData, then
 * uses NdPreferenceFile's upload mode and timers to decide whether to send the buffer through
 * NetChannel. Startup reporting sends an NdStartupAction first and may follow it with a buffer
 * upload, or buffers a Login row when it cannot report. In this class the day fields are used only
 * by IntervalStartupTask on the handler thread, and the tasks dereference Constant.appContext, so
 * it has to be set before they run.
 */
package com.nd.analytics.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.nd.analytics.CustomParamBuilder;
import com.nd.analytics.internal.entity.Event;
import com.nd.analytics.internal.entity.EventAcc;
import com.nd.analytics.internal.entity.Login;
import com.nd.analytics.internal.entity.Session;
import com.nd.analytics.internal.protocol.NdStartupAction;
import com.nd.analytics.internal.protocol.NdUploadBufferDataAction;
import com.nd.analytics.internal.protocol.NetChannel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计功能的实现类。
 *
 */
public final class NdAnalyticsImpl {
		
	/* 数据处理 Handler */
	public Handler mHandler;
	
	/* 异常捕捉 */
	public ExceptionHooker mHooker;
	
	public SessionRelayer mSessionRelayer;
	
	/**
	 * Both fields hold local-midnight milliseconds from dayMillisecond, with -1 meaning none yet.
	 * They live only in this object, so a new instance starts over.
	 */
	public long latestStartupSuccessDay = -1;  // 最近一次启动成功日期
	public long firstFailStartupDay = -1;  // 最近一次初次启动失败日期
	
	/**
	 * The looper thread must be started before mHandler is built on it. Config and the buffer
	 * store are set up on the caller's thread before VerifyBufferTask is queued as the first
	 * handler task.
	 */
	public NdAnalyticsImpl() {
		
		LogUtil.logSwitch();
		
		HandlerThread looperThread = new HandlerThread("9Analytics Thread");
		looperThread.start();
		
		mHandler = new Handler(looperThread.getLooper());
		
		NdPreferenceFile.verifyConfig();
		NdBufferData.init();
		
		mSessionRelayer = new SessionRelayer(this);
		
		mHandler.post(new VerifyBufferTask());
	}
	
	public void init() {
		// The null check keeps repeated init calls from hooking the exception handler more than
		// once.
		if (null == mHooker) {
			mHooker = new ExceptionHooker();
			mHooker.hookSys();
		}
		
		if (TextUtils.isEmpty(Constant.channel)) {
			Constant.channel = NdChannelReader.readChannelExt(Constant.appContext);
		}
	}
	
	/**
	 * Channel priority is a non-empty channel from the custom builder, then Constant.channel, then
	 * the channel read from the package. The result is "" rather than null when none is found.
	 */
	public String getChannel() {
		// 优先 CustomParamBuilder 的渠道
		CustomParamBuilder customParamBuilder = Constant.customParamBuilder;
		if (customParamBuilder == null) {
			return getRawChannel();
		}

		String channel = customParamBuilder.getChannel();
		if (!TextUtils.isEmpty(channel)) {
			return channel;
		}

		return getRawChannel();
	}

	/**
	 * 读原始渠道，没有则返回""
	 */
	private String getRawChannel() {
		String channel = !TextUtils.isEmpty(Constant.channel) ? Constant.channel : NdChannelReader.readChannelExt(Constant.appContext);
		if (channel == null) {
			channel = "";
		}
		return channel;
	}
	
	/** Startup上报 */
	public void postStartup() {
		mHandler.post(new StartupTask());
	}
	
	/** Startup上报 */
	public void postIntervalActivity(Context context) {
		mHandler.post(new IntervalStartupTask());
	}
	
	public void postSession(Session session) {
		mHandler.post(new SessionTask(session));
	}
	
	/** 事件统计 */
	public void postEvent(Context context, int moduleId, int eventId, String label, Map<String, String> stringMap, String clientJson) {
		// buildEvent runs here on the caller's thread, so the event's time, network mode and
		// session id are taken at call time, not when the queued task runs.
		mHandler.post(new EventTask(buildEvent(moduleId, eventId, label, stringMap, clientJson)));
	}
	
	/** 累计类型事件统计 */
	public void postAccumultedEvent(Context context, int moduleId, int eventId, String label) {
		mHandler.post(new EventAccTask(buildAccEvent(moduleId, eventId, label)));
	}
	
	/** 开始session */
	public void startSession(Context context) {
		mSessionRelayer.start(context);
	}
	
	/** 结束session */
	public void stopSession(Context context) {
		mSessionRelayer.stop(context);
	}
	
	/**
	 * 启动上报任务，有可能联网上报
	 * 在联网上报成功后，有可能联网上上报缓存数据，
	 * 已经在线程中！
	 */
	public final class StartupTask implements Runnable {
		@Override
		public void run() {
			String pkg = Constant.appContext.getPackageName();
			String packageString = pkg + ": startup.";
			
			/* 应用启动上报 */
			PhoneProperty.getNetMode();
			boolean recall = PhoneProperty.recallApp();
			
			if (PhoneProperty.isNetConnected()) {
				NdStartupAction startupAction = new NdStartupAction(Constant.appContext);
				
				startupAction.setRecallApp(recall);
				
				// Because of the short-circuit &&, the buffer is tried only after the startup
				// report succeeds. The upload tick is stored only when both succeed.
				if (NetChannel.send(startupAction) && trySendBufferDataAtStartup()) {
					NdPreferenceFile.setLastUploadTick();
				}
			}
		}
	}
	
	/**
	 * 启动上报任务，有可能联网上报
	 * 在联网上报成功后，有可能联网上上报缓存数据，
	 * 已经在线程中！
	 */
	public final class IntervalStartupTask implements Runnable {
		@Override
		public void run() {
			long currDay = NdAnalyticsImpl.dayMillisecond(System.currentTimeMillis());
			
			// 当天已经启动成功
			if (currDay == latestStartupSuccessDay && Constant.reportStartupOnlyOnceADay) {
				return;
			}
			
			Context context = Constant.appContext;
			
			/* 应用启动上报 */
			int type = PhoneProperty.getNetMode();
			boolean recall = PhoneProperty.recallApp();
			
			boolean reportStartupSuccess = false;  // 今天是否启动上报成功
			if (PhoneProperty.isNetConnected()) {
				NdStartupAction startupAction = new NdStartupAction(context);
				
				startupAction.setRecallApp(recall);
				
				boolean ret = NetChannel.send(startupAction);
				
				if (ret) {
					// 记录一下当天启动上报成功
					latestStartupSuccessDay = currDay;
					reportStartupSuccess = true;
				}
			}
			
			// When reporting failed or there was no connection, a Login row is buffered instead.
			// In once-a-day mode this happens at most once per day. firstFailStartupDay is set
			// only when the write returns true, so a failed write is retried on the next run.
			// Outside that mode every failed run adds a row.
			if (!reportStartupSuccess) {
				// 是否每天只上报一次？
				if (Constant.reportStartupOnlyOnceADay) {
					if (firstFailStartupDay != currDay) {
						// 记录不成功，则不设置，下次再执行！
						if(recordFailStartup(type, recall)) {
							firstFailStartupDay = currDay;
						}
					}
				} else {
					recordFailStartup(type, recall);
				}
			}
			
			// 上报成功后，有可能上报所有缓存数据
			if (reportStartupSuccess) {
				// Buffer upload is attempted only after this run's startup report reached the
				// server.
				if (trySendBufferDataAtStartup()) {
					// 一旦发起请求后，就设置当前值
					NdPreferenceFile.setLastUploadTick();
				}
			}
		}
	}

	/**
	 * 校验缓存数据
	 */
	public final class VerifyBufferTask implements Runnable {
		@Override
		public void run() {
			NdBufferData.verifyBufferData();
		}
	}
	
	public final class SessionTask implements Runnable {
		
		public Session session;
		
		public SessionTask(Session session) {
			this.session = session;
		}

		@Override
		public void run() {
			LogUtil.log("9Analytics", "Time out session:");
			LogUtil.log("9Analytics", session.start + " - " + session.stop);
			NdBufferData.writeSession(session);
			if (trySendBufferDataAtNewBufferData()) {
				NdPreferenceFile.setLastUploadTick();
			}
		}
		
	}
	
	public final class EventAccTask implements Runnable {
		
		public EventAcc eventAcc;
		
		public EventAccTask(EventAcc eventAcc) {
			this.eventAcc = eventAcc;
		}

		@Override
		public void run() {
			NdBufferData.writeEvent(eventAcc);
			if (trySendBufferDataAtNewBufferData()) {
				NdPreferenceFile.setLastUploadTick();
			}
		}
		
	}
	
	public final class EventTask implements Runnable {
		
		public Event event;
		
		public EventTask(Event event) {
			this.event = event;
		}

		@Override
		public void run() {
			// Parameters become a JSON string in params. Keys and values are cut to 20 characters,
			// and pairs with an empty key or value are dropped. Since JSONObject.put replaces, two
			// keys sharing their first 20 characters keep the later value in map order. A null or
			// empty map leaves params as it was.
			if (null != event.map && event.map.size() > 0) {
				Set<Map.Entry<String, String>> typedSet = event.map.entrySet();
				
				JSONObject obj = new JSONObject();
				
				for (Map.Entry<String, String> entry : typedSet) {
					try {
						String key = entry.getKey();
						String val = entry.getValue();
						if (null != key && key.length() > 20) {
							key = key.substring(0, 20);
						}
						
						if (null != val && val.length() > 20) {
							val = val.substring(0, 20);
						}
						
						if (!TextUtils.isEmpty(key) &&
								!TextUtils.isEmpty(val)) {
							obj.put(key, val);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				event.params = obj.toString();
			}
			
			// Every stored event is followed by an upload check, and that check alone decides from
			// NdPreferenceFile whether anything is sent.
			NdBufferData.writeEvent(event);
			if (trySendBufferDataAtNewBufferData()) {
				NdPreferenceFile.setLastUploadTick();
			}
		}
		
	}
	
	/**
	 * 发送缓存的上报，有可能联网，用于 NdBufferData.write##() 函数之后，
	 * 已经在线程中！
	 * @return 是否上报了缓存
	 */
	private boolean trySendBufferDataAtNewBufferData() {
		// 间隔上报模式
		if (NdPreferenceFile.isUploadInterval()) {
			
			// 是否到了上报最小间隔
			boolean tick = NdPreferenceFile.offLastUploadTimeout();
			
			// In interval mode the buffer is sent only once NdPreferenceFile reports that the
			// minimum gap since the last upload has passed.
			if (tick) {
				// 上报，并返回是否上报了
				return _postBufferData();
			}
		} else if (NdPreferenceFile.isUploadStartup()) {
			
			// 是否设置了计时器
			if (!NdPreferenceFile.ensureStartupUploadDelay()) {
				// In startup mode a send happens here only when ensureStartupUploadDelay and the
				// timer timeout both return true. The timer is cancelled only after a successful
				// send, so a failed one is retried on the next write.
				return false;  // 上报不发生
			}

			// 是否已经到了 上报时刻
			boolean tick = NdPreferenceFile.startupUploadDelayTimerTimeout();
			
			if (tick) {
				boolean ret = _postBufferData();
				
				if (ret) {
					// 上报后，一定要注销掉延期上报计时器
					NdPreferenceFile.cancelStartupUploadDelayTimer();
				}
				
				return ret;
			}
		}
		
		return false;
	}
	
	/**
	 * 发送缓存的上报，有可能联网，仅仅用于 联网上报成功 的启动上报之后，
	 * 已经在线程中！
	 * @return 是否上报了缓存
	 */
	private boolean trySendBufferDataAtStartup() {
		// 不是上报开始，则不上报
		if (NdPreferenceFile.isUploadStartup()) {
			// There are three cases. Without a delay setting the buffer is sent at once. With a
			// delay setting and a timer that startupUploadDelayTimerValid accepts, the buffer is
			// sent and the timer is cancelled on success. Otherwise the timer is activated and
			// false returned, leaving the send to trySendBufferDataAtNewBufferData on later
			// writes.
			boolean ret;
			
			// 是否设置了计时器
			if (!NdPreferenceFile.ensureStartupUploadDelay()) {
				// 立即上报
				ret = _postBufferData();
			} else {
				// 是否已经到了 上报时刻
				if (NdPreferenceFile.startupUploadDelayTimerValid()) {
					ret = _postBufferData();
					if (ret) {
						// 上报后，一定要注销掉延期上报计时器
						NdPreferenceFile.cancelStartupUploadDelayTimer();
					}
				} else {
					// 激活启动延期上报的计数器
					NdPreferenceFile.activeStartupUploadDelayTimer();
					ret = false;
				}
			}
			return ret;
		}
		
		return false;
	}
	
	/**
	 * 网络上报缓存的数据，差不多会上报所有的信息，会多次上报。
	 * @return 是否上报了缓存
	 */
	private boolean _postBufferData() {
		// Connectivity and the Wi-Fi-only preference are checked once before the loop, not before
		// each batch.
		if (!PhoneProperty.isNetConnected()) {
			return false;
		}
		
		if (NdPreferenceFile.reportOnlyWifi()
				&& !PhoneProperty.isWifiConnected()) {
			return false;
		}
		
		boolean loopNet = false;
		boolean continueUpload;
		// Each pass sends a fresh NdUploadBufferDataAction and repeats while sends succeed and the
		// action reports it is not completed. Example: success-incomplete, success-incomplete,
		// success-completed makes three sends and returns true. If the second send fails, the loop
		// stops there and still returns true because the first succeeded.
		do {
			// 上报
			NdUploadBufferDataAction uploadBufferDataAction = new NdUploadBufferDataAction(Constant.appContext);
			boolean bSendAllSuccess = NetChannel.send(uploadBufferDataAction);
			continueUpload = false;
			if (bSendAllSuccess) {
				// 标记下是否有上报成功
				loopNet = true;
				
				// 如果没有完成，则继续
				if (!uploadBufferDataAction.completed()) {
					continueUpload = true;
				}
			}
		} while (continueUpload);
		return loopNet;
	}
	
	/**
	 * 构建事件
	 */
	private Event buildEvent(int moudleId, 
			int eventId, String label, Map<String, String> par, 
			String extra) {
		Event event = new Event();
		event.moduleId = moudleId;
		event.eventId = eventId;
		event.label = label;
		
		if (null == event.label) {
			event.label = "";
		}
		
		event.uid = Constant.uid;
		event.netType = PhoneProperty.getNetMode();
		event.time = System.currentTimeMillis();
		event.session = mSessionRelayer.getSessionId();
		event.extra = extra;
		String exMsg = event.extra;
		// Extra data is capped at 200 characters, and a null extra stays null.
		if (null != exMsg && exMsg.length() > 200) {
			event.extra = event.extra.substring(0, 200);
		}
		
		// Copying into a LinkedHashMap leaves the caller's map unchanged and fixes an iteration
		// order for trimming and for the JSON built later.
		if (null != par) {
			par = new LinkedHashMap<String, String>(par);
		}
		
		// 限制参数的数量
		if (null != par && par.size() > 10) {
			// 限制长度
			int requiredRemove = par.size() - 10;
			// Keeps the last 10 entries in iteration order. With 13 entries requiredRemove is 3,
			// so the first three keys are removed and the loop breaks when the counter reaches 0.
			Iterator<String> iter = par.keySet().iterator(); 
			while (iter.hasNext()) {
				iter.next();
				iter.remove();
				if (--requiredRemove <= 0) {
					break;
				}
			}
		}
		
		event.map = par;
		
		return event;
	}
	
	/**
	 * 构建累计类型的事件
	 */
	private EventAcc buildAccEvent(int moudleId, 
			int eventId, String label) {
		// Accumulated events carry only ids, label and time. Unlike buildEvent, no uid, network
		// mode or session is set here.
		EventAcc eventAcc = new EventAcc();
		eventAcc.moduleId = moudleId;
		eventAcc.eventId = eventId;
		eventAcc.label = label;
		
		if (null == eventAcc.label) {
			eventAcc.label = "";
		}
		
		eventAcc.time = System.currentTimeMillis();		
		
		return eventAcc;
	}
	
	/**
	 * 记录启动失败信息
	 * @param type
	 * @param recall
	 */
	private boolean recordFailStartup(int type, boolean recall) {
		//启动失败的记录
		Login loginData = new Login();
		long current = System.currentTimeMillis();
		loginData.time = current;
		loginData.uid = Constant.uid;
		loginData.netType = type;
		loginData.recall = recall;
		// Returns writeLogin's result, which IntervalStartupTask uses to decide whether the day's
		// failure counts as recorded.
		return NdBufferData.writeLogin(loginData);
		
	}
	
	/**
	 * Round-trips the time through a yyyy-MM-dd string in the default time zone to get the start
	 * of that local day, so 15:30 local becomes 00:00 of the same day. If formatting or parsing
	 * throws, the input is returned unchanged.
	 */
	public static long dayMillisecond(long millisecond) {
		try {
			Date oriDate = new Date(millisecond);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			sdf.setTimeZone(TimeZone.getDefault());
			String str = sdf.format(oriDate);
			Date date = sdf.parse(str);
			long mil = date.getTime();
			return mil;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return millisecond;
	}
}
