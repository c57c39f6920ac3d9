/*
 * Holds one download task: its url, save path, byte counts and DownloadState. Changes are mirrored
 * into the download_task SQLite row named by rowId. A task can be built fresh (state NONE, rowId
 * -1), from a database row, or from a Parcel, and each path derives baseUrl from url. setState,
 * setSavePath and the update methods write only once rowId is not -1, which a subclass's addToDB
 * or the Cursor constructor provides. setState also tells the listener, but only when the state
 * really changes.
 */
package com.lornerex.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import store.core.db.DatabaseHelper;
import app.store.state.DownloadState;
import store.core.download.listener.DownListener;

import lib.core.download.DownloadManager;

/**
 * Description:down load info
 */
public class DownInfo implements Parcelable {
	/**
	 * Code stored in the type column and the Parcel. fromCode maps any unknown code to UNKNOWN,
	 * e.g. 5 gives UNKNOWN.
	 */
	public enum DownType {
		UNKNOWN(0), APP(1);
		public int code = 0;

		private DownType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		public static DownType fromCode(int code) {
			switch (code) {
			case 0:
				return UNKNOWN;
			case 1:
				return APP;
			default:
				return UNKNOWN;
			}
		}
	};

	/**
	 * -1 means no database row yet; each update method returns early on it.
	 */
	public int rowId = -1;

	public final static String SOURCE_91 = "91";

	public String source = SOURCE_91;
	public DownType type = DownType.UNKNOWN;
	public String resId;
	public String name;
	public String savePath;
	public String url;
	public long countLength;
	public long readLength;
	public DownloadState state;

	/**
	 * Per instance, 60 by default. It travels in the Parcel but is not stored in the database row.
	 */
	public int DEFAULT_TIMEOUT = 60;
	/**
	 * service and listener are neither parcelled nor stored, so a task rebuilt from a Parcel or a
	 * Cursor has both null.
	 */
	public DownloadManager service;
	public DownListener listener;

	public String baseUrl;

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getBasUrl(String url) {
		String protocol = "";
		int i = url.indexOf("://");
		if (i != -1) {
			protocol = url.substring(0, i + 3);
			url = url.substring(i + 3);
		}
		i = url.indexOf("/");
		if (i != -1) {
			url = url.substring(0, i + 1);
		}

		return protocol + url;
	}

