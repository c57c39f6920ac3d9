/*
 * Keeps the app's local state in three stores: tables in the SQLite database from
 * DbHelper.getInstance (connected PCs, connected devices, photo buckets, download ids, guide and
 * kill records, battery apps), key/value settings through SettingsStore, and the platform media
 * store, which it both queries and inserts into. Every method is static and keeps no state of its
 * own besides LOCK and BASE_DIR_PATH. The database methods synchronize on LOCK, except
 * getGuideInfo and getKillInfo, which also run inside the locked savers that call them. Most
 * upserts query by key and then update or insert, all within one lock hold. Most failures are
 * caught and become false, null, -1 or an empty list instead of an exception.
 */
package app.data;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.util.AndroidVersion;
import app.battery.BatteryApp;
import app.media.FileInfo;
import app.media.MediaEntry;
import app.settings.DbHelper;
import app.settings.SettingsStore;
import wifi.util.Logger;
import model.AppInfo2;
import model.NamedValue;
import model.TimeSpan;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AppDataStore {
    /**
     * Monitor for the database methods below. Java monitors are reentrant, so a locked method can
     * call another locked one without deadlocking: savePhotoBucket calls getPhotoBucket, and
     * saveBatteryApp calls getBatteryAppValue, while already holding it.
     */
    public static Object LOCK = new Object();
    /**
     * Root folder on external storage for the marker directories made by setMdppDeviceId and the
     * two id setters near the end. It ends with a slash so callers append a subfolder directly,
     * and it is computed once when the class loads.
     */
    public static String BASE_DIR_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/nd/id/";
    /**
     * Stores the port for the connected_pc row whose ip column equals session. An existing row has
     * only its port changed, so a name and os already written by updateConnectedPc survive. A new
     * row gets just ip and port, and getConnectedPcs leaves it out until a name arrives. Returns
     * false for an empty session, a failed write or any exception.
     */
    public static boolean saveConnectedPc(Context context, String session, int port) {
        if (TextUtils.isEmpty(session))
            return false;

        // The existence check and the write happen in one LOCK hold, so two callers cannot both
        // see no row and both insert.
        synchronized (LOCK) {
            DbHelper helper = DbHelper.getInstance(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            String[] columns = new String[]{"ip"};
            String selection = "ip=?";
            String[] selectionArgs = new String[]{session};
            Cursor cur = null;
            try {
                cur = db.query("connected_pc", columns, selection,
                        selectionArgs, null, null, null);
                // moveToFirst returns false on an empty cursor, so exists is true only when at
                // least one row already has this ip.
                boolean exists = (cur != null && cur.moveToFirst());
                ContentValues values = new ContentValues();
                values.put("port", port);
                // update returns the number of rows changed; any count above zero is reported as
                // success.
                if (exists) {
                    return db
                            .update("connected_pc", values,
                                    selection, selectionArgs) > 0;
                } else {
                    // ip is added only for the insert branch, because for an update it is already
                    // the WHERE key.
                    values.put("ip", session);
                    long insertId = db
                            .insert("connected_pc", null, values);
                    // SQLiteDatabase.insert signals failure by returning -1 rather than throwing,
                    // so the id is compared instead.
                    return insertId != -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the cursor on every path, including the early returns
                // inside try.
                if (cur != null)
                    cur.close();
            }
            // Reached only when the try block threw; both successful branches return earlier.
            return false;
        }
    }

    /**
     * Fills name and os on the row of that ip, or creates the row when saveConnectedPc has not
     * yet, so the name is kept whichever of the two runs first.
     */
    public static boolean updateConnectedPc(Context context, String session,
                                            String name, int os) {
        if (TextUtils.isEmpty(session))
            return false;

        synchronized (LOCK) {
            DbHelper helper = DbHelper.getInstance(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            String[] columns = new String[]{"ip"};
            String selection = "ip=?";
            String[] selectionArgs = new String[]{session};
            Cursor cur = null;
            try {
                cur = db.query("connected_pc", columns, selection,
                        selectionArgs, null, null, null);
                boolean exists = (cur != null && cur.moveToFirst());
                ContentValues values = new ContentValues();
                // name and os overwrite the stored values, and ContentValues keeps a null name as
                // SQL NULL. port is not touched, so a row created here has no port until
                // saveConnectedPc writes one.
                values.put("name", name);
                values.put("os", os);
                if (exists) {
                    return db
                            .update("connected_pc", values,
                                    selection, selectionArgs) > 0;
                }
                values.put("ip", session);
                // The insert path is what lets the name be stored before any port is known.
                return db.insert("connected_pc", null, values) != -1;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cur != null)
                    cur.close();
            }
            return false;
        }
    }

    /**
     * Removes the connected_pc rows whose ip equals session and reports true only when at least
     * one row was deleted; any exception reads as false.
     */
    public static boolean deleteConnectedPc(Context context, String session) {
        synchronized (LOCK) {
            DbHelper helper = DbHelper.getInstance(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            String strWhere = "ip=?";
            try {
                return db.delete("connected_pc", strWhere,
                        new String[]{String.valueOf(session)}) > 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Returns the first connected_pc row for this ip as a ConnectSession. Columns are read by
     * position in the order of the columns array (port, name, os). Unlike getConnectedPcs, a row
     * without a name is still returned here. Returns null when nothing matches or the query
     * throws.
     */
    public static ConnectSession getConnectedPc(Context context, String session) {
        synchronized (LOCK) {
            DbHelper helper = DbHelper.getInstance(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            String[] columns = new String[]{"port", "name", "os"};
            String selection = "ip=?";
            Cursor cursor = null;
            try {
                cursor = db.query("connected_pc", columns,
                        selection, new String[]{String.valueOf(session)}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int port = cursor.getInt(0);
                    String name = cursor.getString(1);
                    int os = cursor.getInt(2);
                    ConnectSession auth = new ConnectSession(session, port, name,
                            os, true);
                    return auth;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Lists connected_pc rows that have a non-empty name, in the cursor's row order. Rows created
     * only by saveConnectedPc, without a name from updateConnectedPc, are skipped. The list is
     * returned even after an exception, so the caller gets an empty or partial list, not null.
     */
    public static List<ConnectSession> getConnectedPcs(Context context) {
        synchronized (LOCK) {
            List<ConnectSession> authList = new ArrayList<ConnectSession>();
            DbHelper helper = DbHelper.getInstance(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cur = null;
            try {
                String[] columns = new String[]{"ip", "port", "name", "os"};
                cur = db.query("connected_pc", columns, null,
                        null, null, null, null);
                // moveToFirst guards the empty case; the isAfterLast and moveToNext pair then
                // visits each row exactly once.
                if (cur != null && cur.moveToFirst()) {
                    while (!cur.isAfterLast()) {
                        String ip = cur.getString(0);
                        int port = cur.getInt(1);
                        String name = cur.getString(2);
                        int os = cur.getInt(3);
                        if (!TextUtils.isEmpty(name)) {
                            authList.add(new ConnectSession(ip, port, name, os,
                                    true));
                        }
                        cur.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            return authList;
        }
    }

    /**
     * Upserts connected_device_ex keyed by deviceid. Optional arguments are written only when they
     * carry a value: a null string, or -1 for type or hasMapping, leaves that column unchanged on
     * update and unset on insert. Example: passing name null, type -1, hasMapping 1 and serno null
     * to an existing row changes only ip and hasmapping. An empty ip returns false before any
     * database work.
     */
    public static boolean saveConnectedDevice(Context context, String deviceid, String ip, String name, int type, int hasMapping, String serno) {
        if (TextUtils.isEmpty(ip))
            return false;

        synchronized (LOCK) {
            DbHelper helper = DbHelper.getInstance(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            String[] columns = new String[]{"deviceid"};
            String selection = "deviceid=?";
            String[] selectionArgs = new String[]{String.valueOf(deviceid)};
            Cursor cur = null;
            try {
                cur = db.query("connected_device_ex", columns,
                        selection, selectionArgs, null, null, null);
                // getCount() > 0 does the same job as the moveToFirst check in the other upserts.
                boolean exists = (cur != null && cur.getCount() > 0);
                ContentValues values = new ContentValues();
                if (ip != null) values.put("ip", ip);
                if (hasMapping != -1) values.put("hasmapping", hasMapping);
                if (name != null) values.put("name", name);
                if (type != -1) values.put("type", type);
                if (serno != null) values.put("serno", serno);
                if (exists) {
                    return db
                            .update("connected_device_ex", values,
                                    selection, selectionArgs) > 0;
                } else {
                    // deviceid is added only on insert; for update it is the match key.
                    values.put("deviceid", deviceid);
                    long insertId = db.insert("connected_device_ex", null,
                            values);
                    return insertId != -1;
                }
            } catch (Exception e) {
                // The error is sent to Logger and also printed; the method then returns false.
                Logger.error("updateConnectedDevice", e.toString(), null, true);
                e.printStackTrace();
            } finally {
                if (cur != null)
                    cur.close();
            }
            return false;
        }
    }

    /**
     * Deletes connected_device_ex rows with this deviceid; true only when at least one row went.
     */
    public static boolean deleteConnectedDevice(Context context, String deviceid) {
        synchronized (LOCK) {
            DbHelper helper = DbHelper.getInstance(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            String strWhere = "deviceid=?";
            try {
                return db.delete("connected_device_ex", strWhere,
                        new String[]{String.valueOf(deviceid)}) > 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Queries every column (null projection) and looks each one up by name with
     * getColumnIndexOrThrow. A column that is absent throws into the catch, so the result is null
     * rather than a half-filled record. Returns null too when no row matches.
     */
    public static PushRecord getConnectedDevice(Context context, String deviceid) {
        synchronized (LOCK) {
            DbHelper helper = DbHelper.getInstance(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            String selection = "deviceid=?";
            Cursor cursor = null;
            try {
                cursor = db.query("connected_device_ex", null,
                        selection, new String[]{String.valueOf(deviceid)}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    String ip = cursor.getString(cursor.getColumnIndexOrThrow("ip"));
                    int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                    int hasMapping = cursor.getInt(cursor.getColumnIndexOrThrow("hasmapping"));
                    String serno = cursor.getString(cursor.getColumnIndexOrThrow("serno"));
                    PushRecord record = new PushRecord(deviceid, ip, name, type, true, hasMapping, serno);
                    return record;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * All stored devices, with or without a mapping; see queryConnectedDevices.
     */
    public static ArrayList<PushRecord> getConnectedDevices(Context context) {
        return queryConnectedDevices(context, false);
    }

    /**
     * Builds a PushRecord for each connected_device_ex row, walking from the cursor's last row
     * back to its first, so the list comes out in reverse of the query's row order. With mapping
     * true, rows whose hasmapping is not exactly 1 are skipped. An exception mid-walk stops the
     * loop and returns the records collected so far.
     */
    public static ArrayList<PushRecord> queryConnectedDevices(Context context, boolean mapping) {
        ArrayList<PushRecord> devices = new ArrayList<PushRecord>();
        synchronized (LOCK) {
            DbHelper helper = DbHelper.getInstance(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cur = null;
            try {
                cur = db.query("connected_device_ex", null,
                        null, null, null, null, null);
                // moveToLast is false on an empty table, so the do-while body never runs without a
                // current row.
                if (cur != null && cur.moveToLast()) {
                    do {
                        String deviceid = cur.getString(cur.getColumnIndexOrThrow("deviceid"));
                        String name = cur.getString(cur.getColumnIndexOrThrow("name"));
                        String ip = cur.getString(cur.getColumnIndexOrThrow("ip"));
                        int type = cur.getInt(cur.getColumnIndexOrThrow("type"));
                        int hasMapping = cur.getInt(cur.getColumnIndexOrThrow("hasmapping"));
                        // continue in a do-while jumps to the while condition, so moveToPrevious
                        // still runs and a skipped row does not stall the loop.
                        if (mapping && hasMapping != 1) continue;
                        String serno = cur.getString(cur.getColumnIndexOrThrow("serno"));
                        PushRecord record = new PushRecord(deviceid, ip, name, type, true, hasMapping, serno);
                        devices.add(record);
                    } while (cur.moveToPrevious());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            return devices;
        }
    }

    // Selection clause of the media store query for a file category, or null.
    public static String getMediaTypeSelection(int category) {
        // Pattern categories match on the _data path with LIKE. Category 15 matches "log" anywhere
        // in the full path, folder names included. Category 16 takes files over 50,000,000 bytes
        // whose path does not end in .apk. The MIME categories join one equality test per type
        // with OR. Any other category, 5 among them, returns null, and a media query with a null
        // selection applies no filter.
        if (category == 9) {
            return "_data LIKE '%.apk'";
        } else if (category == 14) {
            return "_data LIKE '%.tmp' or _data LIKE '%.temp' ";
        } else if (category == 15) {
            return "_data LIKE '%log%' or _data LIKE '%.log' ";
        } else if (category == 16) {
            return "_size > 50000000 AND _data NOT LIKE '%.apk' ";
        } else if (category == 13) {
            // The double-brace initializer builds an anonymous HashSet subclass on each call.
            // HashSet iteration order is unspecified, so the OR terms may come out in any order;
            // the clause still means the same.
            Set<String> DISK_MIME_SET = new HashSet<String>() {
                {
                    add("application/msword");
                    add("application/vnd.ms-excel");
                    add("application/mspowerpoint");
                }
            };
            StringBuilder sb = new StringBuilder();
            for (String mime : DISK_MIME_SET) {
                sb.append("(" + "mime_type" + "=='" + mime
                        + "') OR ");
            }
            // Cuts the trailing " OR " by keeping everything up to the last ')'. Example for
            // category 12: the builder holds "(mime_type=='application/pdf') OR ", the last ')'
            // sits just before " OR ", and the result is "(mime_type=='application/pdf')".
            return sb.substring(0, sb.lastIndexOf(")") + 1);
        } else if (category == 12) {
            Set<String> DOCUMENT_MIME_SET = new HashSet<String>() {
                {
                    add("application/pdf");
                }
            };
            StringBuilder sb = new StringBuilder();
            for (String mime : DOCUMENT_MIME_SET) {
                sb.append("(" + "mime_type" + "=='"
                        + mime + "') OR ");
            }
            return sb.substring(0, sb.lastIndexOf(")") + 1);

        } else if (category == 11) {
            Set<String> TEXT_MIME_SET = new HashSet<String>() {
                {
                    add("text/plain");
                }
            };
            StringBuilder sb = new StringBuilder();
            for (String mime : TEXT_MIME_SET) {
                sb.append("(" + "mime_type" + "=='" + mime
                        + "') OR ");
            }
            return sb.substring(0, sb.lastIndexOf(")") + 1);
        } else if (category == 8) {
            Set<String> DOCUMENT_MIME_SET = new HashSet<String>() {
                {
                    add("text/plain");
                    add("application/pdf");
                    add("application/msword");
                    add("application/vnd.ms-excel");
                }
            };
            StringBuilder sb = new StringBuilder();
            for (String mime : DOCUMENT_MIME_SET) {
                sb.append("(" + "mime_type" + "=='"
                        + mime + "') OR ");
            }
            return sb.substring(0, sb.lastIndexOf(")") + 1);
        }
        return null;
    }

    /**
     * Lists images from the external images collection, highest _ID first, skipping rows whose
     * file is no longer on disk. Values are read by index in the order of the columns array, so
     * reordering that array shifts every getter below. Nothing here catches exceptions, so a
     * failing query reaches the caller; a null cursor or no rows gives an empty list.
     */
    public static List<FileInfo> queryImages(Context context) {
        List<FileInfo> files = new ArrayList<FileInfo>();

        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE,
                MediaStore.Images.Media.SIZE,
        };
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(mediaUri, columns, null, null,
                MediaStore.Images.Media._ID + " DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(1);
                    File file = new File(path);
                    // The media store can keep rows for files that have been deleted, so each path
                    // is checked on disk before use.
                    if (file.exists()) {
                        FileInfo info = new FileInfo();
                        info.mediaType = cursor.getInt(0);
                        info.path = cursor.getString(1);
                        info.mimeType = cursor.getString(2);
                        info.name = cursor.getString(3);
                        info.latitude = cursor.getDouble(6);
                        info.longitude = cursor.getDouble(7);
                        info.size = cursor.getLong(8);
                        long dateA = cursor.getLong(4);
                        long dateM = cursor.getLong(5);
                        // Timestamp preference: DATE_MODIFIED, then DATE_ADDED, then the file's
                        // lastModified converted from milliseconds to seconds to match the media
                        // store's unit. Example: both columns 0 and lastModified 5,000 ms gives
                        // dateAdded 5.
                        if (dateM != 0) {
                            info.dateAdded = dateM;
                        } else if (dateA != 0) {
                            info.dateAdded = dateA;
                        } else {
                            info.dateAdded = file.lastModified() / 1000;
                        }
                        files.add(info);
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed only after a normal pass; an exception from a getter skips this
            // line.
            cursor.close();
        }
        return files;
    }

    /**
     * Reads every photo_buckets row and compares id in Java with String.equals, so the first
     * exact, case-sensitive match wins. MediaEntry fields serve as storage: title holds id, artist
     * display_name, album path and count visible. Returns null when nothing matches or the read
     * throws.
     */
    public static MediaEntry getPhotoBucket(Context context, String id) {
        synchronized (LOCK) {
            DbHelper helper = DbHelper.getInstance(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = null;
            String[] columns = new String[]{"id", "display_name", "path", "visible"};
            try {
                cursor = db.query("photo_buckets", columns, null,
                        null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String bid = cursor.getString(0);
                        if (bid.equals(id)) {
                            MediaEntry photo = new MediaEntry();
                            photo.setTitle(id);
                            photo.setArtist(cursor.getString(1));
                            photo.setAlbum(cursor.getString(2));
                            photo.setCount(cursor.getInt(3));
                            return photo;
                        }
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
    }

    /**
     * Returns every photo_buckets row with the same field mapping as getPhotoBucket; the list is
     * empty when there are no rows or the query fails.
     */
    public static List<MediaEntry> getPhotoBuckets(Context context) {
        List<MediaEntry> photos = new ArrayList<MediaEntry>();
        synchronized (LOCK) {
            DbHelper helper = DbHelper.getInstance(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            String[] columns = new String[]{"id", "display_name", "path", "visible"};
            Cursor cursor = null;
            try {
                cursor = db.query("photo_buckets", columns, null,
                        null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        MediaEntry photo = new MediaEntry();
                        photo.setTitle(cursor.getString(0));
                        photo.setArtist(cursor.getString(1));
                        photo.setAlbum(cursor.getString(2));
                        photo.setCount(cursor.getInt(3));
                        photos.add(photo);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return photos;
        }
    }

    /**
     * Upserts photo_buckets keyed by the entry's title. The getPhotoBucket lookup runs while LOCK
     * is already held, which works because the monitor is reentrant. A null entry is ignored.
     * Unlike most writers here, database exceptions are not caught and reach the caller.
     */
    public static void savePhotoBucket(Context context, MediaEntry photo) {
        if (photo == null) {
            return;
        }
        synchronized (LOCK) {
            DbHelper helper = DbHelper.getInstance(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("display_name", photo.getArtist());
            values.put("path", photo.getAlbum());
            values.put("visible", photo.getCount());
            MediaEntry photo1 = getPhotoBucket(context, photo.getTitle());
            if (photo1 != null) {
                db.update("photo_buckets", values, "id=?",
                        new String[]{String.valueOf(photo.getTitle())});
            } else {
                // id is added only for insert, since update matches on it.
                values.put("id", photo.getTitle());
                db.insert("photo_buckets", null, values);
            }
        }
    }

    /**
     * Deletes the photo_buckets rows with this id; exceptions are printed and swallowed, and
     * nothing reports whether a row existed.
     */
    public static void deletePhotoBucket(Context context, String id) {
        synchronized (LOCK) {
            DbHelper helper = DbHelper.getInstance(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            String selection = "id=?";
            try {
                db.delete("photo_buckets", selection, new String[]{String.valueOf(id)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when download_info holds at least one row with this id. Any exception is swallowed
     * without logging and reads as false.
     */
    public static boolean hasDownloadInfo(Context context, String id) {
        synchronized (LOCK) {
            DbHelper helper = DbHelper.getInstance(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            String selection = "id=?";
            Cursor cursor = null;
            try {
                cursor = db.query("download_info", null,
                        selection, new String[]{String.valueOf(id)}, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return false;
        }
    }

    /**
     * Adds a download_info row for the id without first checking for one; hasDownloadInfo is the
     * check for an existing id.
     */
    public static void insertDownloadInfo(Context context, String id) {
        synchronized (LOCK) {
            DbHelper helper = DbHelper.getInstance(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("id", id);
                db.insert("download_info", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each accessor pair from here on maps one key constant to SettingsStore. The default passed
     * to getBoolean or getString is what callers see before the first set; for the receive guide
     * that is false.
     */
    public static void setReceiveGuide(Context context, boolean value) {
        SettingsStore.putBoolean(context, SETTING_RECEIVE_GUIDE, value);
    }

    public static boolean isReceiveGuide(Context context) {
        return SettingsStore.getBoolean(context, SETTING_RECEIVE_GUIDE, false);
    }

    public static void setUsbDebugGuide(Context context, boolean value) {
        SettingsStore.putBoolean(context, SETTING_MAIN_USB_DEBUG_GUIDE, value);
    }

    public static boolean isUsbDebugGuide(Context context) {
        return SettingsStore.getBoolean(context,
                SETTING_MAIN_USB_DEBUG_GUIDE, false);
    }

    public static void setGuideVersion(Context context, int version) {
        SettingsStore.putInt(context, GUIDE_VERSION, version);
    }

    /**
     * Returns SettingsStore.getInt unchanged. getLuckyMoneyCount and similar getters turn
     * Integer.MIN_VALUE into 0, but this one does not, so callers see getInt's raw result for an
     * unset key.
     */
    public static int getGuideVersion(Context context) {
        return SettingsStore.getInt(context, GUIDE_VERSION);
    }

    public static void setMainGuide(Context context, boolean value) {
        SettingsStore.putBoolean(context, SETTING_MAIN_GUIDE, value);
    }

    public static boolean isMainGuide(Context context) {
        return SettingsStore.getBoolean(context, SETTING_MAIN_GUIDE, false);
    }

    public static void setChargeGuide(Context context, boolean value) {
        SettingsStore.putBoolean(context, GUIDE_CHARGE, value);
    }

    public static boolean isChargeGuide(Context context) {
        // Defaults to true when unset, unlike the other guide flags here, which default to false.
        return SettingsStore.getBoolean(context, GUIDE_CHARGE, true);
    }

    public static void setBaiduSk(Context context, String value) {
        SettingsStore.putString(context, BAIDU_SK, value);
    }

    public static String getBaiduSk(Context context) {
        // Returns an empty string, not null, when nothing has been stored; the two config getters
        // below do the same.
        return SettingsStore.getString(context, BAIDU_SK, "");
    }

    public static void setNetConfig(Context context, String config) {
        SettingsStore.putString(context, NET_CONFIG, config);
    }

    public static String getNetConfig(Context context) {
        return SettingsStore.getString(context, NET_CONFIG, "");
    }

    public static void setAdCardConfig(Context context, String config) {
        SettingsStore.putString(context, AD_CARD_CONFIG, config);
    }

    public static String getAdCardConfig(Context context) {
        return SettingsStore.getString(context, AD_CARD_CONFIG, "");
    }

    public static void setShortcutCreate(Context context, boolean isCreated) {
        SettingsStore.putBoolean(context, SHORTCUT_CREATE, isCreated);
    }

    public static boolean isShortcutCreated(Context context) {
        return SettingsStore.getBoolean(context, SHORTCUT_CREATE, false);
    }

    public static void setFloatWindowOpen(Context context, boolean isOpen) {
        SettingsStore.putBoolean(context, SETTING_OPEN_FLOAT_WINDOW, isOpen);
    }

    public static boolean isFloatWindowOpen(Context context) {
        // Float window, Wi-Fi auto-connect and charge screen all read as on until they are
        // explicitly set off.
        return SettingsStore.getBoolean(context, SETTING_OPEN_FLOAT_WINDOW,
                true);
    }

    public static void setWifiAutoConnect(Context context, boolean isOpen) {
        SettingsStore.putBoolean(context, SETTING_WIFI_AUTO_CONNECT, isOpen);
    }

    public static boolean isWifiAutoConnect(Context context) {
        return SettingsStore.getBoolean(context, SETTING_WIFI_AUTO_CONNECT,
                true);
    }

    public static void setChargeScreenOpen(Context context, boolean isOpen) {
        SettingsStore.putBoolean(context, SETTING_OPEN_CHARGE_SCREEN, isOpen);
    }

    public static boolean isChargeScreenOpen(Context context) {
        return SettingsStore.getBoolean(context, SETTING_OPEN_CHARGE_SCREEN,
                true);
    }

    public static void setBatteryFunction(Context context, boolean isOpen) {
        SettingsStore.putBoolean(context, BATTERY_FUNCTION, isOpen);
    }

    public static boolean isBatteryFunction(Context context) {
        // Battery function and switch default off, while the screen-off flag below defaults on.
        return SettingsStore.getBoolean(context, BATTERY_FUNCTION, false);
    }

    public static void setBatterySwitch(Context context, boolean value) {
        SettingsStore.putBoolean(context, BATTERY_SWITCH, value);
    }

    public static boolean isBatterySwitch(Context context) {
        return SettingsStore.getBoolean(context, BATTERY_SWITCH, false);
    }

    public static void setBatteryScreenOff(Context context, boolean isOpen) {
        SettingsStore.putBoolean(context, BATTERY_SCREEN_OFF, isOpen);
    }

    public static boolean isBatteryScreenOff(Context context) {
        return SettingsStore.getBoolean(context, BATTERY_SCREEN_OFF, true);
    }

    public static void setBatteryGuide(Context context, int i) {
        SettingsStore.putInt(context, BATTERY_GUIDE, i);
    }

    public static int getBatteryGuide(Context context, int i) {
        return SettingsStore.getInt(context, BATTERY_GUIDE);
    }

    /**
     * Lists one category of files from the media store, newest DATE_MODIFIED first, keeping only
     * paths that exist, are regular files and are non-empty. getMediaUri picks the collection and
     * getMediaTypeSelection the filter; category 5 has a URI but no selection, so it returns all
     * audio. The result is an empty list below API 11 or after an exception, and null when the
     * category has no URI.
     */
    public static List<AppInfo2> getFilesByCategory(Context context, int category) {
        List<AppInfo2> files = new ArrayList<AppInfo2>();
        try {
            // MediaStore.Files, used by most categories, arrived in API 11 (Honeycomb), so older
            // systems get an empty list before any query is made.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                return files;

            Uri uri = getMediaUri(category);
            String selection = getMediaTypeSelection(category);
            if (uri == null) {
                Log.e("getFileFormDB", "invalid uri, category:" + category);
                return null;
            }

            // The Audio.Media constants are the shared media column names, so this projection also
            // works on the files collection. Index order: 0 _ID, 1 DATA, 2 SIZE, 3 DATE_MODIFIED,
            // 4 DISPLAY_NAME, 5 DATE_ADDED.
            String[] columns = new String[]{MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_MODIFIED,
                    MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_ADDED};
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(uri, columns, selection, null,
                    MediaStore.Audio.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(1);
                        File file = new File(path);
                        // Zero-length files and directories are left out, along with rows whose
                        // file has gone.
                        if (file.exists() && file.isFile() && file.length() > 0) {
                            // AppInfo2 fields serve as storage: uid holds _ID, version the path,
                            // installTime the size in bytes, flags the category, packageName the
                            // display name, and size the chosen timestamp in seconds.
                            AppInfo2 info = new AppInfo2();
                            info.uid = cursor.getInt(0);
                            info.version = cursor.getString(1);
                            info.installTime = cursor.getLong(2);
                            info.flags = category;
                            info.visible = false;
                            long dateM = cursor.getLong(3);
                            long dateA = cursor.getLong(5);
                            info.packageName = cursor.getString(4);
                            // Same fallback as queryImages: modified time, then added time, then
                            // the file's lastModified divided by 1000.
                            if (dateM != 0) {
                                info.size = dateM;
                            } else if (dateA != 0) {
                                info.size = dateA;
                            } else {
                                info.size = file.lastModified() / 1000;
                            }
                            files.add(info);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("GetFileFormDB", e.toString());

        }
        return files;
    }

    // Media store content URI for a file category, or null if it has none.
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Uri getMediaUri(int category) {
        Uri uri = null;
        // Category 5 maps to the audio collection; 8, 9 and 11 through 16 map to the generic files
        // collection; every other value leaves the URI null.
        switch (category) {
            case 5:
                uri = MediaStore.Audio.Media.getContentUri("external");
                break;
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                uri = MediaStore.Files.getContentUri("external");
                break;
        }
        return uri;
    }

    public static boolean isWifiShowNotification(Context context) {
        // Wi-Fi notifications default on; the last-notify time below defaults to 0 and is returned
        // boxed as a Long.
        return SettingsStore.getBoolean(context, WIFI_SHOW_NOTIFICATION, true);
    }

    public static void setWifiShowNotification(Context context, boolean enabled) {
        SettingsStore.putBoolean(context, WIFI_SHOW_NOTIFICATION, enabled);
    }

    public static Long getWifiNotifyLastTime(Context context) {
        return SettingsStore.getLong(context, WIFI_NOTIFY_LAST_TIME, 0);
    }

    public static void setWifiNotifyLastTime(Context context, Long time) {
        SettingsStore.putLong(context, WIFI_NOTIFY_LAST_TIME, time);
    }

    /**
     * Passes queryValue's result straight through; the update getters further down turn a null
     * from queryValue into an empty string, but this one does not.
     */
    public static String getWifiName(Context context) {
        return SettingsStore.queryValue(context, WIFI_NAME);
    }

    public static void setWifiName(Context context, int value) {
        SettingsStore.putInt(context, WIFI_NAME, value);
    }

    public static boolean isWifiConnectConfirm(Context context) {
        return SettingsStore.getBoolean(context, WIFI_CONNECT_CONFIRM, false);
    }

    public static void setWifiConnectConfirm(Context context, boolean enabled) {
        SettingsStore.putBoolean(context, WIFI_CONNECT_CONFIRM, enabled);
    }

    public static boolean isConnectNotification(Context context) {
        // Connect notifications, receive-only-on-Wi-Fi, ask-before-send and the Wi-Fi flag all
        // default to true.
        return SettingsStore.getBoolean(context, CONNECT_NOTIFICATION, true);
    }

    public static void setConnectNotification(Context context, boolean enabled) {
        SettingsStore.putBoolean(context, CONNECT_NOTIFICATION, enabled);
    }

    public static boolean isRecFileOnlyWifi(Context context) {
        return SettingsStore.getBoolean(context, CONNECT_RECFILE_ONLY_WIFI, true);
    }

    public static void setRecFileOnlyWifi(Context context, boolean enabled) {
        SettingsStore.putBoolean(context, CONNECT_RECFILE_ONLY_WIFI, enabled);
    }

    public static boolean isConnectAskSend(Context context) {
        return SettingsStore.getBoolean(context, CONNECT_ASK_SEND, true);
    }

    public static void setConnectAskSend(Context context, boolean enabled) {
        SettingsStore.putBoolean(context, CONNECT_ASK_SEND, enabled);
    }

    public static void setWifiOn(Context context, boolean isOn) {
        SettingsStore.putBoolean(context, IS_WIFI_ON, isOn);
    }

    public static boolean isWifiOn(Context context) {
        return SettingsStore.getBoolean(context, IS_WIFI_ON, true);
    }

    /**
     * Upserts guide_main keyed by guide_type. The TimeSpan's start, end and length are stored as
     * decimal strings in the size, guide_time and guide_notify columns, which is the layout
     * getGuideInfo parses back. A null span throws inside the try and is only printed.
     */
    public static void saveGuideInfo(Context context, TimeSpan span) {
        synchronized (AppDataStore.LOCK) {
            DbHelper helper = DbHelper.getInstance(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("guide_type", span.getName());
                values.put("size",
                        String.valueOf(span.getStart()));
                values.put("guide_time",
                        String.valueOf(span.getEnd()));
                values.put("guide_notify",
                        String.valueOf(span.getLength()));

                TimeSpan spaninfo = getGuideInfo(context, span.getName());
                // A null from getGuideInfo means no row, or a row whose values failed to parse;
                // either way a new row is inserted.
                if (spaninfo == null) {
                    db.insert("guide_main", null, values);
                } else {
                    db.update("guide_main", values,
                            "guide_type=?", new String[]{String.valueOf(span.getName())});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the guide_main row for key and rebuilds the TimeSpan by parsing each stored string
     * with Long.parseLong. Example: stored size "120" becomes start 120. A non-numeric value
     * throws NumberFormatException, and the catch returns null. No lock is taken here, so a direct
     * call is not serialized against writers holding LOCK.
     */
    public static TimeSpan getGuideInfo(Context context, String key) {
        String[] columns = new String[]{"guide_type", "size", "guide_time", "guide_notify"};
        String selection = "guide_type=?";
        Cursor cursor = null;
        try {
            DbHelper helper = DbHelper.getInstance(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query("guide_main", columns,
                    selection, new String[]{String.valueOf(key)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String guide = cursor.getString(0);
                String size = cursor.getString(1);
                String time = cursor.getString(2);
                String notify = cursor.getString(3);
                TimeSpan span = new TimeSpan();
                span.setName(guide);
                span.setStart(Long.parseLong(size));
                span.setEnd(Long.parseLong(time));
                span.setLength(Long.parseLong(notify));
                return span;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    public static boolean isLuckyAutoReply(Context context) {
        // Auto-reply, vibrate and voice reminders default on; the grab switch, countdown and
        // lock-screen flags default off.
        return SettingsStore.getBoolean(context, LUCKY_AUTO_REPLY, true);
    }

    public static void setLuckyAutoReply(Context context, boolean value) {
        SettingsStore.putBoolean(context, LUCKY_AUTO_REPLY, value);
    }

    public static boolean isLuckyGrabSwitchOpen(Context context) {
        return SettingsStore.getBoolean(context, LUCKY_GRAB_SWITCH_OPEN, false);
    }

    public static void setLuckyGrabSwitchOpen(Context context, boolean value) {
        SettingsStore.putBoolean(context, LUCKY_GRAB_SWITCH_OPEN, value);
    }

    public static boolean isLuckyCountDown(Context context) {
        return SettingsStore.getBoolean(context, LUCKY_IS_COUNT_DOWN, false);
    }

    public static void setLuckyCountDown(Context context, boolean value) {
        SettingsStore.putBoolean(context, LUCKY_IS_COUNT_DOWN, value);
    }

    public static boolean isLuckyLockScreenRec(Context context) {
        return SettingsStore.getBoolean(context, LUCKY_LOCK_SCREEN_REC, false);
    }

    public static void setLuckyLockScreenRec(Context context, boolean value) {
        SettingsStore.putBoolean(context, LUCKY_LOCK_SCREEN_REC, value);
    }

    public static int getLuckyMoneyCount(Context context) {
        // SettingsStore.getInt yields Integer.MIN_VALUE here for an unset key, and it is reported
        // as 0 so a count starts at zero.
        int count = SettingsStore.getInt(context, LUCKY_MONEY_COUNT);
        if (count == Integer.MIN_VALUE) {
            return 0;
        }
        return count;
    }

    public static void setLuckyMoneyCount(Context context, int value) {
        SettingsStore.putInt(context, LUCKY_MONEY_COUNT, value);
    }

    public static boolean isLuckyRemindVibrate(Context context) {
        return SettingsStore.getBoolean(context, LUCKY_REMIND_VIBRATE, true);
    }

    public static void setLuckyRemindVibrate(Context context, boolean value) {
        SettingsStore.putBoolean(context, LUCKY_REMIND_VIBRATE, value);
    }

    public static boolean isLuckyRemindVoice(Context context) {
        return SettingsStore.getBoolean(context, LUCKY_REMIND_VOICE, true);
    }

    public static void setLuckyRemindVoice(Context context, boolean value) {
        SettingsStore.putBoolean(context, LUCKY_REMIND_VOICE, value);
    }

    /**
     * Stores the time, then increments the counter by reading it and writing it back. Example: an
     * unset counter reads as 0 through getBatterySaveNum and becomes 1.
     */
    public static void recordBatterySave(Context context, long time) {
        SettingsStore.putLong(context, BATTERY_SAVE_TIME, time);
        int num = getBatterySaveNum(context);
        setBatterySaveNum(context, ++num);
    }

    public static long getBatterySaveTime(Context context) {
        // Uses the two-argument getLong, so the unset value is whatever SettingsStore returns for
        // a missing key.
        return SettingsStore.getLong(context, BATTERY_SAVE_TIME);
    }

    public static void setBatterySaveNum(Context context, int n) {
        SettingsStore.putInt(context, BATTERY_SAVE_NUM, n);
    }

    public static int getBatterySaveNum(Context context) {
        int num = SettingsStore.getInt(context, BATTERY_SAVE_NUM);
        // Same Integer.MIN_VALUE-to-0 mapping as the money count, so the increment in
        // recordBatterySave never starts from that sentinel.
        if (num == Integer.MIN_VALUE) {
            return 0;
        }
        return num;
    }

    public static int getBatterySaveTotal(Context context) {
        int total = SettingsStore.getInt(context, BATTERY_SAVE_TOTAL);
        if (total == Integer.MIN_VALUE) {
            return 0;
        }
        return total;
    }

    public static void setBatterySaveTotal(Context context, int time) {
        SettingsStore.putInt(context, BATTERY_SAVE_TOTAL, time);
    }

    public static String getCurrentDeviceId(Context context) {
        // Empty string when unset; the connected-device id is kept apart from the persistent
        // device id below.
        return SettingsStore.getString(context, CURRENT_DEVICE_ID, "");
    }

    public static void setCurrentDeviceId(Context context, String deviceid) {
        SettingsStore.putString(context, CURRENT_DEVICE_ID, deviceid);
    }

    public static String getMdppDeviceId(Context context) {
        return SettingsStore.getString(context, MDPP_DEVICE_ID, "");
    }

    public static void setMdppDeviceId(Context context, String deviceid) {
        // Before saving the preference, creates BASE_DIR_PATH + "deviceid/" + the id as a
        // directory if it is absent. Failures are swallowed, so the preference is written whether
        // or not the folder could be made. Example: id "abc" gives the folder
        // ".../nd/id/deviceid/abc".
        try {
            String clzName = BASE_DIR_PATH + "deviceid/" + deviceid;
            File clzfile = new File(clzName);
            if (!clzfile.exists()) {
                clzfile.mkdirs();
            }
        } catch (Exception ex) {
        }
        SettingsStore.putString(context, MDPP_DEVICE_ID, deviceid);
    }

    public static String getMdppDeviceName(Context context) {
        String id = SettingsStore.getString(context, MDPP_DEVICE_NAME, "");
        // Falls back to AndroidVersion.getDeviceName() when nothing non-empty is stored. The
        // fallback is not saved, so it is recomputed on each call until a name is set.
        if (id == null || id.equals("")) {
            return AndroidVersion.getDeviceName();
        }

        return id;
    }

    public static void setMdppDeviceName(Context context, String name) {
        SettingsStore.putString(context, MDPP_DEVICE_NAME, name);
    }

    public static String getMdppPcIds(Context context) {
        String id = SettingsStore.getString(context, MDPP_PC_IDS, "");
        // Same empty-value fallback to the device name as getMdppDeviceName.
        if (id == null || id.equals("")) {
            return AndroidVersion.getDeviceName();
        }

        return id;
    }

    public static void setMdppPcIds(Context context, String ips) {
        SettingsStore.putString(context, MDPP_PC_IDS, ips);
    }

    public static String getMdppIpPort(Context context) {
        return SettingsStore.getString(context, MDPP_IP_PORT, "");
    }

    public static void setMdppIpPort(Context context, String ipPort) {
        SettingsStore.putString(context, MDPP_IP_PORT, ipPort);
    }

    public static boolean isMainBaiduUri(Context context) {
        return SettingsStore.getBoolean(context, SETTING_MAIN_BAIDU_URI, false);
    }

    public static void setMainBaiduUri(Context context, boolean value) {
        SettingsStore.putBoolean(context, SETTING_MAIN_BAIDU_URI, value);
    }

    /**
     * True when more than 24 hours (86,400,000 ms) have passed since midnight of the stored
     * yyyy-MM-dd date in the default time zone. Example: yesterday's date at 10:00 now gives 34
     * hours, so true; today's date gives under 24 hours, so false. An unset key falls back to a
     * far-past date and reads as due; a parse failure reads as not due.
     */
    public static boolean isServiceCollectDue(Context context) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        String dateString = SettingsStore.getString(context,
                COLLECT_SERVICE_DATE, "1900-1-1");
        Date lastTime;
        try {
            lastTime = sdf.parse(dateString);
            Date curTime = new Date();
            long interval = curTime.getTime() - lastTime.getTime();
            if (interval > 24 * 60 * 60 * 1000) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes today's date in the pattern isServiceCollectDue parses, so the next check measures
     * from today's midnight and reports due only after the following midnight has passed.
     */
    public static void updateCollectServiceDate(Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        String str = sdf.format(new Date());
        SettingsStore.putString(context, COLLECT_SERVICE_DATE, str);
    }

    public static String getDeepCleanDbVersion(Context context) {

        // Returns queryValue's result as is, which may be null; the phone name and FIFO path
        // getters below do the same.
        return SettingsStore.queryValue(context, DEEP_CLEAN_DB_VERSION);
    }

    public static void setDeepCleanDbVersion(Context context, String db) {
        SettingsStore.putString(context, DEEP_CLEAN_DB_VERSION, db);
    }

    public static void setPhoneName(Context context, String phone) {
        SettingsStore.putString(context, PHONE_NAME, phone);
    }

    public static String getPhoneName(Context context) {

        return SettingsStore.queryValue(context, PHONE_NAME);
    }

    public static void setFifoPrivatePath(Context context, String path) {
        SettingsStore.putString(context, FIFO_PRIVATE_PATH, path);
    }

    public static String getFifoPrivatePath(Context context) {
        return SettingsStore.queryValue(context, FIFO_PRIVATE_PATH);
    }

    /**
     * Upserts kill_info keyed by pkgname, storing the NamedValue's value in the time column. The
     * existence check goes through getKillInfo, which takes no lock itself but here runs inside
     * LOCK. Exceptions, including one from a null argument, are printed and swallowed.
     */
    public static void saveKillInfo(Context context, NamedValue span) {
        synchronized (AppDataStore.LOCK) {
            DbHelper helper = DbHelper.getInstance(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            try {
                NamedValue spaninfo = getKillInfo(context, span.getName());
                if (spaninfo == null) {
                    ContentValues values = new ContentValues();
                    values.put("pkgname", span.getName());
                    values.put("time", span.getValue());
                    db.insert("kill_info", null, values);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("pkgname", span.getName());
                    values.put("time", span.getValue());
                    db.update("kill_info", values,
                            "pkgname=?", new String[]{String.valueOf(span.getName())});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads time back as text and parses it to a long. A non-numeric value throws into the catch
     * and returns null, just as when no row matches, and saveKillInfo then inserts a new row.
     */
    public static NamedValue getKillInfo(Context context, String key) {
        String[] columns = new String[]{"pkgname", "time"};
        String selection = "pkgname=?";
        Cursor cursor = null;
        try {
            DbHelper helper = DbHelper.getInstance(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query("kill_info", columns,
                    selection, new String[]{String.valueOf(key)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String guide = cursor.getString(0);
                long time = Long.parseLong(cursor.getString(1));
                return new NamedValue(guide, time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * The path argument is matched against the pkgname column; failures go to Logger and are not
     * rethrown.
     */
    public static void deleteBatteryApp(Context context, String path) {
        synchronized (LOCK) {
            try {
                DbHelper helper = DbHelper.getInstance(context);
                SQLiteDatabase db = helper.getWritableDatabase();
                db.delete("battery_app", "pkgname=?",
                        new String[]{path});
            } catch (Exception e) {
                Logger.error("deleteBatteryValue", e.toString());
            }
        }

    }

    /**
     * Upserts battery_app by pkgname, using getBatteryAppValue's -1 as the not-found signal. An
     * existing row gets only a new value, so the appname stored at insert stays. Every exception
     * is swallowed without logging.
     */
    public static void saveBatteryApp(Context context, String path, String appname,
                                      int value) {
        synchronized (LOCK) {
            DbHelper helper = null;
            SQLiteDatabase db = null;
            try {
                helper = DbHelper.getInstance(context);
                db = helper.getWritableDatabase();
                // getBatteryAppValue takes LOCK again; the reentrant monitor lets this nested call
                // proceed.
                int tvalue = getBatteryAppValue(context, path);
                ContentValues values = new ContentValues();
                if (tvalue == -1) {
                    values.put("pkgname", path);
                    values.put("appname", appname);
                    values.put("value", value);
                    db.insert("battery_app", null, values);
                } else {
                    values.put("value", value);
                    db.update("battery_app", values,
                            "pkgname=?", new String[]{String.valueOf(path)});
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Reads every battery_app row and compares pkgname in Java; the first equal one returns its
     * value. -1 means no match or a failed query.
     */
    public static int getBatteryAppValue(Context context, String path) {
        synchronized (LOCK) {
            Cursor cursor = null;
            String[] columns = new String[]{"pkgname", "value"};
            try {
                DbHelper helper = DbHelper.getInstance(context);
                SQLiteDatabase db = helper.getReadableDatabase();
                cursor = db.query("battery_app", columns, null,
                        null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String bpath = cursor.getString(0);
                        if (bpath.equals(path)) {
                            int value = cursor.getInt(1);
                            return value;
                        }
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return -1;
        }
    }

    /**
     * Returns only apps whose stored value is exactly 1, in cursor order; rows with any other
     * value stay in the table but are left out here.
     */
    public static ArrayList<BatteryApp> getBatteryApps(Context context) {
        synchronized (LOCK) {
            ArrayList<BatteryApp> packages = new ArrayList<BatteryApp>();

            Cursor cursor = null;
            String[] columns = new String[]{"pkgname", "appname", "value"};
            try {
                DbHelper helper = DbHelper.getInstance(context);
                SQLiteDatabase db = helper.getReadableDatabase();
                cursor = db.query("battery_app", columns, null,
                        null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String bpath = cursor.getString(0);
                        String appname = cursor.getString(1);
                        int tvalue = cursor.getInt(2);
                        if (tvalue == 1)
                            packages.add(new BatteryApp(bpath, appname));
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return packages;
        }
    }

    public static void clearBatteryApps(Context context) {
        synchronized (LOCK) {
            try {
                DbHelper helper = DbHelper.getInstance(context);
                SQLiteDatabase db = helper.getWritableDatabase();
                // The "1=1" where clause matches every row, so this empties battery_app.
                db.delete("battery_app", "1=1", null);
            } catch (Exception e) {
                Logger.error("deleteBatteryValue", e.toString());
            }
        }

    }

    /**
     * Registers an existing file with the media store. A MIME type containing "image" sends it to
     * the images collection; anything else goes to the files collection from getMediaUri(9). The
     * title is the path up to its last dot, DATE_MODIFIED is the current time in seconds, and
     * MimeDetector picks the MIME type. A file that does not exist inserts nothing; any exception
     * is printed and swallowed.
     */
    public static void insertMediaFile(Context context, String filePath) {
        try {
            ContentValues values = new ContentValues(6);
            values.put(MediaStore.MediaColumns.TITLE,
                    filePath.substring(0, filePath.lastIndexOf(".")));
            File file = new File(filePath);
            if (file.exists()) {
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.MediaColumns.DATA, file.getPath());
                values.put(MediaStore.MediaColumns.DATE_MODIFIED,
                        System.currentTimeMillis() / 1000);
                values.put(MediaStore.MediaColumns.SIZE, file.length());
                MimeDetector detector = MimeDetector.getInstance();
                String mimeType = detector.detect(file);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                ContentResolver resolver = context.getContentResolver();
                Uri insertUri = getMediaUri(9);
                if (mimeType.contains("image")) {
                    insertUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                resolver.insert(insertUri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isChargeScreenNewsEnabled(Context context) {
        // Only the default depends on the platform: on API 15 (Ice Cream Sandwich MR1) and above
        // an unset flag reads true, below it reads false. A stored value wins either way.
        if (AndroidVersion.getSdkInt() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return SettingsStore.getBoolean(context,
                    SETTING_OPEN_CHARGE_SCREEN_NEWS, true);
        } else {
            return SettingsStore.getBoolean(context,
                    SETTING_OPEN_CHARGE_SCREEN_NEWS, false);
        }
    }

    public static void setChargeScreenNews(Context context, boolean enabled) {
        SettingsStore.putBoolean(context, SETTING_OPEN_CHARGE_SCREEN_NEWS,
                enabled);
    }

    public static int getMainShortCut(Context context) {
        // Raw getInt result with no Integer.MIN_VALUE mapping, like getGuideVersion.
        return SettingsStore.getInt(context, SETTING_MAIN_SHORT_CUT);
    }

    public static void setMainShortCut(Context context, int value) {
        SettingsStore.putInt(context, SETTING_MAIN_SHORT_CUT, value);
    }

    /**
     * Each notification timestamp has its own key. The getters below use the two-argument getLong,
     * so an unset value is whatever SettingsStore returns.
     */
    public static void setNotifyClean(Context context, long time) {
        SettingsStore.putLong(context, NOTIFY_CLEAN, time);
    }

    public static void setNotifyCleanDone(Context context, long time) {
        SettingsStore.putLong(context, NOTIFY_CLEAN_DONE, time);
    }

    public static void setNotifyCleanShareTime(Context context, long time) {
        SettingsStore.putLong(context, NOTIFY_CLEAN_SHARE_TIME, time);
    }

    public static void setNotifyCleanChat(Context context, long time) {
        SettingsStore.putLong(context, NOTIFY_CLEAN_CHAT, time);
    }

    public static void setNotifyCleanMem(Context context, long time) {
        SettingsStore.putLong(context, NOTIFY_CLEAN_MEM, time);
    }

    public static void setNotifyCpuCooling(Context context, long time) {
        SettingsStore.putLong(context, NOTIFY_CPU_COOLING, time);
    }

    public static long getNotifyClean(Context context) {
        return SettingsStore.getLong(context, NOTIFY_CLEAN);
    }

    public static long getNotifyCleanDone(Context context) {
        return SettingsStore.getLong(context, NOTIFY_CLEAN_DONE);
    }

    public static long getNotifyCleanShareTime(Context context) {
        return SettingsStore.getLong(context, NOTIFY_CLEAN_SHARE_TIME);
    }

    public static long getNotifyCleanChat(Context context) {
        return SettingsStore.getLong(context, NOTIFY_CLEAN_CHAT);
    }

    public static long getNotifyCleanMem(Context context) {
        return SettingsStore.getLong(context, NOTIFY_CLEAN_MEM);
    }

    public static long getNotifyCpuCooling(Context context) {
        return SettingsStore.getLong(context, NOTIFY_CPU_COOLING);
    }

    /**
     * Generic access by a caller-supplied key. These keys share one namespace with the constants
     * below, so a caller key equal to one of them reads or overwrites that setting.
     */
    public static void setLongPref(Context context, String key, long time) {
        SettingsStore.putLong(context, key, time);
    }

    public static long getLongPref(Context context, String key, long vtime) {
        return SettingsStore.getLong(context, key, vtime);
    }

    public static void setLongByCategory(Context context, int key, long time) {
        // The key is the category number in decimal; for example, category 9 becomes key "9".
        // getCategoryTime formats it the same way, so the pair finds the same entry.
        String str = String.format("%d", key);
        SettingsStore.putLong(context, str, time);
    }

    public static long getCategoryTime(Context context, int category) {
        String str = String.format("%d", category);
        return SettingsStore.getLong(context, str);
    }

    public static void setUpdateVersionCode(Context context, Integer updateVersionCode) {
        SettingsStore.putInt(context, UPDATE_VERSION_CODE, updateVersionCode);
    }

    /**
     * Boxed raw getInt result, without the Integer.MIN_VALUE-to-0 mapping that getUpdateDeviceTime
     * applies.
     */
    public static Integer getUpdateVersionCode(Context context) {
        return SettingsStore.getInt(context, UPDATE_VERSION_CODE);
    }

    public static void setUpdateVersion(Context context, String version) {
        SettingsStore.putString(context, UPDATE_VERSION, version);
    }

    public static String getUpdateVersion(Context context) {
        String version = SettingsStore.queryValue(context, UPDATE_VERSION);
        // A null from queryValue becomes an empty string; the other update getters below follow
        // the same rule.
        return version == null ? "" : version;
    }

    public static void setUpdateDeviceTime(Context context, int time) {
        SettingsStore.putInt(context, UPDATE_DEVICE_TIME, time);
    }

    /** 0 when no sync has been stored yet. */
    public static int getUpdateDeviceTime(Context context) {
        int time = SettingsStore.getInt(context, UPDATE_DEVICE_TIME);
        return time == Integer.MIN_VALUE ? 0 : time;
    }

    public static void setUpdateContents(Context context, String contents) {
        SettingsStore.putString(context, UPDATE_CONTENTS, contents);
    }

    public static String getUpdateContents(Context context) {
        String contents = SettingsStore.queryValue(context, UPDATE_CONTENTS);
        return contents == null ? "" : contents;
    }

    public static void setUpdateTipDate(Context context, String lastTipDate) {
        SettingsStore.putString(context, UPDATE_TIP_DATE, lastTipDate);
    }

    public static String getUpdateTipDate(Context context) {
        String date = SettingsStore.queryValue(context, UPDATE_TIP_DATE);
        return date == null ? "" : date;
    }

    public static void setUpdateCheckDate(Context context, String date) {
        SettingsStore.putString(context, UPDATE_CHECK_DATE, date);
    }

    public static String getUpdateCheckDate(Context context) {
        String date = SettingsStore.queryValue(context, UPDATE_CHECK_DATE);
        return date == null ? "" : date;
    }

    public static void setUpdateFileMd5(Context context, String md5) {
        SettingsStore.putString(context, UPDATE_FILE_MD5, md5);
    }

    public static String getUpdateFileMd5(Context context) {
        String md5 = SettingsStore.queryValue(context, UPDATE_FILE_MD5);
        return md5 == null ? "" : md5;
    }

    public static void setUpdateFilePath(Context context, String path) {
        SettingsStore.putString(context, UPDATE_FILE_PATH, path);
    }

    public static String getUpdateFilePath(Context context) {
        String path = SettingsStore.queryValue(context, UPDATE_FILE_PATH);
        return path == null ? "" : path;
    }

    public static void setBaiduChannelId(Context context, String channelId) {
        try {
            // Replaces whatever sits at the channel id's subfolder of BASE_DIR_PATH with a fresh
            // directory, then stores the preference. File.delete removes only a file or an empty
            // directory. File errors are swallowed, so the preference is written regardless.
            String clzName = BASE_DIR_PATH + "badiduchannelId/" + channelId;
            File clzfile = new File(clzName);
            if (clzfile.exists()) {
                clzfile.delete();
            }
            clzfile.mkdirs();
        } catch (Exception ex) {
        }
        SettingsStore.putString(context, BAIDU_CHANNEL_ID, channelId);
    }

    public static String getBaiduChannelId(Context context) {
        return SettingsStore.getString(context, BAIDU_CHANNEL_ID, "");
    }

    public static void setBaiduUserId(Context context, String userId) {
        try {
            // Same delete-then-mkdirs step as the setter above, under its own subfolder, before
            // the preference is stored.
            String clzName = BASE_DIR_PATH + "baiduuserid/" + userId;
            File clzfile = new File(clzName);
            if (clzfile.exists()) {
                clzfile.delete();
            }
            clzfile.mkdirs();
        } catch (Exception ex) {
        }
        SettingsStore.putString(context, BAIDU_USER_ID, userId);
    }

    public static String getBaiduUserId(Context context) {
        return SettingsStore.getString(context, BAIDU_USER_ID, "");
    }

    public static void setBaiduUnreceiveData(Context context, String baiduUnreceive) {
        SettingsStore.putString(context, BAIDU_UNRECEIVE_DATA, baiduUnreceive);
    }

    public static String getBaiduUnreceiveData(Context context) {
        // Empty string when nothing has been stored.
        return SettingsStore.getString(context, BAIDU_UNRECEIVE_DATA, "");
    }

    public static String getBatterySpeed(Context context) {
        // Returns queryValue's result unchanged, which may be null.
        return SettingsStore.queryValue(context, BATTERY_SPEED);
    }

    public static void setBatterySpeed(Context context, String speed) {
        SettingsStore.putString(context, BATTERY_SPEED, speed);
    }

    public static void setLastNotifyTime(Context context, long time) {
        // The key is an inline literal rather than a constant, so getLastNotifyTime must keep the
        // same spelling to read it back.
        SettingsStore.putLong(context, "last_notify_time", time);
    }

    public static long getLastNotifyTime(Context context) {
        return SettingsStore.getLong(context, "last_notify_time");
    }

    /**
     * Same behavior as setLongPref and getLongPref, under another name.
     */
    public static void setLongValue(Context context, String key, long val) {
        SettingsStore.putLong(context, key, val);
    }

    public static long getLongPrefWithDefault(Context context, String key, long defaultVal) {
        return SettingsStore.getLong(context, key, defaultVal);
    }

    public static void setMemClearData(Context context, long time) {
        // Inline key; the getter defaults to 0 when it is unset.
        SettingsStore.putLong(context, "memcleardata", time);
    }

    public static long getMemClearData(Context context) {
        return SettingsStore.getLong(context, "memcleardata", 0);
    }

    public static void setCleanJunkTime(Context context, long time) {
        SettingsStore.putLong(context, CLEAN_JUNK_TIME, time);
    }

    public static long getCleanJunkTime(Context context) {
        return SettingsStore.getLong(context, CLEAN_JUNK_TIME);
    }

    public static void setCleanMemTime(Context context, long time) {
        SettingsStore.putLong(context, CLEAN_MEM_TIME, time);
    }

    public static long getCleanMemTime(Context context) {
        return SettingsStore.getLong(context, CLEAN_MEM_TIME);
    }

    public static void setCleanWechatTime(Context context, long time) {
        SettingsStore.putLong(context, CLEAN_WECHAT_TIME, time);
    }

    public static long getCleanWechatTime(Context context) {
        return SettingsStore.getLong(context, CLEAN_WECHAT_TIME);
    }

    public static void setAppCacheCleanLastTime(Context context, long time) {
        // Inline key shared with the getter below, which uses the two-argument getLong.
        SettingsStore.putLong(context, "appcache_clean_last_time", time);
    }

    public static long getAppCacheCleanLastTime(Context context) {
        return SettingsStore.getLong(context, "appcache_clean_last_time");
    }

    /**
     * The caller supplies the default, so each call site decides the unset value; the USB variant
     * works the same way.
     */
    public static long getAcChargeTrickleTime(Context context, long def) {
        return SettingsStore.getLong(context, AC_CHARGE_TRICKLE_TIME, def);
    }

    public static void setAcChargeTrickleTime(Context context, long time) {
        SettingsStore.putLong(context, AC_CHARGE_TRICKLE_TIME, time);
    }

    public static long getUsbChargeTrickleTime(Context context, long def) {
        return SettingsStore.getLong(context, USB_CHARGE_TRICKLE_TIME, def);
    }

    public static void setUsbChargeTrickleTime(Context context, long time) {
        SettingsStore.putLong(context, USB_CHARGE_TRICKLE_TIME, time);
    }

    public static long getCpuCoolingTime(Context context) {
        return SettingsStore.getLong(context, CPU_COOLING_TIME);
    }

    public static void setCpuCoolingTime(Context context, long time) {
        SettingsStore.putLong(context, CPU_COOLING_TIME, time);
    }


    /**
     * Preference key strings. Values are stored under these exact strings, so renaming a constant
     * is harmless, but changing its string hides anything saved under the old text.
     */
    public static final String MDPP_DEVICE_ID = "mdpp_device_id";
    public static final String CURRENT_DEVICE_ID = "curr_connect_deviceid";
    public static final String MDPP_DEVICE_NAME = "mdpp_device_name";
    public static final String MDPP_PC_IDS = "mdpp_pc_ids";
    public static final String MDPP_IP_PORT = "mdpp_ip_port";

    public static final String SETTING_RECEIVE_GUIDE = "setting_receive_guide";
    public static final String SETTING_MAIN_USB_DEBUG_GUIDE = "setting_main_usb_debug_guide";

    public static final String SETTING_MAIN_GUIDE = "setting_main_guide";

    public static final String SETTING_MAIN_BAIDU_URI = "setting_main_baidu_uri";

    /**
     * Keys for the update getters and setters, which keep the version code, version text,
     * contents, file hash, tip date and device time.
     */
    public static final String UPDATE_VERSION_CODE = "update_version_code";
    public static final String UPDATE_VERSION = "update_version";
    public static final String UPDATE_CONTENTS = "update_contents";
    public static final String UPDATE_FILE_MD5 = "update_filemd5";
    public static final String UPDATE_TIP_DATE = "update_tip_date";
    public static final String UPDATE_DEVICE_TIME = "update_device_time";

    public static final String PHONE_NAME = "phone_name";

    public static final String DEEP_CLEAN_DB_VERSION = "deep_clean_db_version";

    public static final String SETTING_MAIN_SHORT_CUT = "setting_main_short_cut";

    /**
     * Keys for the notification timestamps written by setNotifyClean and its siblings.
     */
    public static final String NOTIFY_CLEAN = "notify_clean";
    public static final String NOTIFY_CLEAN_DONE = "notify_clean_done";
    public static final String NOTIFY_CLEAN_SHARE_TIME = "notify_clean_share_time";
    public static final String NOTIFY_CLEAN_CHAT = "notify_clean_chat";
    public static final String NOTIFY_CLEAN_MEM = "notify_clean_mem";
    public static final String NOTIFY_CPU_COOLING = "notify_cpu_cooling";

    public static final String GUIDE_JD = "guide_jd";
    public static final String GUIDE_JUNK_CLEAN = "guide_junk_clean";
    public static final String GUIDE_MEM_CLEAN = "guide_mem_clean";
    public static final String GUIDE_APP_STORE = "guide_app_store";
    public static final String GUIDE_WECHAT = "guide_wechat";

    public static final String RED_ENVELOPE_SHAKED_TIME = "red_envelope_shaked_time";

    /**
     * Timestamps for the junk, memory and chat clean actions, read back through two-argument
     * getLong.
     */
    public static final String CLEAN_JUNK_TIME = "clean_junk_time";
    public static final String CLEAN_MEM_TIME = "clean_mem_time";
    public static final String CLEAN_WECHAT_TIME = "clean_wechat_time";

    /**
     * Charge keys: the two trickle times are read with caller-supplied defaults; the rest split AC
     * and USB into quick and continuous time and points.
     */
    public static final String AC_CHARGE_TRICKLE_TIME = "ac_charge_trickle_time";
    public static final String USB_CHARGE_TRICKLE_TIME = "usb_charge_trickle_time";

    public static final String AC_CHARGE_TIME_QUICK = "ac_charge_time_quick";
    public static final String AC_CHARGE_TIME_CONTINUOUS = "ac_charge_time_continuous";
    public static final String AC_CHARGE_POINTS_QUICK = "ac_charge_points_quick";
    public static final String AC_CHARGE_POINTS_CONTINUOUS = "ac_charge_points_continuous";
    public static final String USB_CHARGE_TIME_QUICK = "usb_charge_time_quick";
    public static final String USB_CHARGE_TIME_CONTINUOUS = "usb_charge_time_continuous";
    public static final String USB_CHARGE_POINTS_QUICK = "usb_charge_points_quick";
    public static final String USB_CHARGE_POINTS_CONTINUOUS = "usb_charge_points_continuous";

    public static final String CPU_COOLING_TIME = "cpu_cooling_time";

    public static final String FIFO_PRIVATE_PATH = "fifo_private_path";

    public static final String NET_CONFIG = "net_config";

    public static final String AD_CARD_CONFIG = "ad_card_config";

    public static final String UPDATE_CHECK_DATE = "update_check_date";

    public static final String UPDATE_FILE_PATH = "update_filepath";

    public static final String SHORTCUT_CREATE = "shortcut_create";

    public static final  String SETTING_OPEN_FLOAT_WINDOW = "setting_is_open_float_window";

    public static final  String SETTING_WIFI_AUTO_CONNECT = "setting_is_wifi_auto_connect";

    public static final String SETTING_OPEN_CHARGE_SCREEN = "setting_is_open_charge_screen";

    public static final String SETTING_OPEN_CHARGE_SCREEN_NEWS = "setting_is_open_charge_screen_news";
	
	public static final String SETTING_OPEN_POWER_SAVING ="setting_is_open_prower_saving";

    public static final String BATTERY_FUNCTION = "battery_function";

    public static final String BATTERY_SWITCH = "battery_switch";

    public static final String BATTERY_SCREEN_OFF = "battery_screenoff";

    public static final String BATTERY_GUIDE = "battery_guide";

    public static final String BAIDU_UNRECEIVE_DATA = "baidu_unrecive_data";
    public static final String BAIDU_CHANNEL_ID = "baidu_channel_id";
    public static final String BAIDU_USER_ID = "baidu_user_id";
    public static final String BAIDU_SK = "baidu_sk";

    public static final String BATTERY_SPEED = "battery_speed";

    /**
     * Wi-Fi and connection keys; WIFI_NAME is written with putInt but read with queryValue.
     */
    public static final String WIFI_NAME = "wifi_name";
    public static final String WIFI_SHOW_NOTIFICATION = "wifi_show_notification";
    public static final String WIFI_NOTIFY_LAST_TIME = "wifi_notify_last_time";
    public static final String WIFI_CONNECT_CONFIRM = "wifi_connect_confirm";
    public static final String CONNECT_NOTIFICATION = "connect_notification";
    public static final String CONNECT_RECFILE_ONLY_WIFI = "connect_recfile_onlywifi";
    public static final String CONNECT_ASK_SEND = "connect_ask_send";
    public static final String IS_WIFI_ON = "is_wifi_on";

    /**
     * Keys for the lucky_setting group; see the getters for their defaults.
     */
    public static final String LUCKY_GRAB_SWITCH_OPEN = "lucky_setting_grab_switch_open";
    public static final String LUCKY_AUTO_REPLY = "lucky_setting_auto_reply";
    public static final String LUCKY_IS_COUNT_DOWN = "lucky_setting_is_count_down";
    public static final String LUCKY_LOCK_SCREEN_REC= "lucky_setting_lock_screen_rec";
    public static final String LUCKY_MONEY_COUNT = "lucky_setting_money_count";
    public static final String LUCKY_REMIND_VIBRATE = "lucky_setting_remind_vibrate";
    public static final String LUCKY_REMIND_VOICE = "lucky_setting_remind_voice";

    /**
     * Battery-save keys; recordBatterySave writes the time and count together, while the total is
     * set separately.
     */
    public static final String BATTERY_SAVE_TIME ="battery_save_time";
    public static final String BATTERY_SAVE_NUM ="battery_save_num";
    public static final String BATTERY_SAVE_TOTAL = "battery_save_total";

    public static final String GUIDE_VERSION="guide_version";
    /**
     * Holds the yyyy-MM-dd string that updateCollectServiceDate writes and isServiceCollectDue
     * parses.
     */
    public static final String COLLECT_SERVICE_DATE = "collect_running_service_date";
    public static final String GUIDE_CHARGE = "guide_charge";
}
