/* Stand-in for the SQLite Android bindings (org.sqlite.database), handing every call on to android.database.sqlite. */
package org.sqlite.database.sqlite;

import android.content.Context;

/** Creates or upgrades a database file in the app's database directory; wraps android's SQLiteOpenHelper. */
public abstract class SQLiteOpenHelper {
    private final android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The factory argument is dropped and null is handed to Android's helper, so a passed
        // factory never makes cursors, unlike the SQLite Android bindings' helper, which uses it.
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase() {
        android.database.sqlite.SQLiteDatabase db = helper.getWritableDatabase();
        if (database == null || !database.isOpen()) {
            database = new SQLiteDatabase(db);
        }
        return database;
    }

    public synchronized void close() {
        helper.close();
        database = null;
    }
}
