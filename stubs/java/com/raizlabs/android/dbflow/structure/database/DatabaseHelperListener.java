/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.structure.database;

/** Told when a database is opened, created or upgraded. */
public interface DatabaseHelperListener {
    void onOpen(DatabaseWrapper database);

    void onCreate(DatabaseWrapper database);

    void onUpgrade(DatabaseWrapper database, int oldVersion, int newVersion);
}
