/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** A WHERE term. Values go into args as bound parameters, never into the SQL text. */
public interface SQLCondition {
    /** The unquoted column name, or null for a group. */
    String columnName();

    Object value();

    void appendConditionToQuery(StringBuilder sql, List<String> args);
}
