package app.settings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database: the "settings" rows of SettingsStore and the tables AppDataStore keeps.
 * One instance per application (a new application, as each Robolectric test has, opens its own).
 */
public class DbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "app_data.db";
    public static final int DB_VERSION = 1;

    public static DbHelper instance;

    public Context context;

    public static synchronized DbHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DbHelper(app);
        }
        return instance;
    }

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE settings (key TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE connected_pc (ip TEXT PRIMARY KEY, port INTEGER DEFAULT 0, name TEXT, os INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE connected_device_ex (deviceid TEXT PRIMARY KEY, ip TEXT, name TEXT, type INTEGER DEFAULT 0, hasmapping INTEGER DEFAULT 0, serno TEXT)");
        db.execSQL("CREATE TABLE photo_buckets (id TEXT PRIMARY KEY, display_name TEXT, path TEXT, visible INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE download_info (id TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE guide_main (guide_type TEXT PRIMARY KEY, size TEXT, guide_time TEXT, guide_notify TEXT)");
        db.execSQL("CREATE TABLE kill_info (pkgname TEXT PRIMARY KEY, time TEXT)");
        db.execSQL("CREATE TABLE battery_app (pkgname TEXT PRIMARY KEY, appname TEXT, value INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
