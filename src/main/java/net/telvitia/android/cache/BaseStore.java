package net.telvitia.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A key to bytes store in SQLite. Each store keeps its rows apart by its name and version; a row
 * put with a max age is gone from get once that age has passed, and flush deletes such rows.
 */
public class BaseStore {
    private static final String FILE = "telvitia_store.db";
    private final Context context;
    private final String bucket;
    private SQLiteDatabase db;

    public BaseStore(Context context, String name, int version) {
        this.context = context;
        this.bucket = name + "#" + version;
    }

    private synchronized SQLiteDatabase open() {
        if (db == null || !db.isOpen()) {
            db = context.openOrCreateDatabase(FILE, Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS store (bucket TEXT NOT NULL, key TEXT NOT NULL,"
                    + " value BLOB, expires INTEGER NOT NULL, PRIMARY KEY (bucket, key))");
        }
        return db;
    }

    /**
     * Stores value under key; a maxAgeMillis of 0 or less keeps it until it is deleted.
     */
    public boolean put(String key, byte[] value, long maxAgeMillis) {
        ContentValues row = new ContentValues();
        row.put("bucket", bucket);
        row.put("key", key);
        row.put("value", value);
        row.put("expires", maxAgeMillis > 0 ? System.currentTimeMillis() + maxAgeMillis : 0L);
        return open().insertWithOnConflict("store", null, row, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * The bytes under key, or null when there are none or they have expired.
     */
    public byte[] get(String key) {
        Cursor cursor = open().rawQuery("SELECT value FROM store WHERE bucket = ? AND key = ?"
                + " AND (expires = 0 OR expires > ?)",
                new String[]{bucket, key, String.valueOf(System.currentTimeMillis())});
        try {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            cursor.close();
        }
    }

    public boolean delete(String key) {
        return open().delete("store", "bucket = ? AND key = ?", new String[]{bucket, key}) > 0;
    }

    /**
     * Deletes the rows of this store whose max age has passed.
     */
    public void flush() {
        open().delete("store", "bucket = ? AND expires > 0 AND expires <= ?",
                new String[]{bucket, String.valueOf(System.currentTimeMillis())});
    }
}
