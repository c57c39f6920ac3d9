/*
 * Extends the generic download record with the store metadata of one app: package name, icon,
 * size, version, category, times, description, summary, the appDownload text and a place id. The
 * extra fields are kept in the generic data1 to data13 columns of the download_task table next to
 * the base columns. They are read back by the Cursor constructor and carried through a Parcel
 * after the base fields. addToDB inserts the row and records its rowId, which the base class's
 * update methods need before they write anything. change2ShowStatus turns a DownloadState into the
 * AppStatus that a list cell shows.
 */
package com.lornerex.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.lornerex.download.DownInfo;

import store.core.db.DatabaseHelper;
import app.store.state.DownloadState;
import store.core.download.listener.DownListener;

public class AppInfo extends DownInfo {
	public String packName;
	public String appIcon;
	public long appSize;
	public String appVerName;
	/**
	 * -1 until a version code is set, or read from the database or a Parcel.
	 */
	public long appVerCode = -1;
	public String cateId;
	public String cateName;
	public String addTime;
	public String updateTime;
	public String appDesc;
	public String appSummary;
	public String appDownload;
	public long id;
	public long speed;
	public boolean hasInstall = false;
	public boolean canUpdate = false;
	public int placeId = 0;
	public boolean isUpgrade = false;

	// status for cell show
	public AppStatus appInfoStatus = AppStatus.Normal;

	public AppStatus getAppInfoStatus() {
		return appInfoStatus;
	}

	public void setAppInfoStatus(AppStatus appInfoStatus) {
		this.appInfoStatus = appInfoStatus;
	}

	/**
	 * Maps each DownloadState to a display status. ERROR goes back to Normal, PAUSE and STOP both
	 * give Pause, and NONE and WAIT both give Wait. Any state outside these cases leaves the
	 * status unchanged. InstallComplete is never set here.
	 */
	public void change2ShowStatus(DownloadState state) {
		switch (state) {
		case ERROR:
			setAppInfoStatus(AppStatus.Normal);
			break;
		case FINISH:
			setAppInfoStatus(AppStatus.DownloadComplete);
			break;
		case PAUSE:
			setAppInfoStatus(AppStatus.Pause);
			break;
		case STOP:
			setAppInfoStatus(AppStatus.Pause);
			break;
		case START:
			setAppInfoStatus(AppStatus.Downloading);
			break;
		case NONE:
			setAppInfoStatus(AppStatus.Wait);
			break;
		case WAIT:
			setAppInfoStatus(AppStatus.Wait);
			break;
		case DOWN:
			// An item that is already Downloading returns early, so repeated DOWN updates leave
			// the status as it is.
			if (getAppInfoStatus() == AppStatus.Downloading) {
				return;
			}
			setAppInfoStatus(AppStatus.Downloading);
			break;

		default:
			break;

		}
	}

	/**
	 * The display states of a cell, held in appInfoStatus. They are neither stored in the database
	 * nor written to the Parcel.
	 */
	public static enum AppStatus {
		Normal, InstallComplete, Downloading, DownloadComplete, Wait, Pause
	};

	public int getPlaceId() {
		return placeId;
	}

	public void setPlaceId(int placeId) {
		this.placeId = placeId;
	}

	/**
	 * Maps each app field to a generic column of download_task. addToDB and the Cursor constructor
	 * must use the same constant for a field, or values land in the wrong field. For example,
	 * TASK_COLUMN_DOWNLOAD_COUNT holds appDownload.
	 */
	public final static String TASK_COLUMN_PACKAGENAME = "data1";
	public final static String TASK_COLUMN_ICON_URL = "data2";
	public final static String TASK_COLUMN_APP_SIZE = "data3";
	public final static String TASK_COLUMN_VER_NAME = "data4";
	public final static String TASK_COLUMN_VER_CODE = "data5";
	public final static String TASK_COLUMN_CATE_ID = "data6";
	public final static String TASK_COLUMN_CATE_NAME = "data7";
	public final static String TASK_COLUMN_ADD_TIME = "data8";
	public final static String TASK_COLUMN_UPDATE_TIME = "data9";
	public final static String TASK_COLUMN_DESC = "data10";
	public final static String TASK_COLUMN_SUMMARY = "data11";
	public final static String TASK_COLUMN_DOWNLOAD_COUNT = "data12";
	public final static String TASK_COLUMN_PLACE_ID = "data13";

	public long getId() {
		return id;
	}

	public long getSpeed() {
		return speed;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public long getAppSize() {
		return appSize;
	}

	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}

	public String getAppVerName() {
		return appVerName;
	}

	public void setAppVerName(String appVerName) {
		this.appVerName = appVerName;
	}

	public long getAppVerCode() {
		return appVerCode;
	}

