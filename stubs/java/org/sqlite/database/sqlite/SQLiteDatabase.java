/* Stand-in for the SQLite Android bindings (org.sqlite.database), handing every call on to android.database.sqlite. */
package org.sqlite.database.sqlite;

import android.database.Cursor;

/** An open database; wraps an android.database.sqlite.SQLiteDatabase. */
public final class SQLiteDatabase {
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int OPEN_READONLY = android.database.sqlite.SQLiteDatabase.OPEN_READONLY;
    public static final int NO_LOCALIZED_COLLATORS = android.database.sqlite.SQLiteDatabase.NO_LOCALIZED_COLLATORS;

    /** Makes cursors for queries; the callers always pass null (the default cursor). */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * The factory argument is ignored and null is passed to Android's openDatabase, so every
     * cursor comes from the default factory; the SQLite Android bindings use a given factory to
     * make the query cursors.
     */
    public static SQLiteDatabase openDatabase(String path, CursorFactory factory, int flags) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags));
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public void disableWriteAheadLogging() {
        database.disableWriteAheadLogging();
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    public void close() {
        database.close();
    }
}
