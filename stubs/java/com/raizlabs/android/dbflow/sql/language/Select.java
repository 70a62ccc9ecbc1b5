/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language;

/** SELECT (all columns, or the given methods). */
public class Select {
    private final String columns;

    public Select(Method... methods) {
        if (methods == null || methods.length == 0) {
            columns = "*";
        } else {
            StringBuilder sb = new StringBuilder();
            for (Method method : methods) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(method.getQuery());
            }
            columns = sb.toString();
        }
    }

    public <TModel> From<TModel> from(Class<TModel> table) {
        return new From<>(table, "SELECT " + columns, false);
    }
}