	public void setAppVerCode(long appVerCode) {
		this.appVerCode = appVerCode;
	}

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}

	public String getAppSummary() {
		return appSummary;
	}

	public void setAppSummary(String appSummary) {
		this.appSummary = appSummary;
	}

	public String getAppDownload() {
		return appDownload;
	}

	public void setAppDownload(String appDownload) {
		this.appDownload = appDownload;
	}

	public boolean hasInstall() {
		return hasInstall;
	}

	public void setHasInstall(boolean hasInstall) {
		this.hasInstall = hasInstall;
	}

	public boolean isCanUpdate() {
		return canUpdate;
	}

	public void setCanUpdate(boolean canUpdate) {
		this.canUpdate = canUpdate;
	}

	/**
	 * Clears only speed and readLength, leaving countLength, state and the database row untouched.
	 * A later updateProgressToDB stores the zero.
	 */
	public void restore() {
		speed = 0;
		setReadLength(0);
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Builds a new APP task; the base constructor sets state NONE, derives baseUrl and leaves
	 * rowId at -1 until addToDB runs.
	 */
	public AppInfo(String resId, String url, String name,
			DownListener listener) {
		super(DownType.APP, resId, url, name, listener);
	}

	/**
	 * The cursor must sit on a download_task row whose query returns all base columns and data1 to
	 * data13. The base class reads its own columns first, including id into rowId.
	 */
	public AppInfo(Cursor cursor) {
		super(cursor);
		packName = cursor.getString(cursor
				.getColumnIndex(TASK_COLUMN_PACKAGENAME));
		appIcon = cursor.getString(cursor.getColumnIndex(TASK_COLUMN_ICON_URL));
		appSize = cursor.getLong(cursor.getColumnIndex(TASK_COLUMN_APP_SIZE));
		appVerName = cursor.getString(cursor
				.getColumnIndex(TASK_COLUMN_VER_NAME));
		appVerCode = cursor.getLong(cursor
				.getColumnIndex(TASK_COLUMN_VER_CODE));
		cateId = cursor.getString(cursor.getColumnIndex(TASK_COLUMN_CATE_ID));
		cateName = cursor
				.getString(cursor.getColumnIndex(TASK_COLUMN_CATE_NAME));
		addTime = cursor.getString(cursor.getColumnIndex(TASK_COLUMN_ADD_TIME));
		updateTime = cursor.getString(cursor
				.getColumnIndex(TASK_COLUMN_UPDATE_TIME));
		appDesc = cursor.getString(cursor.getColumnIndex(TASK_COLUMN_DESC));
		appSummary = cursor
				.getString(cursor.getColumnIndex(TASK_COLUMN_SUMMARY));
		appDownload = cursor.getString(cursor
				.getColumnIndex(TASK_COLUMN_DOWNLOAD_COUNT));
		placeId = cursor
				.getInt(cursor.getColumnIndex(TASK_COLUMN_PLACE_ID));
	}

	@Override
	public void addToDB() {
		try {
			SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
			ContentValues v = new ContentValues();
			v.put("type", getType().getCode());
			v.put("url", getUrl());
			v.put("name", getName());
			v.put("down_size", 0);
			v.put("total_size", 0);
			v.put("save_path", getSavePath());
			v.put("state", getState().getCode());
			v.put("res_id", getResId());
			v.put("source", getSource());
			v.put(TASK_COLUMN_PACKAGENAME, packName);
			v.put(TASK_COLUMN_ICON_URL, getAppIcon());
			// appSize goes in as a string through concatenation and is read back with getLong in
			// the Cursor constructor.
			v.put(TASK_COLUMN_APP_SIZE, getAppSize() + "");
			v.put(TASK_COLUMN_VER_NAME, getAppVerName());
			v.put(TASK_COLUMN_VER_CODE, getAppVerCode());
			v.put(TASK_COLUMN_CATE_ID, getCateId());
			v.put(TASK_COLUMN_CATE_NAME, getCateName());
			v.put(TASK_COLUMN_ADD_TIME, getAddTime());
			v.put(TASK_COLUMN_UPDATE_TIME, getUpdateTime());
			v.put(TASK_COLUMN_DESC, getAppDesc());
			v.put(TASK_COLUMN_SUMMARY, getAppSummary());
			v.put(TASK_COLUMN_DOWNLOAD_COUNT, appDownload);
			v.put(TASK_COLUMN_PLACE_ID, placeId);
			db.insert("download_task", null, v);
			// last_insert_rowid() gives the rowid of the latest insert on this connection. Every
			// row of this query carries that same value, so only the first is read.
			String sql = "select last_insert_rowid() from download_task";
			Cursor cursor = db.rawQuery(sql, null);
			try {
				if (cursor.moveToFirst()) {
					rowId = cursor.getInt(0);
				}
			} finally {
				// Closed in finally so the cursor is released even if reading the id throws.
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The base constructor reads its fields first. These reads must follow the exact order of
	 * writeToParcel below, or every later value shifts.
	 */
	public AppInfo(Parcel source) {
		super(source);
		packName = source.readString();
		appIcon = source.readString();
		appSize = source.readLong();
		appVerName = source.readString();
		appVerCode = source.readLong();
		cateId = source.readString();
		cateName = source.readString();
		addTime = source.readString();
		updateTime = source.readString();
		appDesc = source.readString();
		appSummary = source.readString();
		appDownload = source.readString();
		placeId = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base fields go first to match the Parcel constructor. Order is the only framing a
		// Parcel has.
		super.writeToParcel(dest, flags);
		dest.writeString(packName);
		dest.writeString(appIcon);
		dest.writeLong(appSize);
		dest.writeString(appVerName);
		dest.writeLong(appVerCode);
		dest.writeString(cateId);
		dest.writeString(cateName);
		dest.writeString(addTime);
		dest.writeString(updateTime);
		dest.writeString(appDesc);
		dest.writeString(appSummary);
		dest.writeString(appDownload);
		dest.writeInt(placeId);

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Rebuilds an AppInfo, not a plain DownInfo, so the app fields written after the base ones are
	 * read back.
	 */
	public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
		public AppInfo createFromParcel(Parcel source) {
			return new AppInfo(source);
		}

		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
	};

	@Override
	public String getExt() {
		return ".apk";
	}
}
