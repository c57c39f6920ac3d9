package com.nd.analytics.internal;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the statistics database either through an ordinary SQLiteOpenHelper or, for a database at
 * a file path (such as on the sdcard), directly, running onCreate/onUpgrade by the stored version.
 */
public abstract class SQLiteOpenHelperX {

	private final SQLiteOpenHelper mHelper;
	private final String mPath;
	private final int mVersion;
	private SQLiteDatabase mDatabase;

	public SQLiteOpenHelperX(SQLiteOpenHelper helper) {
		mHelper = helper;
		mPath = null;
		mVersion = 0;
	}

	public SQLiteOpenHelperX(String path, int version) {
		mHelper = null;
		mPath = path;
		mVersion = version;
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mHelper != null) {
			return mHelper.getWritableDatabase();
		}
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase;
		}
		java.io.File parent = new java.io.File(mPath).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mPath, null);
		int version = db.getVersion();
		if (version != mVersion) {
			db.beginTransaction();
			try {
				if (version == 0) {
					onCreate(db);
				} else {
					onUpgrade(db, version, mVersion);
				}
				db.setVersion(mVersion);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		mDatabase = db;
		return db;
	}
}
