/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language;

/** An SQL function used as a result column. */
public class Method {
    private final String query;

    private Method(String query) {
        this.query = query;
    }

    public static Method count() {
        return new Method("COUNT(*)");
    }

    public String getQuery() {
        return query;
    }
}