	public DownType getType() {
		return type;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getConnectionTime() {
		return DEFAULT_TIMEOUT;
	}

	public void setConnectionTime(int time) {
		this.DEFAULT_TIMEOUT = time;
	}

	public String getResId() {
		return resId;
	}

	public String getSavePath() {
		return savePath;
	}

	/**
	 * Writes the new path to the row at once when rowId is set.
	 */
	public void setSavePath(String savePath) {
		this.savePath = savePath;
		updateSavePathToDB();
	}

	public DownloadManager getService() {
		return service;
	}

	public void setService(DownloadManager service) {
		this.service = service;
	}

	public int getRowId() {
		return rowId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setListener(DownListener listener) {
		this.listener = listener;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public DownListener getListener() {
		return listener;
	}

	public long getReadLength() {
		return readLength;
	}

	public long getCountLength() {
		return countLength;
	}

	public void setCountLength(long countLength) {
		this.countLength = countLength;

	}

	public void setReadLength(long readLength) {
		this.readLength = readLength;
	}

	/**
	 * Copies only the progress fields: path, the two counts and state. rowId, url, type and
	 * listener stay this object's own, and no database write or listener call happens.
	 */
	public void copyDownInfo(DownInfo info) {
		this.savePath = info.savePath;
		this.countLength = info.countLength;
		this.readLength = info.readLength;
		this.state = info.state;
	}

	/**
	 * The state is assigned directly rather than through setState, so building a task makes no
	 * database write and no listener call.
	 */
	public DownInfo(DownType type, String resId, String url, String name,
			DownListener listener) {
		this.setUrl(url);
		this.type = type;
		this.resId = resId;
		this.name = name;
		this.state = DownloadState.NONE;
		this.setBaseUrl(getBasUrl(url));
		setListener(listener);
	}

	/**
	 * Reading id into rowId lets later updates target this same row.
	 */
	public DownInfo(Cursor cursor) {
		this.rowId = cursor.getInt(cursor
				.getColumnIndex("id"));
		this.type = DownType.fromCode(cursor.getInt(cursor
				.getColumnIndex("type")));
		this.resId = cursor.getString(cursor
				.getColumnIndex("res_id"));
		this.name = cursor.getString(cursor
				.getColumnIndex("name"));
		this.url = cursor.getString(cursor
				.getColumnIndex("url"));
		this.readLength = cursor.getLong(cursor
				.getColumnIndex("down_size"));
		this.countLength = cursor.getLong(cursor
				.getColumnIndex("total_size"));
		this.savePath = cursor.getString(cursor
				.getColumnIndex("save_path"));
		this.state = DownloadState.fromCode(cursor.getInt(cursor
				.getColumnIndex("state")));
		source = cursor.getString(cursor
				.getColumnIndex("source"));
		this.setBaseUrl(getBasUrl(url));
	}

	/**
	 * Writes nothing here; AppInfo overrides it to insert the row and set rowId.
	 */
	public void addToDB() {

	}

	/**
	 * Stores readLength and countLength in the row whose id equals rowId. Errors are printed and
	 * swallowed.
	 */
	public void updateProgressToDB() {

		if (rowId == -1) {
			return;
		}
		try {
			SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
			ContentValues v = new ContentValues();
			v.put("down_size", getReadLength());
			v.put("total_size", getCountLength());
			db.update("download_task", v, "id=" + rowId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateSavePathToDB() {

		if (rowId == -1) {
			return;
		}
		try {
			SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
			ContentValues v = new ContentValues();
			v.put("save_path", getSavePath());
			db.update("download_task", v, "id=" + rowId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateStateToDB() {
		if (rowId == -1) {
			return;
		}
		try {
			SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
			ContentValues v = new ContentValues();
			v.put("state", state.getCode());
			db.update("download_task", v, "id=" + rowId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DownloadState getState() {
		return state;
	}

	/**
	 * Same-state calls do nothing, so the listener gets no repeated callbacks. The database is
	 * written before the listener runs.
	 */
	public void setState(DownloadState state) {

		if (this.state != state) {
			this.state = state;
			updateStateToDB();
			if (listener != null) {
				listener.onStateChanged(this.state);
			}
		}
	}

	public String getExt() {
		return ".apk";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor. state must be non-null because its code is
		// written. baseUrl is not written and is rebuilt from url on read.
		dest.writeInt(rowId);
		dest.writeInt(type.getCode());
		dest.writeString(resId);
		dest.writeString(name);
		dest.writeString(savePath);
		dest.writeString(url);
		dest.writeLong(countLength);
		dest.writeLong(readLength);
		dest.writeInt(DEFAULT_TIMEOUT);
		dest.writeInt(state.getCode());
		dest.writeString(source);
	}

	public static final Parcelable.Creator<DownInfo> CREATOR = new Parcelable.Creator<DownInfo>() {
		public DownInfo createFromParcel(Parcel source) {
			return new DownInfo(source);
		}

		public DownInfo[] newArray(int size) {
			return new DownInfo[size];
		}
	};

	public DownInfo(Parcel source) {
		rowId = source.readInt();
		type = DownType.fromCode(source.readInt());
		resId = source.readString();
		name = source.readString();
		savePath = source.readString();
		url = source.readString();
		countLength = source.readLong();
		readLength = source.readLong();
		DEFAULT_TIMEOUT = source.readInt();
		state = DownloadState.fromCode(source.readInt());
		this.source = source.readString();
		// Recomputed because baseUrl is not in the Parcel.
		this.setBaseUrl(getBasUrl(url));
	}

}
