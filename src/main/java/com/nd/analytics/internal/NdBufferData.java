package com.nd.analytics.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.analytics.internal.entity.Event;
import com.nd.analytics.internal.entity.EventAcc;
import com.nd.analytics.internal.entity.ExceptionStack;
import com.nd.analytics.internal.entity.Login;
import com.nd.analytics.internal.entity.Session;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缓存数据：events, sessions, failed startups and exceptions wait in the DB tables until they are
 * uploaded. Runs on the analytics thread.
 */
public class NdBufferData {

	public static final String[] TABLES = {"tab_error", "tab_event", "tab_eventacc", "tab_session", "tab_login"};

	/** 缓存保留天数 */
	public static final long KEEP_MILLIS = 30 * NdPreferenceFile.DAY_MILLIS;

	public static DB sDB;

	public static synchronized void init() {
		if (sDB == null) {
			sDB = new DB(Constant.appContext);
		}
	}

	private static SQLiteDatabase db() {
		return sDB.storeHelper.getWritableDatabase();
	}

	/** 删除过期的缓存 */
	public static void verifyBufferData() {
		try {
			String before = String.valueOf(System.currentTimeMillis() - KEEP_MILLIS);
			for (String table : TABLES) {
				db().delete(table, "millis < ?", new String[]{before});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean writeException(ExceptionStack stack) {
		ContentValues values = new ContentValues();
		values.put("log", stack.content);
		values.put("millis", stack.time);
		values.put("versionname", stack.version);
		return insert("tab_error", values);
	}

	public static boolean writeSession(Session session) {
		ContentValues values = new ContentValues();
		values.put("begintime", session.start);
		values.put("endtime", session.stop);
		values.put("millis", System.currentTimeMillis());
		values.put("uid", session.uid);
		return insert("tab_session", values);
	}

	public static boolean writeEvent(Event event) {
		ContentValues values = new ContentValues();
		values.put("id", event.eventId);
		values.put("module", event.moduleId);
		values.put("uid", event.uid);
		values.put("netmode", event.netType);
		values.put("millis", event.time);
		values.put("session", event.session);
		values.put("label", event.label);
		values.put("params", event.params);
		values.put("extentdata", event.extra);
		return insert("tab_event", values);
	}

	/** 累计事件：同一天同一事件只记一行，acc 加一 */
	public static boolean writeEvent(EventAcc event) {
		try {
			long day = NdAnalyticsImpl.dayMillisecond(event.time);
			String[] args = {String.valueOf(event.eventId), String.valueOf(event.moduleId), event.label,
					String.valueOf(day)};
			String where = "id = ? AND module = ? AND label = ? AND daymillis = ?";
			Cursor c = db().query("tab_eventacc", new String[]{"acc"}, where, args, null, null, null);
			int acc = c.moveToFirst() ? c.getInt(0) : 0;
			c.close();
			ContentValues values = new ContentValues();
			values.put("millis", event.time);
			values.put("acc", acc + 1);
			if (acc > 0) {
				return db().update("tab_eventacc", values, where, args) > 0;
			}
			values.put("id", event.eventId);
			values.put("module", event.moduleId);
			values.put("label", event.label);
			values.put("daymillis", day);
			return insert("tab_eventacc", values);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean writeLogin(Login login) {
		ContentValues values = new ContentValues();
		values.put("millis", login.time);
		values.put("uid", login.uid);
		values.put("netmode", login.netType);
		values.put("recall", login.recall ? 1 : 0);
		return insert("tab_login", values);
	}

	private static boolean insert(String table, ContentValues values) {
		try {
			return db().insert(table, null, values) != -1;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 读出最早的 limit 行，每行一个 JSON 对象（列名为键） */
	public static JSONArray read(String table, int limit) {
		JSONArray rows = new JSONArray();
		Cursor c = null;
		try {
			c = db().query(table, null, null, null, null, null, "_id", String.valueOf(limit));
			while (c.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < c.getColumnCount(); i++) {
					if (c.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
						row.put(c.getColumnName(i), c.getLong(i));
					} else if (!c.isNull(i)) {
						row.put(c.getColumnName(i), c.getString(i));
					}
				}
				rows.put(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return rows;
	}

	/** 删除已上报的行 */
	public static void delete(String table, long maxId) {
		try {
			db().delete(table, "_id <= ?", new String[]{String.valueOf(maxId)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
