/*
 * Creates the SQLite store for buffered analytics data: a five-table schema for errors, events,
 * accumulated events, sessions and logins, built by the static create methods and dropped by
 * deleteTable. The constructor picks a helper at once. One helper opens a file path on external
 * storage; the other opens the app's private database through a platform SQLiteOpenHelper. Both
 * helper types call the same static schema methods from onCreate and onUpgrade, so the schema is
 * defined in one place.
 */
package com.nd.analytics.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

public class DB {
	
	/** DB 名称 */
	public final static String DBNAME = "91analytics_v3.db";
	
	/**
	 * Both helpers receive this version. Raising it runs onUpgrade, which drops and recreates
	 * every table and discards any rows still buffered.
	 */
	public final static int VERSION = 1;
	
	/** 优先使用 sdcard, debug 时使用 */
	public boolean sPrioritySDCard = false;
	
	/** 使用 debug 路径 */
	public final static String DBPATH = "/ndcommplatform/" + DBNAME;
	
	public DataStorageHelperX storeHelper;
	
	public DB(Context context) {
		createDB(context);
	}
	
	/**
	 * When external storage is preferred and mounted, the database lives at the external storage
	 * root joined with DBPATH. In every other case it falls back to the Context-based helper under
	 * DBNAME.
	 */
	private void createDB(Context context) {
		String sDStatus = Environment.getExternalStorageState();
		if (sPrioritySDCard) {
			if (Environment.MEDIA_MOUNTED.equals(sDStatus)) {
				File sDir = Environment.getExternalStorageDirectory();
				storeHelper = new DataStorageHelperX(sDir.getAbsolutePath()
						+ DBPATH);
			} else {
				storeHelper = new DataStorageHelperX(context);// 不改变原有逻辑
			}
		} else {
			storeHelper = new DataStorageHelperX(context);
		}
	}
	
	/**
	 * 没有使用SQLiteOpenHelper，因为有些时候根本就无法使用SQLiteOpenHelper，如数据库在sdcard卡上
	 */
	public static class DataStorageHelperX extends SQLiteOpenHelperX
	{
		public DataStorageHelperX(Context context) {
			super(new DataStorageHelper(context));
		}
		
    	/**
    	 * Opens the database at an explicit file path instead of going through a Context, which is
    	 * how the external-storage location is reached.
    	 */
    	public DataStorageHelperX(String dbName)
    	{
    		super(dbName, VERSION);
    	}

    	/*
    	 * (non-Javadoc)
    	 * @see com.nd.analytics.internal.SQLiteOpenHelperX#onCreate(android.database.sqlite.SQLiteDatabase)
    	 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			createTable(db);
		}

    	/*
    	 * (non-Javadoc)
    	 * @see com.nd.analytics.internal.SQLiteOpenHelperX#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
    	 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			deleteTable(db);
			createTable(db);		
		}
	}
	
	public static class DataStorageHelper extends SQLiteOpenHelper {

		public DataStorageHelper(Context context) {
			super(context, DBNAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			deleteTable(db);
			createTable(db);
		}
		
	}
	
	/**
	 * The create methods use plain CREATE TABLE without IF NOT EXISTS, so this has to run on a
	 * database that has none of these tables, as in onCreate or right after deleteTable.
	 */
	public static void createTable(final SQLiteDatabase db) {
		createError(db);
		createEvent(db);
		createEventAcc(db);
		createSession(db);
		createLogin(db);
	}
	
	public static void deleteTable(final SQLiteDatabase db) {
		// IF EXISTS lets each drop run even when that table was never created.
		db.execSQL("DROP TABLE IF EXISTS tab_error");
		db.execSQL("DROP TABLE IF EXISTS tab_event");
		db.execSQL("DROP TABLE IF EXISTS tab_eventacc");
		db.execSQL("DROP TABLE IF EXISTS tab_session");
		db.execSQL("DROP TABLE IF EXISTS tab_login");
	}
	
	public static void createError(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tab_error (_id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT NOT NULL, millis INTEGER NOT NULL, versionname TEXT)");
	}
	
	public static void createEvent(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tab_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, module INTEGER NOT NULL, uid TEXT, netmode INTEGER, millis INTEGER NOT NULL, session INTEGER NOT NULL, label TEXT, params TEXT, extentdata TEXT)");
	}
	
	public static void createEventAcc(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tab_eventacc (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, module INTEGER NOT NULL, label TEXT, millis INTEGER NOT NULL, daymillis INTEGER NOT NULL, acc INTEGER NOT NULL)");
	}
	
	public static void createSession(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tab_session (_id INTEGER PRIMARY KEY AUTOINCREMENT, begintime INTEGER NOT NULL, endtime INTEGER NOT NULL,millis INTEGER NOT NULL,uid TEXT)");
	}
	
	public static void createLogin(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tab_login (_id INTEGER PRIMARY KEY AUTOINCREMENT, millis INTEGER NOT NULL, uid TEXT,netmode INTEGER,recall INTEGER)");
	}
	
}
