package store.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valviria.mrfile.ApplicationEx;

/**
 * The store's database: download tasks (DownInfo/AppInfo rows, written by both the download
 * service's process and the app's) and the search history.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "store.db";
    public static final int DB_VERSION = 1;

    private static DatabaseHelper instance;

    private final Context context;

    /**
     * The callers hold no Context, so the helper opens on the app's Application. A new Application
     * (as each Robolectric test has) opens its own.
     */
    public static synchronized DatabaseHelper getInstance() {
        Context app = ApplicationEx.getAppContext();
        if (instance == null || instance.context != app) {
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE download_task (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " type INTEGER, res_id TEXT, name TEXT, url TEXT, down_size INTEGER, total_size INTEGER,"
                + " save_path TEXT, state INTEGER, source TEXT");
        for (int i = 1; i <= 13; i++) {
            sql.append(", data").append(i).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
        db.execSQL("CREATE TABLE search_history (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
