/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language;

/** Starts a query: SQLite.select()... or SQLite.delete()... */
public class SQLite {
    public static Select select(Method... methods) {
        return new Select(methods);
    }

    public static Delete delete() {
        return new Delete();
    }
}
