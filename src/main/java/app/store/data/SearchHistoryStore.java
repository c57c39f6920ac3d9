package app.store.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.store.model.PcEntry;
import store.core.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's search history, newest first, one row per key.
 */
public class SearchHistoryStore {

    /** Records a search; searching a key again moves it to the top. */
    public static void add(String key) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("time", System.currentTimeMillis());
        db().insertWithOnConflict("search_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static List<PcEntry> getAll() {
        List<PcEntry> list = new ArrayList<PcEntry>();
        Cursor cursor = db().query("search_history", new String[]{"id", "key"}, null, null, null, null, "time DESC, id DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(new PcEntry(cursor.getLong(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static void removeKey(long id) {
        db().delete("search_history", "id = ?", new String[]{String.valueOf(id)});
    }

    public static void clear() {
        db().delete("search_history", null, null);
    }

    private static SQLiteDatabase db() {
        return DatabaseHelper.getInstance().getWritableDatabase();
    }
}
