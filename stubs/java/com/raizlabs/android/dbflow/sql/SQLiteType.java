/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.sql;

/** SQLite column types. */
public enum SQLiteType {
    INTEGER, REAL, TEXT, BLOB
}
