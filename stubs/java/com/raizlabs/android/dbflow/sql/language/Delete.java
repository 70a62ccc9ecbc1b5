/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language;

/** DELETE; runs with query(). */
public class Delete {
    public <TModel> From<TModel> from(Class<TModel> table) {
        return new From<>(table, "DELETE", true);
    }
}
